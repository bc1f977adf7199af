/*
 * Wraps a DocumentationReference element under that fixed name and returns its text on demand.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

class DocumentationReferenceV122 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.DocumentationReference {

  public DocumentationReferenceV122(Element elem, String prefix) throws XMLException {
    super("DocumentationReference", elem, prefix);
  }

  @Override
  public String getValue() {
    // Uses Apache Santuario's XMLUtils to join the element's direct text-node children, read
    // afresh on each call.
    return XMLUtils.getFullTextChildrenFromElement(this.element);
  }
}
