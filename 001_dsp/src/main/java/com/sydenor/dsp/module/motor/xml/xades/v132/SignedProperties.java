/*
 * Parses the signed properties container by position. The first filtered child is always parsed as
 * the signed signature properties, and an optional second child as the signed data object
 * properties. Neither child's name is checked. The optional Id attribute is read from the element
 * on demand.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="SignedPropertiesType">
     <xsd:sequence>
       <xsd:element name="SignedSignatureProperties" type="SignedSignaturePropertiesType"/>
       <xsd:element name="SignedDataObjectProperties" type="SignedDataObjectPropertiesType" minOccurs="0"/>
     </xsd:sequence>
     <xsd:attribute name="Id" type="xsd:ID" use="optional"/>
   </xsd:complexType>
 */
public class SignedProperties extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SignedProperties {
	private com.sydenor.dsp.module.motor.xml.xades.SignedSignatureProperties signedSignatureProperties = null;
	private com.sydenor.dsp.module.motor.xml.xades.SignedDataObjectProperties signedDataObjectProperties = null;
	
	public SignedProperties(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			// Position 0 is taken as the signature properties whatever its name.
			signedSignatureProperties = new SignedSignatureProperties("SignedSignatureProperties",
					(Element)children.item(0),
					"");
			if (children.getLength() > 1) {
				// This is reached only with two or more children, so it rejects three or more.
				// With exactly one child the block is skipped and the data object properties stay
				// null.
				if (children.getLength() != 2)
					throw new XMLException(2, "Expected elements: 1-2, found " + children.getLength());
				signedDataObjectProperties = new SignedDataObjectProperties("SignedDataObjectProperties",
						(Element)children.item(1),
						"");
			}
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}
	
	/**
	 * Returns null rather than DOM's empty string when Id is absent, so callers can tell a missing
	 * Id from an empty one.
	 */
	public String getId() {
		String id = null;
		if (getElement().hasAttribute("Id"))
			id = getElement().getAttribute("Id");
		return id;
	}
	
	public com.sydenor.dsp.module.motor.xml.xades.SignedSignatureProperties getSignedSignatureProperties() { return signedSignatureProperties; }
	public com.sydenor.dsp.module.motor.xml.xades.SignedDataObjectProperties getSignedDataObjectProperties() { return signedDataObjectProperties; }
}
