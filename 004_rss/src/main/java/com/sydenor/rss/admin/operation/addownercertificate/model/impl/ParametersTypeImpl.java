/*
 * Plain holder of a key string and a value string, filled by ParametersTypeHandler and read by
 * ParametersTypeDriver; nulls are stored as given.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.ParametersType;

public class ParametersTypeImpl
  implements ParametersType
{
  private String _key;
  private String _value;
  
  public String getKey()
  {
    return _key;
  }
  
  public void setKey(String pKey)
  {
    _key = pKey;
  }
  
  public String getValue()
  {
    return _value;
  }
  
  public void setValue(String pValue)
  {
    _value = pValue;
  }
}
