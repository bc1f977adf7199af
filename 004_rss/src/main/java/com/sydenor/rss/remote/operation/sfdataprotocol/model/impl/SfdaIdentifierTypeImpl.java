/*
 * Plain holder for the id and name strings of an sfda identifier, filled by
 * SfdaIdentifierTypeHandler and read by SfdaIdentifierTypeDriver. Nothing is checked, so either
 * one may stay null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;

public class SfdaIdentifierTypeImpl implements SfdaIdentifierType {
  private String _idSfda;
  private String _nombreSfda;
  public SfdaIdentifierTypeImpl() {
  }
  public String getIdSfda() {
    return _idSfda;
  }
  public void setIdSfda(String pIdSfda) {
    _idSfda = pIdSfda;
  }
  public String getNombreSfda() {
    return _nombreSfda;
  }
  public void setNombreSfda(String pNombreSfda) {
    _nombreSfda = pNombreSfda;
  }
}
