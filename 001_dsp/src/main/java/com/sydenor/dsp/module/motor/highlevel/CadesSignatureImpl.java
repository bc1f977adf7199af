package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.cades.CadesSignerInfo;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignaturePolicy;

import java.security.cert.X509Certificate;

/**
 * API de firma independiente del formato. CadesSignatureImpl para firmas CAdES.
 * 
 *
 */
public class CadesSignatureImpl extends SignatureNode {

	private CadesSignerInfo cadesSignature = null;
	
	/**
	 * Constructor protegido.
	 * @param id Cadena identificadora de la firma en el documento.
	 */
	protected CadesSignatureImpl(String id, X509Certificate x509, CadesSignerInfo signerInfo) {
		super(id, x509, null);
		this.cadesSignature = signerInfo;
		// The count of timestamp attributes is copied once at construction, so it does not follow
		// later changes to signerInfo.
		this.timeStampAttrNumber = signerInfo.getTimeStampAttrNumber();
	}
	

	CadesSignerInfo getCadesSignature(){
		return cadesSignature;
	}

	public SignaturePolicy getSignaturePolicy(){
		// This delegates to the wrapped signer info and fails if it was built with a null
		// signerInfo.
		return cadesSignature.getPolicy();
	}

}
