/*
 * Parses an issuer/serial pair from two filtered children checked by position and local name. The
 * first must be X509IssuerName, and its text is kept as a String. The second must be
 * X509SerialNumber, and its text is converted to a BigInteger.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.math.BigInteger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="IssuerSerialType">
     <xsd:sequence>
       <xsd:element ref="ds:X509IssuerName"/>
       <xsd:element ref="ds:X509SerialNumber"/>
     </xsd:sequence>
   </xsd:complexType>
 */
public class IssuerSerial extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.IssuerSerial2 {
	private String issuerName = null;
	private BigInteger serialNumber = null;
	
	public IssuerSerial(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			// A third child fails here. Order matters because each position is compared with one
			// fixed name, so swapped children fail with an unknown-element message.
			if (children.getLength() > 2)
				throw new XMLException(2, "Expected elements: 2, found " + children.getLength());
			Element child = (Element)children.item(0);
			String s = DomUtils.localNameOf(child);
			if (!s.equals("X509IssuerName"))
				throw new XMLException(2, "Unknow element: " + s);
			issuerName = XmlDocumentUtil.getText(child);
			
			child = (Element)children.item(1);
			s = DomUtils.localNameOf(child);
			if (!s.equals("X509SerialNumber"))
				throw new XMLException(2, "Unknow element: " + s);
			// The text is parsed as a decimal BigInteger. Text such as "12a" throws
			// NumberFormatException, which the generic catch wraps in an XMLException.
			serialNumber = new BigInteger(XmlDocumentUtil.getText(child));
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}
	
	public String getX509IssuerName() { return issuerName; }
	public BigInteger getX509SerialNumber() { return serialNumber; }
}
