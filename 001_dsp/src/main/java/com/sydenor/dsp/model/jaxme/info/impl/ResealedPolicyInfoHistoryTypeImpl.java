/*
 * Holds the resealed entries in an untyped mutable list that starts empty; the handler appends to
 * the same list that getResealed returns.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType;

import java.util.List;

public class ResealedPolicyInfoHistoryTypeImpl implements ResealedPolicyInfoHistoryType{

  private List resealed = new java.util.ArrayList();
  public ResealedPolicyInfoHistoryTypeImpl(){
  }
  public List getResealed() {
    return resealed;  
  }

}
