package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * SignPolicyDigest ::= ds:DigestValueType
 *
 * Base64 digest of the signature policy document, computed with SignPolicyDigestAlg.
 */
public class SignPolicyDigest extends SignPolicyElement {
	public static final String signPolicyDigestTag = "SignPolicyDigest";

	public SignPolicyDigest(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
	}

	/**
	 * The base64 text, surrounding white space removed.
	 */
	public String getDigestValue(){
		// All text children are joined and trimmed. The result is still base64, not the decoded
		// digest bytes.
		return XMLUtils.getFullTextChildrenFromElement(element).trim();
	}
}
