package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.parser.AbstractXmlParser;

import org.w3c.dom.Element;

/**
 * Base de los elementos de la política de firma; todos usan el espacio de nombres NAMESPACE_URI.
 */
public abstract class SignPolicyElement extends AbstractXmlParser {
	/**
	 * The no-argument form lets subclasses such as IntegerValue be built from a value without an
	 * XML element.
	 */
	protected SignPolicyElement(){
		
	}
	public SignPolicyElement(String selfName, Element element, String namespaceSelf) throws XMLException{
		super(selfName, element, namespaceSelf);
	}
	public static final String NAMESPACE_URI = "http://uri.sia.es/signpolicy/v1.0.0#";
	@Override
	public String getNamespace(){
		return NAMESPACE_URI;
	}
}
