/*
 * Plain holder for a change-PIN response: version, owner, result string and a list of sfda
 * entries, filled by the handler and read by the driver.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import java.util.ArrayList;

public class ChangePinResponseTypeImpl
     implements com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType {
  private short _version;
  private com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType _owner;
  private String _result;
  /**
   * Allocated in the constructor with no setter, so it is never null; entries are added through
   * getSfda.
   */
  private java.util.List _sfda;
  
  public ChangePinResponseTypeImpl() {
    _sfda = new ArrayList();
  }
  
  
  public short getVersion() {
    return _version;
  }


  public void setVersion(short pVersion) {
    _version = pVersion;
  }


  public com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType getOwner() {
    return _owner;
  }


  public void setOwner(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType pOwner) {
    _owner = pOwner;
  }


  public String getResult() {
    return _result;
  }


  public void setResult(String pResult) {
    _result = pResult;
  }


  public java.util.List getSfda() {
    return _sfda;
  }


}
