/*
 * Parses a name constraints element holding one or two subtree lists, permitted and excluded, each
 * parsed as a GeneralSubTreeList. A field not filled stays null, and zero or more than two
 * children fail construction.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * NameConstraints ::= SEQUENCE {
 * 		permittedSubtrees [0] GeneralSubTrees OPTIONAL, 
 * 		excludedSubtrees [1] GeneralSubTrees OPTIONAL }
 * 
 * GeneralSubTrees ::= SEQUENCE {
 * 		- at least one of the following optionsmust be included - 
 * 		textualForm [0] TextNameForm OPTIONAL,
 * 		directoryForm [1] Name OPTIONAL 
 * 	 }
 * 
 * TextNameForm ::= UTF8String
 * Name ::= UTF8String 
 * 
 */
public class NameConstraints extends SignPolicyElement {
	public static final String nameConstraintsTag = "NameConstraints";
	public static final String permittedSubtreesTag = "PermittedSubtrees";
	public static final String excludedSubtreesTag = "ExcludedSubtrees";

	private GeneralSubTreeList permittedSubtrees = null;
	private GeneralSubTreeList excludedSubtrees = null;
	

	public NameConstraints(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// With one child, only the exact name PermittedSubtrees selects the permitted list;
			// any other name, including a misspelt one, is parsed as the excluded list. Example: a
			// lone ExcludedSubtrees child leaves permittedSubtrees null.
			if(nodes.getLength() == 1){
				Element node = (Element) nodes.item(0);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(permittedSubtreesTag)) permittedSubtrees = new GeneralSubTreeList(permittedSubtreesTag, node, "");
				else excludedSubtrees = new GeneralSubTreeList(excludedSubtreesTag, node, "");
			} else if(nodes.getLength() == 2){
				// With two children the order decides: the first is permitted and the second
				// excluded, whatever their names.
				permittedSubtrees = new GeneralSubTreeList(permittedSubtreesTag, (Element) nodes.item(0), "");
				excludedSubtrees = new GeneralSubTreeList(excludedSubtreesTag, (Element) nodes.item(1), "");
			} else
				throw new XMLException(2, "Expected elements: 0-2, found " + nodes.getLength());
		} catch(XMLException e) {
			// Errors from either list propagate unchanged; other exceptions are wrapped with
			// getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public GeneralSubTreeList getPermittedSubtrees() {
		return permittedSubtrees;
	}

	public GeneralSubTreeList getExcludedSubtrees() {
		return excludedSubtrees;
	}

}
