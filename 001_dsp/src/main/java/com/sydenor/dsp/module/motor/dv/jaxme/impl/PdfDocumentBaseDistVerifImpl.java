/*
 * Binds the PdfDocumentBaseDistVerif element to its type implementation and reports its name, with
 * no namespace, through a shared constant QName.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.PdfDocumentBaseDistVerif;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class PdfDocumentBaseDistVerifImpl
    extends PdfDocumentBaseDistVerifTypeImpl
    implements PdfDocumentBaseDistVerif, JMElement {
  private static final QName QNAME = new QName("", "PdfDocumentBaseDistVerif");
  public QName getQName() { return QNAME; }
}
