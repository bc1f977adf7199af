package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * MandatedQProperties ::= SEQUENCE OF QualifyingProperty
 *
 * The names of the qualifying properties (signed or unsigned) that a signature must carry. An
 * empty list mandates nothing.
 */
public class MandatedQProperties extends SignPolicyElement {
	public static final String qualifyingPropertyTag = "QualifyingProperty";

	private List properties = new ArrayList();

	public MandatedQProperties(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Every element child becomes a QualifyingProperty whatever its local name, in
			// document order. No children gives an empty array, not an error.
			for(int i=0; i<nodes.getLength(); i++)
				properties.add(new QualifyingProperty(qualifyingPropertyTag,(Element) nodes.item(i), ""));
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public QualifyingProperty[] getQualifyingProperties(){
		return (QualifyingProperty[])properties.toArray(new QualifyingProperty[]{});
	}
}
