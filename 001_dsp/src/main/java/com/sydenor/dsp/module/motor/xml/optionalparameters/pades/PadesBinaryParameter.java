/*
 * Exposes a validated PAdES-namespace element whose text carries encoded binary data, either as
 * the raw text or decoded to bytes.
 */
package com.sydenor.dsp.module.motor.xml.optionalparameters.pades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class PadesBinaryParameter extends PadesParameter {

	public PadesBinaryParameter(String elementName, Element element, String prefix) throws XMLException {
		super(elementName, element, prefix);
	}

	/**
	 * Re-reads and decodes the element text on each call; malformed text surfaces as
	 * EncodingException.
	 */
	public byte[] getDecodedValue() throws EncodingException {
		return ByteUtils.decode(XMLUtils.getFullTextChildrenFromElement(element));
	}

	public String getValue() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}

}
