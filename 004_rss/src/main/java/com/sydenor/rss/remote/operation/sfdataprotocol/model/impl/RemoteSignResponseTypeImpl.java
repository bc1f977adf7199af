/*
 * Holds a remote signing response in memory for the JaxMe driver and handler of the same type: a
 * short version, an owner, the signed data and the signature as byte arrays, and a list of sfda
 * entries.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignResponseType;

import java.util.ArrayList;
import java.util.List;

public class RemoteSignResponseTypeImpl implements RemoteSignResponseType {
  private short _version;
  private OwnerType _owner;
  private byte[] _datasigned;
  private byte[] _sign;
  /**
   * A raw List with no setter. It is created in the constructor, so getSfda returns a list on a
   * new object, and callers add to that returned list as the handler does.
   */
  private List _sfda;
  public RemoteSignResponseTypeImpl() {
    _sfda = new ArrayList();
  }
  public short getVersion() {
    return _version;
  }
  public void setVersion(short pVersion) {
    _version = pVersion;
  }
  public OwnerType getOwner() {
    return _owner;
  }
  public void setOwner(OwnerType pOwner) {
    _owner = pOwner;
  }
  public byte[]getDatasigned() {
    return _datasigned;
  }
  /**
   * The array reference is stored as given, so later changes to the caller's array show through
   * getDatasigned; setSign behaves the same way.
   */
  public void setDatasigned(byte[]pDatasigned) {
    _datasigned = pDatasigned;
  }
  public byte[]getSign() {
    return _sign;
  }
  public void setSign(byte[]pSign) {
    _sign = pSign;
  }
  public List getSfda() {
    return _sfda;
  }
}
