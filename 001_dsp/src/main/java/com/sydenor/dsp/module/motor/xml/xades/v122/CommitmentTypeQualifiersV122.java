/*
 * Builds a CommitmentTypeQualifier2 for each child of a CommitmentTypeQualifiers element, keeping
 * document order, and returns them as an array. Every child must carry the name
 * CommitmentTypeQualifier. No minimum count is enforced, so an element without children yields an
 * empty array.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <complexType name="AnyType">
 <sequence>
 <any maxOccurs="unbounded" namespace="##any" processContents="lax" />
 </sequence>
 </complexType>

 <complexType name="CommitmentTypeQualifierType">
 <sequence>
 <any minOccurs="0" maxOccurs="unbounded" namespace="##other" processContents="lax" />
 </sequence>
 </complexType>
 <element name="CommitmentTypeQualifiers" type="xades:AnyType" />

 <CommitmentTypeQualifiers>
 <CommitmentTypeQualifier>Qualifier de aqui!!!</CommitmentTypeQualifier>
 <CommitmentTypeQualifier>Qualifier de aqui!!!</CommitmentTypeQualifier>
 </CommitmentTypeQualifiers>
 */
class CommitmentTypeQualifiersV122 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifiers {
  /**
   * Holds only CommitmentTypeQualifier2 instances, in document order.
   */
  private List qualifiers = new ArrayList();

  public CommitmentTypeQualifiersV122(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      for (int i = 0; i < children.getLength(); i++) {
        Element child = (Element) children.item(i);
        // The name from DomUtils.localNameOf is compared exactly, case included.
        String nodeName = DomUtils.localNameOf(child);
        if (nodeName.equals("CommitmentTypeQualifier")) {
          // The caller's className is passed through here, where most builders in this package
          // pass an empty string.
          CommitmentTypeQualifier2 qualifier = new CommitmentTypeQualifier2(nodeName, child, className);
          qualifiers.add(qualifier);
        } else throw new Exception("Unexpected element: " + nodeName);
      }
    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      // An unexpected child name raises a plain Exception, which lands here. It is wrapped with
      // code 2 and this element's name, with the original message kept in the cause.
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifier2[] getQualifiers() {
    // Returns a new array on each call.
    return (CommitmentTypeQualifier2[]) qualifiers.toArray(new CommitmentTypeQualifier2[0]);
  }
}
