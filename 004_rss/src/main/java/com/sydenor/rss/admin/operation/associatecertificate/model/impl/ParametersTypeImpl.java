/*
 * Holds the key and value strings filled by ParametersTypeHandler and read by
 * ParametersTypeDriver; both start null.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class ParametersTypeImpl implements com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType {

  private String _key;
  private String _value;

  public String getKey() {
    return _key;
  }

  public void setKey(String pKey) {
    _key = pKey;
  }
  public String getValue() {
    return _value;
  }

  public void setValue(String pValue) {
    _value = pValue;
  }
}
