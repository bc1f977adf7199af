/*
 * Wraps a CertifiedRole element. getValue returns its text as is, while getCertificate
 * Base64-decodes that same text into an AttributeCertificate2 on first use and caches it.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;

import java.io.IOException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class CertifiedRole extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.CertifiedRole {
	/**
	 * Cache for getCertificate; stays null until a decode succeeds.
	 */
	private AttributeCertificate2 certificate = null;
	
	public CertifiedRole(final Element el, final String prefix) throws XMLException {
		super("CertifiedRole", el, prefix);
	}

	public String getValue() {
		return XMLUtils.getFullTextChildrenFromElement(this.element);
	}

	public AttributeCertificate2 getCertificate() throws XMLException {
		// The certificate is parsed once. If decoding or parsing throws, the field stays null, so
		// the next call tries again.
		if (this.certificate == null) {
			try {
				this.certificate = new AttributeCertificate2(ByteUtils.decodeBase64(XMLUtils.getFullTextChildrenFromElement(this.element)));
			} catch (EncodingException e) {
				throw new XMLException(6, "getFullTextChildrenFromElement CertifiedRole", e);
			} catch (IOException e) {
				throw new XMLException(6, "getFullTextChildrenFromElement CertifiedRole", e);
			}
		}
		return this.certificate;
	}
}
