/*
 * Holds an import key store response as its handler reads it and its driver writes it. The version
 * stays 0 until set, and owner and result stay null until set and are then left out when writing.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;

public class ImportKeyStoreResponseTypeImpl
  implements ImportKeyStoreResponseType
{
  private short _version;
  private OwnerType _owner;
  private String _result;
  
  public short getVersion()
  {
    return this._version;
  }
  
  public void setVersion(short pVersion)
  {
    this._version = pVersion;
  }
  
  public OwnerType getOwner()
  {
    return this._owner;
  }
  
  public void setOwner(OwnerType pOwner)
  {
    this._owner = pOwner;
  }
  
  public String getResult()
  {
    return this._result;
  }
  
  public void setResult(String pResult)
  {
    this._result = pResult;
  }
}
