/*
 * Parses a policy object identifier. The first filtered child always becomes the identifier, and
 * up to two optional children follow. A second child named Description becomes the description,
 * and any other second or third child is parsed as documentation references. Absent parts stay
 * null.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="ObjectIdentifierType">
     <xsd:sequence>
       <xsd:element name="Identifier" type="IdentifierType"/>
       <xsd:element name="Description" type="xsd:string" minOccurs="0"/>
       <xsd:element ref="DocumentationReferences" minOccurs="0"/>
     </xsd:sequence>
   </xsd:complexType>
 */
class SigPolicyIdentifier extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier {
	private com.sydenor.dsp.module.motor.xml.xades.OidIdentifier identifier = null;
	private com.sydenor.dsp.module.motor.xml.xades.Description description = null;
	private com.sydenor.dsp.module.motor.xml.xades.DocumentationReferences documentationReferences = null;
	
	public SigPolicyIdentifier(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			// More than three children fail. The first child is parsed as the identifier without
			// any name check.
			if (children.getLength() > 3)
				throw new XMLException(2, "Expected elements: 2-3, found " + children.getLength());
			identifier = new IdentifierElement("Identifier", (Element)children.item(0), "");
			
			// Only the second child's local name decides its type. Children Identifier,
			// DocumentationReferences give a null description and set references.
			if (children.getLength() > 1) {
				if ("Description".equals(DomUtils.localNameOf(children.item(1))))
					description = new DescriptionElement((Element)children.item(1), "");
				else
					documentationReferences = new DocumentationReferences("DocumentationReferences", (Element)children.item(1), "");
			}
			// A third child is always parsed as references. If the second child was also taken as
			// references, the third replaces it.
			if (children.getLength() > 2)
				documentationReferences = new DocumentationReferences("DocumentationReferences", (Element)children.item(2), "");
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}
	
	public com.sydenor.dsp.module.motor.xml.xades.OidIdentifier getIdentifier() { return identifier; }
	public com.sydenor.dsp.module.motor.xml.xades.Description getDescription() { return description; }
	public com.sydenor.dsp.module.motor.xml.xades.DocumentationReferences getDocumentationReferences() {return documentationReferences; }
}
