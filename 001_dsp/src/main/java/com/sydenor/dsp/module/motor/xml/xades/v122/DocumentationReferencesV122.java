/*
 * Parses a DocumentationReferences element into one DocumentationReferenceV122 per filtered child,
 * in document order, each with an empty code id. An element with no children is accepted and
 * yields an empty array.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.xades.DocumentationReference;
import com.sydenor.dsp.module.motor.xml.xades.DocumentationReferences;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DocumentationReferences.
 */
public class DocumentationReferencesV122 extends XadesElementBase implements DocumentationReferences {
	private List documentationReferences = new ArrayList();

	public DocumentationReferencesV122(String name, Element element, String codeId)
			throws XMLException {
		super(name, element, codeId);
		try {
			NodeList elements = filterElements(this.element.getChildNodes());
			// No tag check is made, so any child is taken as a documentation reference; a child
			// that is not an Element fails the cast and is wrapped as an XMLException.
			for (int i = 0; i < elements.getLength(); i++)
				documentationReferences.add(new DocumentationReferenceV122((Element)elements.item(i), ""));
		}
		catch (XMLException e) {
			throw e;
		}
		catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public DocumentationReference[] getReferences() {
		// Builds a fresh array on each call, so the internal list stays unexposed.
		return (DocumentationReferenceV122[])documentationReferences.toArray(new DocumentationReferenceV122[0]);
	}
}
