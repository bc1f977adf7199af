/*
 * Parses a CertIDType element by position: the first child becomes a CertDigest and the second an
 * IssuerSerial2, both built in the constructor. The optional URI attribute is read from the
 * element on each getUri call.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * 7.2.2 CertIDType
<xsd:complexType name="CertIDType">
  <xsd:sequence>
     <xsd:element name="CertDigest" type="xades:DigestAlgAndValueType"/>
     <xsd:element name="IssuerSerial" type="ds:X509IssuerSerialType"/>
  </xsd:sequence>
  <xsd:attribute name="URI" type="xsd:anyURI" use="optional"/>
</xsd:complexType>
 */
public class CertIDV122 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.CertID {
  private CertDigest certDigest = null;
  private IssuerSerial2 issuerSerial = null;

  public CertIDV122(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      // More than two children fail with code 2 before either child is built.
      if (children.getLength() > 2) {
        throw new XMLException(2, "CertIDType. Expected elements: 2, found " + children.getLength());
      }
      // CertDigest
      this.certDigest = new CertDigest("CertDigest", (Element) children.item(0), "");

      // IssuerSerial
      this.issuerSerial = new IssuerSerial2("IssuerSerial", (Element) children.item(1), "");

    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      // Failures other than XMLException are wrapped with code 2 and this element's name.
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public String getUri() {
    String uri = null;
    // hasAttribute is checked first because DOM getAttribute returns an empty string for a missing
    // attribute. This way an absent URI gives null, while URI="" gives an empty string.
    if (this.getElement().hasAttribute("URI")) {
      uri = this.getElement().getAttribute("URI");
    }
    
    return uri;
  }

  @Override
  public com.sydenor.dsp.module.motor.xml.xades.DigestAlgAndValue getCertDigest() {
    return certDigest;
  }

  @Override
  public com.sydenor.dsp.module.motor.xml.xades.IssuerSerial2 getIssuerSerial() {
    return issuerSerial;
  }
}
