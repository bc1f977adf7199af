package com.sydenor.dsp.module.motor.certificates;

/**
 * Resultado de opciones de los certificados.
 */
public class CertificateResult extends CrlOptions
{

    /**
     * Resultado de caducidad.
     */
    private boolean caducity = true;
	
    /**
     * Resultado de confianza.
     */
    private boolean trust = true;
    
    
    /**
     * Resultado de integridad.
     */
    private boolean integrity = true;
    
    
	/**
	 * Constructor vacío.
	 */
	public CertificateResult()
	{
	    
	}

    /**
     * Constructor.
     * @param enabled CRL activada para comprobar status del certificado 
     * @param isURLAvailable URL de la CRL disponible en el certificado.  
     * @param ignoreError Ignorar el error de comprobación.
     */
    public CertificateResult (boolean enabled, boolean isURLAvailable, boolean ignoreError)
    {
        // The CRL settings go to CrlOptions. The three results start as true in both constructors,
        // so only an explicit setter call makes them false.
        super (enabled, isURLAvailable, ignoreError);
    }

    /**
     * Obtiene el resultado.
     * 
     */
    public boolean isTrust()
    {
        // Stays true until setTrust(false) is called.
        return this.trust;
    }

    /**
     * Asigna el resultado.
     */
    public void setTrust (boolean trust)
    {
        this.trust = trust;
    }
    
    /**
     * Obtiene el resultado.
     * 
     */
    public boolean isIntegrity()
    {
        return this.integrity;
    }

    /**
     * Asigna el resultado.
     */
    public void setIntegrity (boolean integrity)
    {
        this.integrity = integrity;
    }
    
    /**
     * Obtiene el resultado.
     * 
     */
    public boolean isCaducity()
    {
        return this.caducity;
    }

    /**
     * Asigna el resultado.
     */
    public void setCaducity (boolean caducity)
    {
        this.caducity = caducity;
    }

}
