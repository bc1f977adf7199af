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

    /**
     * Resultado de revocación.
     */
    private boolean revocation = true;

    public boolean isRevocation()
    {
        return this.revocation;
    }

    public void setRevocation (boolean revocation)
    {
        this.revocation = revocation;
    }

    /*
     * The same results as checks to run: integrity covers the imprint and the signature, trust
     * the certificate chain, caducity the validity dates and revocation the CRL/OCSP status.
     */

    public boolean isVerifyImprint()
    {
        return this.integrity;
    }

    public boolean isVerifySignature()
    {
        return this.integrity;
    }

    public boolean isVerifyTrust()
    {
        return this.trust;
    }

    public void setVerifySignature (boolean verify)
    {
        setIntegrity(verify);
    }

    public void setVerifyCertificate (boolean verify)
    {
        setTrust(verify);
    }

    public void setVerifyRevocation (boolean verify)
    {
        setRevocation(verify);
    }

    public void setCheckChain (boolean check)
    {
        setTrust(check);
    }

    public void setCheckValidity (boolean check)
    {
        setCaducity(check);
    }

    public void setCheckRevocation (boolean check)
    {
        setRevocation(check);
    }

}
