/*
 * Holds the three SignsType values as plain fields with getters and setters and no checks, so any
 * of them may be null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

/** Implementation of {@link
 *  com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType}. */
public class SignsTypeImpl implements com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType {
  private byte[] _datasigned;
  private byte[] _sign;
  private String _idData;

  public String getIdData() {
    return _idData;
  }

  public void setIdData(String pIdData) {
    _idData = pIdData;
  }

  public byte[] getDatasigned() {
    return _datasigned;
  }

  public void setDatasigned(byte[] pDatasigned) {
    // The array reference is kept as given, so later changes the caller makes to that array show
    // through getDatasigned.
    _datasigned = pDatasigned;
  }

  public byte[] getSign() {
    return _sign;
  }

  public void setSign(byte[] pSign) {
    _sign = pSign;
  }
}
