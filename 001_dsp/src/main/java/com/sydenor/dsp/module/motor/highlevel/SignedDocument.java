/*
 * Pairs a DOM document with an XmlSignature; the constructor sets both and setters can replace
 * either, with no check that they belong together.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.xml.XmlSignature;

import org.w3c.dom.Document;

public class SignedDocument {
  private Document document = null;
  private XmlSignature signature = null;
  
  public SignedDocument(Document document, XmlSignature signature) {
    this.document = document;
    this.signature = signature;
  }
  public Document getDocument() {
    return document;
  }
  public void setDocument(Document document) {
    this.document = document;
  }
  public XmlSignature getSignature() {
    return signature;
  }
  public void setSignature(XmlSignature signature) {
    this.signature = signature;
  }
}
