/*
 * Plain bean holding an InfoType's Name and OID text and its nested ValueType; each field is null
 * until its setter is called.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoType;
import com.sydenor.dsp.model.jaxme.info.ValueType;

public class InfoTypeImpl implements InfoType {
  /**
   * Local Element "Name"
   */
  private String name;
  /**
   * Local Element "OID"
   */
  private String oid;
  /**
   * Local Element "Value"
   */
  private ValueType value;

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public void setName(final String pName) {
    this.name = pName;
  }

  @Override
  public String getOID() {
    return this.oid;
  }

  @Override
  public void setOID(final String pOID) {
    this.oid = pOID;
  }

  /**
   * Returns the stored ValueType reference itself, so changes made through it affect this bean.
   */
  @Override
  public ValueType getValue() {
    return this.value;
  }

  @Override
  public void setValue(final ValueType pValue) {
    this.value = pValue;
  }
}
