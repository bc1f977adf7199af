/*
 * Wraps an element whose text holds an encoded value and returns it either decoded into bytes or
 * as raw text.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class EncodedValue extends SignPolicyElement{	
	public EncodedValue(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);		
	}
	/**
	 * Decodes the concatenated text children with ByteUtils.decode; an EncodingException from it
	 * propagates to the caller.
	 */
	public byte[] getDecodedBytes() throws EncodingException{
		return ByteUtils.decode(XMLUtils.getFullTextChildrenFromElement(this.element));
	}
	public String getText5() {
		return XMLUtils.getFullTextChildrenFromElement(this.element);
	}
}
