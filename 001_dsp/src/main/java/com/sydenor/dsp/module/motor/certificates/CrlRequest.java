package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.delegate.CacheConfig;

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
    private CacheConfig delegate = null;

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
    public CacheConfig getDelegate()
    {
        // Returns null if setDelegate was never called.
        return delegate;
    }

    /**
     * Asigna la lógica de la petición.
     *
     * @param delegate Lógica de la petición.
     */
    public void setDelegate (CacheConfig delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Indica si la CRL se descarga de nuevo aunque haya una válida en caché.
     */
    private boolean fullDownload = false;

    /**
     * Indica si la clave de caché es la propia URL, sin nombre de dominio.
     */
    private boolean directUrl = false;

    /**
     * Emisor de la CRL pedida.
     */
    private String issuer = null;

    public boolean isFullDownload()
    {
        return fullDownload;
    }

    public void setFullDownload (boolean fullDownload)
    {
        this.fullDownload = fullDownload;
    }

    public boolean isDirectUrl()
    {
        return directUrl;
    }

    public void setDirectUrl (boolean directUrl)
    {
        this.directUrl = directUrl;
    }

    public String getIssuer()
    {
        return issuer;
    }

    public void setIssuer (String issuer)
    {
        this.issuer = issuer;
    }

    /**
     * Aplica los ajustes de CRL del certificado: la caché se usa si están activadas las cachés y
     * se descarga de nuevo si no lo están.
     */
    public void setCrlSettings (CrlOptions settings)
    {
        if (settings != null)
        {
            this.enabled = settings.getCacheEnabled();
            this.fullDownload = !settings.getCacheEnabled();
        }
    }

}
