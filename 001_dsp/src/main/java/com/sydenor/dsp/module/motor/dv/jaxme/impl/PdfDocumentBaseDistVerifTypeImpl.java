/*
 * Stores a Version string and a signature list. The list is created empty at construction and
 * returned directly, so parsers and callers fill it in place, while Version stays null until it is
 * set.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.PdfDocumentBaseDistVerifType;

import java.util.ArrayList;
import java.util.List;

public class PdfDocumentBaseDistVerifTypeImpl
    implements PdfDocumentBaseDistVerifType {
  public PdfDocumentBaseDistVerifTypeImpl() {
    signature = new ArrayList();
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public List getSignature() {
    return signature;
  }

  private List signature;
  private String version;
}
