/*
 * Bean holding the OCSP list, created once in the constructor so the getter never returns null and
 * callers append to it in place.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OCSPsType;

import java.util.ArrayList;
import java.util.List;

public class OCSPsTypeImpl implements OCSPsType {
  private List ocsp;

  public OCSPsTypeImpl() {
    ocsp= (List) new ArrayList();
  }

  public List getOCSP() {
    return ocsp;
   }
}
