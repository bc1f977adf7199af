/*
 * Parses an UnsignedPropertiesType element with up to two children. UnsignedSignatureProperties is
 * built into a V122 object, and one further child is kept as a raw DOM Element for
 * getUnsignedDataObjectProperties. A single child is placed by name, two children by position, and
 * the Id attribute is read on demand.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 7.2.5 The UnsignedPropertiesType
<complexType name="UnsignedPropertiesType">
 <sequence minOccurs="0">
  <element name="UnsignedSignatureProperties" type="xades:UnsignedSignaturePropertiesType" />
  <any maxOccurs="unbounded" />
 </sequence>
 <attribute name="Id" type="ID" use="optional" />
</complexType>
 */
public class UnsignedProperties extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.UnsignedProperties {
  private com.sydenor.dsp.module.motor.xml.xades.UnsignedSignatureProperties unsignedSignatureProperties = null;
  /**
   * The extra, unparsed child; it stays null unless present.
   */
  private Element otherElement = null;


  public UnsignedProperties(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      if (children.getLength() > 0) {
        // puede tener como 2 hijos pero ninguno obligatorio
        if (children.getLength() == 1) {
          Element child = (Element) children.item(0);
          String nodeName = DomUtils.localNameOf(child);
          // A lone child named UnsignedSignatureProperties is parsed. Any other lone child is
          // stored raw in otherElement, and unsignedSignatureProperties stays null.
          if (nodeName.equals("UnsignedSignatureProperties")) {
            this.unsignedSignatureProperties = new UnsignedSignaturePropertiesV122("UnsignedSignatureProperties", (Element) children.item(0), "");
          } else {
            this.otherElement = child;
          }
        } else if (children.getLength() == 2) {
          // UnsignedSignatureProperties
          this.unsignedSignatureProperties = new UnsignedSignaturePropertiesV122("UnsignedSignatureProperties", (Element) children.item(0), "");
          // With two children, the first was parsed as UnsignedSignatureProperties without a name
          // check, and the second is kept raw.
          this.otherElement = (Element) children.item(1);
        } else {
          // Three or more children fail with code 2.
          throw new XMLException(2, "Expected elements: 0-2, found " + children.getLength());
        }
      }
    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public String getId() {
    String id = null;
    // hasAttribute is checked so that a missing Id returns null instead of the empty string DOM
    // gives.
    if (this.getElement().hasAttribute("Id")) {
      id = this.getElement().getAttribute("Id");
    }
    return id;
  }

  public com.sydenor.dsp.module.motor.xml.xades.UnsignedSignatureProperties getUnsignedSignatureProperties() {
    return unsignedSignatureProperties;
  }

  @Override
  public Element getUnsignedDataObjectProperties() {
    // Returns the raw extra child, or null when there is none.
    return otherElement;
  }
}
