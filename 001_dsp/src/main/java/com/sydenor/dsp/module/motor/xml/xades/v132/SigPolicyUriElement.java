/*
 * Wraps a signature policy URI element, always under the tag SPURI. getUri returns its full text
 * content as it stands, with no URI syntax check.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
  <xsd:complexType name="SigPolicyUriType">
      <xsd:simpleContent>
          <xsd:extension base="xsd:anyURI">
          </xsd:extension>
      </xsd:simpleContent>
  </xsd:complexType>
 */
class SigPolicyUriElement extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyUri {
    public SigPolicyUriElement(Element element, String namespace) throws XMLException {
        super("SPURI", element, namespace);
    }
    
    public String getUri() {
        return XMLUtils.getFullTextChildrenFromElement(domElement);
    }
}
