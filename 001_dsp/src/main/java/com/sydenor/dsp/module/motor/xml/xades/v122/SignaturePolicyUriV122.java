/*
 * A package-private SPURI reader that fixes the element name to the SPURI tag. It returns the
 * element's concatenated text children as the URI, read from the DOM on each call, with no
 * trimming and no URI check.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyUri;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * Signature policy Uri.
 */
class SignaturePolicyUriV122 extends XadesElementBase implements SignaturePolicyUri  {
	public SignaturePolicyUriV122(Element element, String codeId)
			throws XMLException {
		super(SPUriTag, element, codeId);
	}

	public String getUri() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}
}
