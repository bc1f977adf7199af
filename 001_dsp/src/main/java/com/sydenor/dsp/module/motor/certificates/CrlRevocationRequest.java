package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.RevocationException;

/**
 * Obtiene el estado de un certificado usando los certificados primarios y
 * secundarios.
 */
public abstract class CrlRevocationRequest extends RevocationChecker
{

	/**
	 * Certificados secundarios.
	 */
	protected ExtendedCertificate[] secondaryCertificates = null;
	
	/**
	 * Certificados primarios.
	 */
	protected ExtendedCertificate[] primaryCertificates = null;
	
    /**
     * Constructor.
     * 
     * @param primaryCertificates certificados principales
     * @param secondaryCertificates certificados secundarios.
     */
    public CrlRevocationRequest (ExtendedCertificate[] primaryCertificates, ExtendedCertificate[] secondaryCertificates)
    {
    	// Both arrays are stored by reference, not copied, and either may be null.
    	this.primaryCertificates = primaryCertificates;
    	this.secondaryCertificates = secondaryCertificates;
    }
	
	/**
	 * Valida un certificado usando los certificados definidos en el constructor.
	 * 
	 * @param cert Certificado a validar
	 * @return El resultado de la petición.
	 * @throws ConnectionException Error no se puede acceder a la URL destino.
	 * @throws RevocationException Error al validar al certificado.
	 */
	public abstract ItemList validate (ExtendedCertificate cert) 
    	throws ConnectionException, RevocationException;

    /**
     * Obtiene los certificados primarios.
     */
    @Override
    public ExtendedCertificate[] getIssuers()
    {
    	// The setters below write these same fields, so they replace what the constructor stored.
    	// Callers get the stored array itself, not a copy.
    	return primaryCertificates;
    }
    
    /**
     * Obtiene los certificados secundarios.
     */
    @Override
    public ExtendedCertificate[] getCertificates()
    {
    	return secondaryCertificates;
    }
        
    /**
     * Asigna los certificados primarios.
     * 
     * @param primaryCertificates Certificados primarios.
     * @throws CertificateException Error al obtener los certificados.
     */
    @Override
    public void setIssuers (ExtendedCertificate[] primaryCertificates) throws CertificateException
    {
    	this.primaryCertificates = primaryCertificates;
    }

    /**
     * Asigna los certificados secundarios.
     * 
     * @param secondaryCertificates Certificados secundarios.
     * @throws CertificateException Error al obtener los certificados secundarios.
     */
    @Override
    public void setCertificates (ExtendedCertificate[] secondaryCertificates) throws CertificateException
    {
    	this.secondaryCertificates = secondaryCertificates;
    }
    	
}
