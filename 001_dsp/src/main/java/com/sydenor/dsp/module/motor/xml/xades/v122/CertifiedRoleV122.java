/*
 * Wraps a XAdES 1.2.2 CertifiedRole element. Its text content serves as the role name and, once
 * decoded with ByteUtils.decode, as the bytes of an AttributeCertificate2.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;

import java.io.IOException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class CertifiedRoleV122 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.CertifiedRole {
	private AttributeCertificate2 certificate = null;
		
	public CertifiedRoleV122(Element element, String prefix) throws XMLException {
		super("CertifiedRole", element, prefix);
	}

	public String getRoleName() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}
	
	public AttributeCertificate2 getCertificate() throws XMLException {
		try{
			// The certificate is built on the first call and cached. If decoding or parsing
			// throws, the field stays null and a later call tries again. Both failure kinds become
			// XMLException code 6.
			if(certificate == null){
				certificate = new AttributeCertificate2(
						ByteUtils.decode(XMLUtils.getFullTextChildrenFromElement(element)));
			}
		} catch (EncodingException e) {
			throw new XMLException(6, "getFullTextChildrenFromElement CertifiedRole", e);
		} catch (IOException e) {
			throw new XMLException(6, "getFullTextChildrenFromElement CertifiedRole", e);
		} 
		return certificate;
	}

}
