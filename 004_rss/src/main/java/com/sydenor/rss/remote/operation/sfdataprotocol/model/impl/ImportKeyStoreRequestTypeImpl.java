/*
 * Holds an import key store request as its handler reads it and its driver writes it. The version
 * is a primitive short and stays 0 until set. The owner and store stay null until set and are then
 * left out when writing.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType;

public class ImportKeyStoreRequestTypeImpl
  implements ImportKeyStoreRequestType
{
  private short _version;
  private OwnerType _owner;
  private StoreType _store;
  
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
  
  public StoreType getStore()
  {
    return this._store;
  }
  
  public void setStore(StoreType pStore)
  {
    this._store = pStore;
  }
}
