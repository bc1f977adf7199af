/*
 * Adds to the inherited certificate fields the qualified name of an unqualified Certificate
 * element, which getQName returns.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.Certificate;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class CertificateImpl extends CertificateTypeImpl 
                             implements Certificate, JMElement {
  private static final QName QNAME = new QName("", "Certificate");

  public QName getQName() {
    return QNAME;
  }
}
