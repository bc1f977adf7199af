/*
 * Parses a PolicyConstraints element in its constructor, matching each child element by local name
 * in any order and keeping it as an IntegerValue. The getters then return what was found, or null
 * for an absent child.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * PolicyConstraints ::= SEQUENCE {
 * 		requireExplicitPolicy [0] SkipCerts OPTIONAL,
 * 		inhibitPolicyMapping [1] SkipCerts OPTIONAL }
 *
 * SkipCerts ::= INTEGER
 */
public class PolicyConstraints extends SignPolicyElement {
	public static final String requireExplicitPolicyTag = "RequireExplicitPolicy";
	public static final String inhibitPolicyMappingTag = "InhibitPolicyMapping";

	private IntegerValue requireExplicitPolicy = null;
	private IntegerValue inhibitPolicyMapping = null;

	public PolicyConstraints(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Counted before matching, so three children fail here even when their names are
			// valid; two children with the same name pass this check and are caught by the
			// duplicate test below.
			if(nodes.getLength() > 2){
				throw new XMLException(2, "Expected elements: 0-2, found " + nodes.getLength());
			}
			for(int i=0; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(requireExplicitPolicyTag)){
					if (requireExplicitPolicy != null)
						throw new XMLException(2, "Duplicate element " + localName);
					requireExplicitPolicy = new IntegerValue(requireExplicitPolicyTag, node, "");
				} else if (localName.equals(inhibitPolicyMappingTag)){
					if (inhibitPolicyMapping != null)
						throw new XMLException(2, "Duplicate element " + localName);
					inhibitPolicyMapping = new IntegerValue(inhibitPolicyMappingTag, node, "");
				} else {
					throw new XMLException(2, "Unknow element: " + localName);
				}
			}
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public IntegerValue getRequireExplicitPolicy() {
		return requireExplicitPolicy;
	}

	public IntegerValue getInhibitPolicyMapping() {
		return inhibitPolicyMapping;
	}
}
