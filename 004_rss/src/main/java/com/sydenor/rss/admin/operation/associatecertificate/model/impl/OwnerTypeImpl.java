/*
 * Holds an owner's id and its certificate, filled by OwnerTypeHandler while reading XML. The
 * setters store whatever reference they are given without checks, so both fields stay null until
 * set.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class OwnerTypeImpl implements com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType {

  private String _idOwner;
  private com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType _certificate;

  public String getIdOwner() {
    return _idOwner;
  }

  public void setIdOwner(String pIdOwner) {
    _idOwner = pIdOwner;
  }
  public com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType getCertificate() {
    return _certificate;
  }

  public void setCertificate(com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType pCertificate) {
    _certificate = pCertificate;
  }
}
