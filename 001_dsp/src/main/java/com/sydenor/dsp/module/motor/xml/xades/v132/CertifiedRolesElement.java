/*
 * Parses a certified-roles container by wrapping each filtered child as a CertifiedRole, in
 * document order, and returns them as an array. A container with no children fails with an
 * XMLException.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="CertifiedRolesType">
     <xsd:sequence>
       <!-- At least one role -->
       <xsd:element name="CertifiedRole" type="CertifiedRoleType" maxOccurs="unbounded"/>
     </xsd:sequence>
   </xsd:complexType>
 */
public class CertifiedRolesElement extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.CertifiedRoles {
	private List roles = new ArrayList();
	
	public CertifiedRolesElement(String name, Element element, String namespace) throws XMLException  {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			for (int i0 = 0; i0 < children.getLength(); i0++) {
				// Each role is parsed with an empty namespace string. A failure in any single role
				// aborts the whole parse, through the catch blocks below.
				roles.add(new CertifiedRole((Element)children.item(i0), ""));
			}
			if (children.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: CertifiedRole");
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}
	
	/**
	 * Copies the list into a fresh CertifiedRole array on each call.
	 */
	public com.sydenor.dsp.module.motor.xml.xades.CertifiedRole[] getCertifiedRoles() {
		return (CertifiedRole[])roles.toArray(new CertifiedRole[0]);
	}
}
