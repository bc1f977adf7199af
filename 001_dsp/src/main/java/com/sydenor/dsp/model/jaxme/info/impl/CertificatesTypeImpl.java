/*
 * Holds the certificate entries of a Certificates container in a raw mutable list, which the
 * handler appends to directly.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificatesType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CertificatesTypeImpl implements CertificatesType {
  /**
   * Created with the object, so getCertificate never returns null.
   */
  private List certificateList = new ArrayList();

  public List getCertificate() {
    return certificateList;
  }
}
