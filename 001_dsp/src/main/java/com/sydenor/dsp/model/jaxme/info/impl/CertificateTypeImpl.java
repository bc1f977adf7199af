/*
 * Mutable holder behind the CertificateType interface. Twelve string properties mirror the
 * Certificate attributes, infoCert holds the parsed nested child, and base64BinaryData holds the
 * encoded certificate text. Accessors store and return values unchanged, with no checks. The
 * certificate handler fills the fields, and the driver reads them back, treating null as absent.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.InfoCertType;

public class CertificateTypeImpl implements CertificateType {
  /**
   * Every attribute field starts as null, which the driver treats as "do not write"; setting a
   * field back to null drops that attribute from the output.
   */
  private String id;
  private String authorityKeyIdentifier;
  private String keyUsage;
  private String issuerDN;
  private String notAfter;
  private String notBefore;
  private String sHA1FingerPrint;
  private String serialNumber;
  private String subjectDN;
  private String verificationStatus;
  private String source;
  private String referenceDate;
  /**
   * infoCert and base64BinaryData are independent fields here; if both are set, the driver writes
   * both children, InfoCert first.
   */
  private InfoCertType infoCert;
  private String base64BinaryData;

  public String getId() {
    return id;
  }

  public void setId(String pId) {
    id = pId;
  }

  public String getAuthorityKeyIdentifier() {
    return authorityKeyIdentifier;
  }

  public void setAuthorityKeyIdentifier(String pAuthorityKeyIdentifier) {
    authorityKeyIdentifier = pAuthorityKeyIdentifier;
  }

  public String getKeyUsage() {
    return keyUsage;
  }

  public void setKeyUsage(String pKeyUsage) {
    keyUsage = pKeyUsage;
  }

  public String getIssuerDN() {
    return issuerDN;
  }

  public void setIssuerDN(String pIssuerDN) {
    issuerDN = pIssuerDN;
  }

  public String getNotAfter() {
    return notAfter;
  }

  public void setNotAfter(String pNotAfter) {
    notAfter = pNotAfter;
  }

  public String getNotBefore() {
    return notBefore;
  }

  public void setNotBefore(String pNotBefore) {
    notBefore = pNotBefore;
  }

  public String getSHA1FingerPrint() {
    return sHA1FingerPrint;
  }

  public void setSHA1FingerPrint(String pSHA1FingerPrint) {
    sHA1FingerPrint = pSHA1FingerPrint;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String pSerialNumber) {
    serialNumber = pSerialNumber;
  }

  public String getSubjectDN() {
    return subjectDN;
  }

  public void setSubjectDN(String pSubjectDN) {
    subjectDN = pSubjectDN;
  }

  public String getVerificationStatus() {
    return verificationStatus;
  }

  public void setVerificationStatus(String pVerificationStatus) {
    verificationStatus = pVerificationStatus;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String pSource) {
    source = pSource;
  }

  public String getReferenceDate() {
    return referenceDate;
  }

  public void setReferenceDate(String pReferenceDate) {
    referenceDate = pReferenceDate;
  }

  public InfoCertType getInfoCert() {
    return infoCert;
  }

  /**
   * Stores the reference as given, so later changes to the InfoCertType object show through
   * getInfoCert.
   */
  public void setInfoCert(InfoCertType pInfoCert) {
    infoCert = pInfoCert;
  }

  public String getBase64BinaryData() {
    return base64BinaryData;
  }

  public void setBase64BinaryData(String pBase64BinaryData) {
    base64BinaryData = pBase64BinaryData;
  }
}
