/*
 * Mutable key/value pair behind ParametersType. Both fields start null and the setters replace
 * them without checks.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType;

/**
 * Holds one key/value parameter. Both start null.
 */
public class ParametersTypeImpl implements ParametersType {
  private String _key;
  private String _value;
  public ParametersTypeImpl() {
  }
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
