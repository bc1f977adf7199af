package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Traida de conocimiento de todo lo verificado para con los certificados
 */
public interface CertificateInfo extends InfoSink {

	/**
	 * Through InfoSink, every implementor also carries the start, finish and reset lifecycle and
	 * the InfoSink2 reporting methods.
	 */
	public void setValid (boolean valid);
	
	public void setDetached (boolean detached);
	
	public void setCertificates(ExtendedCertificate[] certs);
	
	public void addCertificate(ExtendedCertificate cert);
	
	/**
	 * Incluye la cadena de un certificado contenida en los info.
	 * @param crl 
	 * @param cert
	 * @param issuer
	 * @param date
	 */
	public void addCertificateChain(
			CrlBase crl, ExtendedCertificate cert, ExtendedCertificate issuer,	Date date);
	
	/**
	 * Indica todos los datos de una revocación encontrada para un certificado determinado
	 * @param cert		certificado revocado
	 * @param reason	es la causa de la revocación
	 * @param status
	 * @param revocationTime
	 */
	public void addRevocation(ExtendedCertificate cert, String reason, String status, Date revocationTime);
	
	/**
	 * Añade una respuesta OCSP encontrada.
	 * @param ocspResp
	 * @param cert
	 * @param issuerQualified
	 * @param producedAt
	 */
	public void addOcspResponse(OcspResponse ocspResp, ExtendedCertificate cert, ExtendedCertificate issuerQualified, Date producedAt);
	
	/**
	 * DateInfo adds an overload for DateInfo, which takes precedence when the argument's static
	 * type is DateInfo.
	 */
	public void addChild(CertificateInfo info);
	
	/**
	 * The DOM accessors may return null, as in DateInfoImpl.
	 */
	public Document getDocument ();
	
	public Element getSignatureElement ();
	
	public Element getSignatureValueElement ();
	
	public Element getRootElement ();
	
	public List getReferences();
	
	public List getErrors ();
	
	/**
	 * Separate from getWarnings in InfoSink2, so an implementor supplies both.
	 */
	public List getWarnings3 ();
}
