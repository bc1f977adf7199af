package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.info.add.DateInfo;

import java.util.Date;
import java.util.List;

public class SignatureInfo extends VerificationInfoHandler {
	DateInfo dateInfo;
	public SignatureInfo(SignatureInfoType t) {}
	public SignatureInfoType getSignatureInfoType() { return null; }
	public List getSignatureExceptions() { return null; }
	public List getWarnings() { return null; }
	public void addException(GenericException e) {}
	public void addExceptions(List exceptions) {}
	public void addWarnings(List warnings) {}
	public void addWarning(String warning) {}
	public byte[] toBytes() throws XMLException { return null; }
	public void addCertificateInfo (ExtendedCertificate extendedCertificate, String status, String type, Date referenceDate) {}
	public void addOCSP(OcspResponse ocspResponse, ExtendedCertificate c, ExtendedCertificate i, Date referenceDate) {}
	public void addCRL(CrlBase crlBase, ExtendedCertificate c, ExtendedCertificate i, Date referenceDate) {}
	public void loadCertificate(ExtendedCertificate extendedCertificate) {}
}
