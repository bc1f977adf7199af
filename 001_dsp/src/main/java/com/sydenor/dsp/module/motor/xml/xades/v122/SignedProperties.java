/*
 * Parses a SignedPropertiesType element by position. The first child is always built as
 * SignedSignatureProperties, and an optional second child as SignedDataObjectProperties, with no
 * name check on either. The Id attribute is read from the element when getId is called.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 7.2.4 The SignedPropertiesType
<complexType name="SignedPropertiesType">
 <sequence>
  <element name="SignedSignatureProperties" type="xades:SignedSignaturePropertiesType" />
  <element name="SignedDataObjectProperties" type="xades:SignedDataObjectPropertiesType" minOccurs="0" />
 </sequence>
 <attribute name="Id" type="ID" use="optional" />
</complexType>
 */
public class SignedProperties extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.SignedProperties {
  private com.sydenor.dsp.module.motor.xml.xades.SignedSignatureProperties signedSignatureProperties = null;
  private com.sydenor.dsp.module.motor.xml.xades.SignedDataObjectProperties signedDataObjectProperties = null;


  public SignedProperties(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      // The first child is parsed before the count is checked. With three children, any error
      // inside that first child therefore surfaces before the count error.
      this.signedSignatureProperties = new SignedSignatureProperties("SignedSignatureProperties", (Element) children.item(0), "");
      // With a single child, signedDataObjectProperties stays null.
      if (children.getLength() > 1) {
        // Reached only with two or more children. Exactly two are accepted, while three give
        // "Expected elements: 1-2, found 3".
        if (children.getLength() != 2) {
          throw new XMLException(2, "Expected elements: 1-2, found " + children.getLength());
        }
        this.signedDataObjectProperties = new SignedDataObjectProperties("SignedDataObjectProperties", (Element) children.item(1), "");
      }
    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      // Failures other than XMLException are wrapped with code 2 and this element's name.
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public String getId() {
    String id = null;
    // Checking hasAttribute first lets an absent Id return null rather than the empty string that
    // DOM getAttribute gives.
    if (this.getElement().hasAttribute("Id")) {
      id = this.getElement().getAttribute("Id");
    }
    return id;
  }

  public com.sydenor.dsp.module.motor.xml.xades.SignedSignatureProperties getSignedSignatureProperties() {
    return signedSignatureProperties;
  }

  @Override
  public com.sydenor.dsp.module.motor.xml.xades.SignedDataObjectProperties getSignedDataObjectProperties() {
    return signedDataObjectProperties;
  }
}
