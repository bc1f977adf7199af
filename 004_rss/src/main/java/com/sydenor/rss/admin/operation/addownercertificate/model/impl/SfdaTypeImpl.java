/*
 * Holds the SFDA fields that are parsed from or marshalled to XML: two strings and a list of
 * parameter entries.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.SfdaType;

import java.util.ArrayList;
import java.util.List;

public class SfdaTypeImpl implements SfdaType {

  private String _idSfda;
  private String _nombreSfda;
  private List _sfdaData;

  public SfdaTypeImpl() {
    super();
    // The list is created here and getSfdaData returns this same list, so it is never null and
    // callers fill it by adding to it directly.
    _sfdaData = new ArrayList();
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

  public List getSfdaData() {
    return _sfdaData;
  }
  
}
