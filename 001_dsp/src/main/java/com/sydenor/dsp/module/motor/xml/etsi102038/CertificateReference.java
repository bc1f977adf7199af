package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * CertRefReq ::= ENUMERATED {
 * 		signerOnly (1),
 * 		fullPath (2) }
 *
 * Used for MandatedCertificateRef and MandatedCertificateInfo; the text names the certificates
 * that must be referenced (or included) in the signature.
 */
public class CertificateReference extends SignPolicyElement {
	/**
	 * Expected texts of getCertRole: signerOnly when only the signer certificate is meant,
	 * fullPath for the whole path.
	 */
	public static final String signerOnlyValue = "signerOnly";
	public static final String fullPathValue = "fullPath";

	public CertificateReference(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
	}

	/**
	 * The role as written, surrounding white space removed; callers compare it ignoring case.
	 */
	public String getCertRole(){
		// All text children are joined before trimming, so a value split across text nodes comes
		// back whole.
		return XMLUtils.getFullTextChildrenFromElement(element).trim();
	}
}
