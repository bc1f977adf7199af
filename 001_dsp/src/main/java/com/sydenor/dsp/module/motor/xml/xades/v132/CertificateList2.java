/*
 * Parses a certificate list by wrapping each filtered child, in document order, as a
 * CertIdentifier tagged Cert. getCertIDs then returns these as an array. A list with no children
 * is rejected with an XMLException.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="CertIDListType">
     <xsd:sequence>
       <!-- at least one CertID -->
       <xsd:element name="Cert" type="CertIDType" maxOccurs="unbounded"/>
     </xsd:sequence>
   </xsd:complexType>
 */
public class CertificateList2 extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.CertIDList {
	private List certificates = new ArrayList();
	
	public CertificateList2(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			for (int i0 = 0; i0 < children.getLength(); i0++) {
				certificates.add(new CertIdentifier("Cert", (Element)children.item(i0), ""));
			}
			// The empty check runs after the loop, which does nothing for zero children, so this
			// is where an empty list fails.
			if (children.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: Cert");
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}
	
	/**
	 * Builds a new array from the list on every call, so writing to the array does not change the
	 * stored list.
	 */
	public com.sydenor.dsp.module.motor.xml.xades.CertID[] getCertIDs() {
		return (CertIdentifier[])certificates.toArray(new CertIdentifier[0]);
	}
}
