/*
 * Wraps one CommitmentTypeQualifier element and returns its first element child on request;
 * nothing is parsed or checked when it is built.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

/**
 * <CommitmentTypeQualifiers>
 <CommitmentTypeQualifier>Qualifier de aqui!!!</CommitmentTypeQualifier>
 </CommitmentTypeQualifiers>
 */
public class CommitmentTypeQualifier2 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifier2 {

  public CommitmentTypeQualifier2(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
  }

  @Override
  public Element getQualifierValueElement() {
    // The child is looked up on every call. With no element child, NodeList.item(0) returns null
    // under the DOM contract.
    return  (Element) filterElements(this.getElement().getChildNodes()).item(0);
  }
}
