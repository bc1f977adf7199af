package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.delegate.RequestDelegate;

/**
 * Petición de la CRL.
 */
public class CrlRequest
{

    /**
     * Indica si está activada la petición.
     */
    private boolean enabled = false;

    /**
     * Nombre de la petición.
     */
    private String name = null;

    /**
     * Lógica de la petición.
     */
    private RequestDelegate delegate = null;

    /**
     * Constructor.
     *
     * @param name Nombre de la petición.
     */
    public CrlRequest (String name)
    {
        // Only the name is set. The request stays disabled and its delegate stays null until
        // setEnabled and setDelegate are called.
        this.name = name;
    }

    /**
     * Indica si está activado.
     *
     * @return True si está activado; false en caso contrario.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Ajusta el valor para indicar si está activado o no.
     *
     * @param enabled Indica si está activado.
     */
    public void setEnabled (boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Obtiene el nombre.
     *
     * @return Nombre.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Ajusta el nombre.
     *
     * @param name Nombre.
     */
    public void setName (String name)
    {
        this.name = name;
    }

    /**
     * Obtiene la lógica.
     *
     * @return Lógica de la petición.
     */
    public RequestDelegate getDelegate()
    {
        // Returns null if setDelegate was never called.
        return delegate;
    }

    /**
     * Asigna la lógica de la petición.
     *
     * @param delegate Lógica de la petición.
     */
    public void setDelegate (RequestDelegate delegate)
    {
        this.delegate = delegate;
    }

}
