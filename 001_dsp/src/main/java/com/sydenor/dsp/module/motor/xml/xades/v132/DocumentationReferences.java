/*
 * Parses a documentation-references container by wrapping each filtered child as a
 * DocumentationReference, keeping document order. getReferences returns them as an array.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="DocumentationReferencesType">
     <xsd:sequence>
       <xsd:element name="DocumentationReference" type="xsd:anyURI"
                    maxOccurs="unbounded"/>
     </xsd:sequence>
   </xsd:complexType>
 */
class DocumentationReferences extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.DocumentationReferences {
	private List references = new ArrayList();
	
	public DocumentationReferences(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			// No minimum count is enforced here. With zero children the list stays empty and
			// getReferences returns an empty array rather than failing.
			for (int i0 = 0; i0 < children.getLength(); i0++) {
				references.add(new DocumentationReference((Element)children.item(i0), ""));
			}
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}
	
	public com.sydenor.dsp.module.motor.xml.xades.DocumentationReference[] getReferences() {
		// A new array is built from the list on each call.
		return (DocumentationReference[])references.toArray(new DocumentationReference[0]);
	}
}
