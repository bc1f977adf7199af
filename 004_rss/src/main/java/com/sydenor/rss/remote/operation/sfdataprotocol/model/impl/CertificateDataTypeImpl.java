/*
 * Mutable holder for the certificate identifier, its raw bytes and its textual info, filled by
 * CertificateDataTypeHandler and read by CertificateDataTypeDriver.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateDataType;

/**
 * Данные сертификата.
 */
public class CertificateDataTypeImpl implements CertificateDataType {
 private String _idCertificate;
 private byte[] _content;
 private String _infoCertificate;

 public String getIdCertificate() {
    return _idCertificate;
 }

  /**
   * Setting certificate identifier.
   */
 public void setIdCertificate(String pIdCertificate) {
    _idCertificate = pIdCertificate;
 }

 public byte[] getContent() {
    return _content;
 }

  /**
   * Setting the certificate.
   */
 public void setContent(byte[] pContent) {
    // Stores the caller's array reference as is, so later changes to that array show through
    // getContent.
    _content = pContent;
 }

 public String getInfoCertificate() {
    return _infoCertificate;
 }

 public void setInfoCertificate(String pInfoCertificate) {
    _infoCertificate = pInfoCertificate;
 }

}
