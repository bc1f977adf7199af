package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

import java.util.Date;

/**
 * Adds the hooks for recording certificate, OCSP and CRL evidence on top of the common base.
 */
public abstract class VerificationInfoHandler extends VerificationInfoBase {
	
	//Métodos para añadir los distintos tipos de información
	
	public abstract void addCertificateInfo (ExtendedCertificate extendedCertificate, String status, String type, Date referenceDate);

	//Manejo de OCSP y CRLs

	/**
	 * Añade una referencia a una lista de OCSP embebidos o consultados.
	 */
	public abstract void addOCSP(OcspResponse ocspResponse, ExtendedCertificate checkedExtendedCertificate, ExtendedCertificate checkedExtendedCertificateIssuer, Date referenceDate);

	/**
	 * Añade una referencia a una lista de CRL embebidos o consultados.
	 */
	public abstract void addCRL(CrlBase crlBase, ExtendedCertificate checkedExtendedCertificate, ExtendedCertificate checkedExtendedCertificateIssuer, Date referenceDate);
	
	

	
	//Carga de certificado
	public abstract void loadCertificate(ExtendedCertificate extendedCertificate);

	/**
	 * Same as loadCertificate.
	 */
	public void addCertificate(ExtendedCertificate extendedCertificate) {
		loadCertificate(extendedCertificate);
	}


}
