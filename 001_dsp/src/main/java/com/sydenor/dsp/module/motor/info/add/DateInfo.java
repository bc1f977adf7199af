package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;

import java.util.Date;
import java.util.List;

import org.w3c.dom.DOMException;

/**
 * Traida de conocimiento de todo lo verificado para con el CAdES
 */
public interface DateInfo extends CertificateInfo {	
	
	/**
	 * Nests another signature's info; a DateInfo argument selects this overload rather than
	 * addChild(CertificateInfo).
	 */
	public void addChild(DateInfo info);

	/**
	 * May throw DOMException or EncodingException while recording the content.
	 */
	public void setSignedContent (AttributeCertificate2 cert) throws DOMException, EncodingException;
	
	/**
	 * Plain value setters; DateInfoImpl ignores every one of them.
	 */
	public void setUrls(String[] uris);
	public void setHashAlgorithm(String hashAlgorithm);
	public void setSignatureDigest(String digestValue);
	public void setSignerName(String name);
	public void setSignatureAlgorithm(String signatureAlgorithm);
	public void setSigningTime(Date signingTime);
	public void setContentType(String content);
	public void setCertificateUrl(String uri);
	public void setOcspUrl(String uri);
	public void setCrlUrl(String uri);
	public void setSignatureType(String value);
	public void setSignatureFormat(String value);
	public void setSigningCertificate(String digestValue);
	public void setSignatureTimestamp(String genTime);
	public void setSignatureValue(String value);
	/**
	 * Indica los atributos de la política de firma.
	 * 
	 * @param OID		OID de la política de firma
	 * @param fix		Variante de la política
	 * @param hash		Hash de la política
	 * @param hashAlgo	Algoritmo de la política
	 * @param certUri	URI de política
	 * @param pException Si existe algún problema
	 * @param isPresent	Indica si existe un atributo de firma con política
	 * @param warning	Indica si existe un problema que se puede ignorar
	 * @param oasis		Indica si implementa el formato Oasis
	 * @param approved	Inidica si es una politica expresamente confiable
	 */
	public void setPolicy (String OID, boolean fix, String hash, String hashAlgo, String certUri, String pException, boolean isPresent, boolean warning, boolean oasis, boolean approved);
	/**
	 * Indica el identificador de la política de firma.
	 * 
	 * @param policyOID OID en formato '1.2.3.4.5'
	 */
	public void setPolicyId(String policyOID);
	
	/**
	 * Agrega la información de un sello de tiempo.
	 * 
	 * @param verifier
	 * @param hash
	 * @param date
	 * @param algo
	 */
	public void addTimestamp(TimeStampVerifier2 verifier, String hash, Date date, String algo);
	
	/**
	 * Añade un atributo de firma compendiado
	 * @param oid
	 * @param value
	 */
	public void addAttribute(String oid, String value);
	
	/**
	 * Devuelve la lista de firmas
	 * @return
	 */
	public List getSignatures ();
}
