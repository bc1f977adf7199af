/*
 * Parses a subtree element with one to three children. The first child, by position, is the base
 * text, and later children set the minimum or maximum by local name.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** GeneralSubtree
 * 
 * 	GeneralSubTree ::= SEQUENCE {
 * 		base TextNameForm,
 * 		minimum INTEGER DEFAULT 0,
 * 		maximum INTEGER OPTIONAL }
 * 
 */
public class GeneralSubtree extends SignPolicyElement {
	public static final String generalSubTreeTag = "GeneralSubTree";
	public static final String baseTag = "Base";
	public static final String minimumTag = "Minimum";
	public static final String maximumTag = "Maximum";
	
	private TextElement base = null;
	/**
	 * Minimum defaults to zero when no Minimum child is present, while maximum stays null.
	 */
	private IntegerValue minimum = new IntegerValue(new Integer("0")); 
	private IntegerValue maximum = null;

	public GeneralSubtree(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			if(nodes.getLength() > 3){
				throw new XMLException(2, "Expected elements: 1-3, found " + nodes.getLength());
			}

			base = new TextElement(baseTag, (Element) nodes.item(0), "");
			// Unlike the sibling parsers, names other than Minimum and Maximum are skipped without
			// error, and a repeated name simply overwrites the earlier value. Example: Base,
			// Maximum, Minimum gives both bounds, while Base, Maximum alone leaves minimum at
			// zero.
			for(int i=1; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(minimumTag)) minimum = new IntegerValue(minimumTag, node, "");
				if (localName.equals(maximumTag)) maximum = new IntegerValue(maximumTag, node, "");
			}
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public TextElement getBase() {
		return base;
	}

	public IntegerValue getMinimum() {
		return minimum;
	}

	public IntegerValue getMaximum() {
		return maximum;
	}


}
