/*
 * Records the outcome of verifying one certificate. It is built either from the certificate and a
 * reference date or by parsing serialized XML bytes. The status string lives in the verification
 * result and, while the info factory is enabled, is also added as a warning to the info record.
 */
package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

import java.util.Date;

/**
 * Clase que almacena la información de la verificación de un certificado.
 */


public class CertificateVerificationInfo extends InfoCertificateBuilder {
	
	public CertificateVerificationInfo(ExtendedCertificate extendedCertificate, Date date) throws XMLException {
		super(extendedCertificate, date);
		setVerificationStatus2(VerificationInfoConstants.STATUS_OK);
		if (isEnabled()) info = InfoFactory.createInfoWithDate(extendedCertificate,	date);
	}
	
	public CertificateVerificationInfo(byte[] xml) throws XMLException {
		super(xml);
	}

	
	//Información específica de validación de Certificado
	
	public void setVerificationStatus2(String errors){
		// Only touches info when enabled; the result status is set either way.
		if (this.isEnabled()) info.addWarning(errors);
		this.getVerificationResult().setVerificationStatus(errors);
	}
	
	public String getErrors2(){
		return this.getVerificationResult().getVerificationStatus();
	}
	
	
	@Override
	public byte[] toBytes() throws XMLException {
		return super.toBytes();
	}

}
