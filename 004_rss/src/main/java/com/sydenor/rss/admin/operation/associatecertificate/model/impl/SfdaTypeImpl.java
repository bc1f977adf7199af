/*
 * Holds the sfda fields filled by SfdaTypeHandler and read by SfdaTypeDriver; the two strings
 * start null and the sfdaData list starts empty.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

import java.util.ArrayList;
import java.util.List;

public class SfdaTypeImpl implements com.sydenor.rss.admin.operation.associatecertificate.model.SfdaType {

  private String _idSfda;
  private String _nombreSfda;
  private List _sfdaData = new ArrayList();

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
  /**
   * Returns the stored list itself, and there is no setter, so entries are added to it directly,
   * as SfdaTypeHandler does.
   */
  public List getSfdaData() {
    return _sfdaData;
  }

}
