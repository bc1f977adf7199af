package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * AcceptablePolicy ::= PolicyIdentifier
 *
 * PolicyIdentifier ::= SEQUENCE {
 * 		identifier QualifyingProperty,
 * 		description Text OPTIONAL }
 *
 * Children are read by position: the first is the identifier (an OID or URI), the optional
 * second the description.
 */
public class AcceptablePolicy extends SignPolicyElement {
	public static final String identifierTag = "Identifier";
	public static final String descriptionTag = "Description";

	private QualifyingProperty identifier = null;
	private TextElement description = null;

	public AcceptablePolicy(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Only the upper bound is checked here. The first child is taken as the identifier
			// whatever its local name, and a second child always becomes the description.
			if(nodes.getLength() > 2){
				throw new XMLException(2, "Expected elements: 1-2, found " + nodes.getLength());
			}
			identifier = new QualifyingProperty(identifierTag, (Element) nodes.item(0), "");
			if(nodes.getLength() > 1)
				description = new TextElement(descriptionTag, (Element) nodes.item(1), "");
		} catch(XMLException e){
			// XMLException passes through unchanged. Any other failure is wrapped with code 2 and
			// this element's name.
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public QualifyingProperty getIdentifier() {
		return identifier;
	}

	public TextElement getDescription() {
		return description;
	}
}
