/*
 * Parses an X509IssuerSerial element, checking by position and by name that the first child is
 * X509IssuerName and the second is X509SerialNumber. The issuer name is kept as text and the
 * serial number as a BigInteger, both set once in the constructor.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.math.BigInteger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 <ds:X509IssuerSerial>
   <ds:X509IssuerName>...</ds:X509IssuerName>
   <ds:X509SerialNumber>123</ds:X509SerialNumber>
 </ds:X509IssuerSerial>
 */
public class IssuerSerial2 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.IssuerSerial2 {
  private String issuerName = null;
  private BigInteger serialNumber = null;

  public IssuerSerial2(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      // More than two children fail at once; each of the two expected children is then checked by
      // name.
      if (children.getLength() > 2) {
        throw new XMLException(2, "Expected elements: 2, found " + children.getLength());
      }
      Element child = (Element) children.item(0);
      String nodeName = DomUtils.localNameOf(child);
      // A wrong first child, such as X509SerialNumber, fails with code 2 before the second child
      // is looked at.
      if (nodeName.equals("X509IssuerName")) {
        this.issuerName = XmlDocumentUtil.getElementText(child);
      } else {
        throw new XMLException(2, "Unknow element: " + nodeName);
      }

      child = (Element) children.item(1);
      nodeName = DomUtils.localNameOf(child);
      if (nodeName.equals("X509SerialNumber")) {
        // BigInteger holds serials of any length, so text such as "123" becomes 123. Non-decimal
        // text throws NumberFormatException, which the generic branch below wraps with this
        // element's name.
        this.serialNumber = new BigInteger(XmlDocumentUtil.getElementText(child));
      } else {
        throw new XMLException(2, "Unknow element: " + nodeName);
      }

    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public String getX509IssuerName() {
    return issuerName;
  }

  public BigInteger getX509SerialNumber() {
    return serialNumber;
  }
}
