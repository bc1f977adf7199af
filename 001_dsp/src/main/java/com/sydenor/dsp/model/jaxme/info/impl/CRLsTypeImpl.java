/*
 * Holds the CRL entries of a CRLs container in a raw mutable list, which the handler appends to
 * directly.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CRLsType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CRLsTypeImpl implements CRLsType {
  /**
   * Created with the object, so getCRL never returns null.
   */
  private List cRLList = new ArrayList();

  public List getCRL() {
    return cRLList;
  }
}
