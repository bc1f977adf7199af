/*
 * Parses a certificate identifier into a digest part and an issuer/serial part. Both are built in
 * the constructor from the first and second filtered children. The getters return them, and getUri
 * reads the optional URI attribute on demand. An XMLException thrown during parsing passes through
 * unchanged, and any other exception is wrapped in an XMLException carrying this element's tag
 * name.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="CertIDType">
     <xsd:sequence>
       <xsd:element name="CertDigest" type="DigestAlgAndValueType"/>
       <xsd:element name="IssuerSerial" type="IssuerSerialType"/>
     </xsd:sequence>
     <xsd:attribute name="URI" type="xsd:anyURI" use="optional"/>
   </xsd:complexType>
 */
public class CertIdentifier extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.CertID {
	private DigestAlgAndValue certDigest = null;
	private com.sydenor.dsp.module.motor.xml.xades.IssuerSerial2 issuerSerial = null;
	
	public CertIdentifier(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			// More than two children fail here. The children are taken by position, not by name,
			// so the digest must come first and the issuer/serial second.
			if (children.getLength() > 2)
				throw new XMLException(2, "CertIDType. Expected elements: 2, found " + children.getLength());
			
			certDigest = new DigestAlgAndValue("CertDigest", (Element)children.item(0), "");
			issuerSerial = new IssuerSerial("IssuerSerial", (Element)children.item(1), "");
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}
	
	/**
	 * Returns null when URI is absent, rather than the empty string DOM getAttribute gives for a
	 * missing attribute.
	 */
	public String getUri() {
		String uri = null;
		if (getElement().hasAttribute("URI"))
			uri = getElement().getAttribute("URI");
		return uri;
	}
	
	public com.sydenor.dsp.module.motor.xml.xades.DigestAlgAndValue getCertDigest() { return certDigest; }
	public com.sydenor.dsp.module.motor.xml.xades.IssuerSerial2 getIssuerSerial() { return issuerSerial; }
}
