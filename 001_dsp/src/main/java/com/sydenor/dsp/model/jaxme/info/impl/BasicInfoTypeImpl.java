/*
 * Holds the list of Info objects; the getter exposes the list itself, which the handler fills and
 * the driver reads.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;

import java.util.ArrayList;
import java.util.List;

public class BasicInfoTypeImpl implements BasicInfoType {
  private List info;

  public BasicInfoTypeImpl() {
    this.info = new ArrayList();
  }

  public List getInfo() {
    return this.info;
  }
}
