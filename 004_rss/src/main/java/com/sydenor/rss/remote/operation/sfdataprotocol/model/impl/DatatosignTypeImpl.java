/*
 * Holds the values DatatosignTypeHandler reads: the idData string and the decoded bytes of data,
 * stored and returned as given by plain getters and setters.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DatatosignType;

public class DatatosignTypeImpl
  implements DatatosignType
{
  private String _idData;
  private byte[] _data;
  
  public String getIdData()
  {
    return this._idData;
  }
  
  public void setIdData(String pIdData)
  {
    this._idData = pIdData;
  }
  
  public byte[] getData()
  {
    return this._data;
  }
  
  public void setData(byte[] pData)
  {
    this._data = pData;
  }
}
