/*
 * Parses a DigestAlgAndValueType element into its digest method and digest value. The first child
 * kept by filterElements becomes a DigestMethod and the second a DigestValue. Both are built in
 * the constructor and afterwards only read through the getters.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * 7.2.26 DigestAlgAndValueType
<xsd:complexType name="DigestAlgAndValueType">
  <xsd:sequence>
     <xsd:element name="DigestMethod" type="ds:DigestMethodType"/>
     <xsd:element name="DigestValue" type="ds:DigestValueType"/>
  </xsd:sequence>
</xsd:complexType>
 */
class CertDigest extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.DigestAlgAndValue {
  private com.sydenor.dsp.module.motor.xml.dsig.DigestMethod digestMethod = null;
  private com.sydenor.dsp.module.motor.xml.dsig.DigestValue digestValue = null;

  public CertDigest(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      // Children are taken by position, not by name, so document order decides which child is the
      // method and which is the value.
      NodeList children = this.filterElements(this.element.getChildNodes());
      // More than two children fail with code 2 before any child is parsed.
      if (children.getLength() > 2) {
        throw new XMLException(2, "Expected elements: 2, found " + children.getLength());
      }
      // DigestMethod
      this.digestMethod = new com.sydenor.dsp.module.motor.xml.dsig.DigestMethod("DigestMethod", (Element) children.item(0), "");

      // DigestValue
      this.digestValue = new com.sydenor.dsp.module.motor.xml.dsig.DigestValue("DigestValue", (Element) children.item(1), "");

    } catch (XMLException e) {
      // XMLExceptions from the count check or from the child constructors pass through unchanged,
      // so only other exceptions reach the wrapping branch below.
      throw e;
    } catch (Exception ex) {
      // Any other failure is wrapped with code 2 and this element's name, so the caller sees which
      // element failed to parse.
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public com.sydenor.dsp.module.motor.xml.dsig.DigestMethod getDigestMethod() {
    return digestMethod;
  }

  public com.sydenor.dsp.module.motor.xml.dsig.DigestValue getDigestValue() {
    return digestValue;
  }
}
