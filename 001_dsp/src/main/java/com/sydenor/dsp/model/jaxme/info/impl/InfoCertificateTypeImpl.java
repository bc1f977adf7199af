/*
 * Mutable data object for an InfoCertificateType. It holds nine string fields taken from XML
 * attributes and three nested objects taken from child elements, each with a getter and a setter.
 * It is created empty and filled through the setters, as the SAX handler for this type does, and
 * every field stays null until it is set.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoCertificateType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

public class InfoCertificateTypeImpl
    implements InfoCertificateType
{
  /** Default constructor
   */
  public InfoCertificateTypeImpl() {
  }

  /**
   * Attribute values are kept as the raw strings from the XML, with no parsing of dates, serial
   * numbers or key usage; a missing attribute leaves the field null.
   */
  private String authorityKeyIdentifier;
  private String keyUsage;
  private String issuerDN;
  private String notAfter;
  private String notBefore;
  private String sha1FingerPrint;
  private String serialNumber;
  private String subjectDN;
  private String version;
  /**
   * Child-element values; each stays null when its element was absent from the input.
   */
  private VerificationResultType verificationResult;
  private VerificationDetailType verificationDetail;
  private ExtendedCertificateInfoType extendedCertificateInfo;
  public String getAuthorityKeyIdentifier() {
    return authorityKeyIdentifier;
  }

  /**
   * Setters store the value as given, with no checks, so passing null clears a field.
   */
  public void setAuthorityKeyIdentifier( String pAuthorityKeyIdentifier) {
    authorityKeyIdentifier = pAuthorityKeyIdentifier;
  }

  public String getKeyUsage() {
    return keyUsage;
  }

  public void setKeyUsage( String pKeyUsage) {
    keyUsage = pKeyUsage;
  }

  public String getIssuerDN() {
    return issuerDN;
  }

  public void setIssuerDN( String pIssuerDN) {
    issuerDN = pIssuerDN;
  }

  public String getNotAfter() {
    return notAfter;
  }

  public void setNotAfter( String pNotAfter) {
    notAfter = pNotAfter;
  }

  public String getNotBefore() {
    return notBefore;
  }

  public void setNotBefore( String pNotBefore) {
    notBefore = pNotBefore;
  }

  public String getSHA1FingerPrint() {
    return sha1FingerPrint;
  }

  public void setSHA1FingerPrint( String pSHA1FingerPrint) {
    sha1FingerPrint = pSHA1FingerPrint;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber( String pSerialNumber) {
    serialNumber = pSerialNumber;
  }

  public String getSubjectDN() {
    return subjectDN;
  }

  public void setSubjectDN( String pSubjectDN) {
    subjectDN = pSubjectDN;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion( String pVersion) {
    version = pVersion;
  }

  public VerificationResultType getVerificationResult() {
    return verificationResult;
  }

  /**
   * Replaces any earlier value; the handler's state order accepts only one VerificationResult per
   * element, so it is set once during unmarshalling.
   */
  public void setVerificationResult( VerificationResultType pVerificationResult) {
    verificationResult = pVerificationResult;
  }

  public VerificationDetailType getVerificationDetail() {
    return verificationDetail;
  }

  public void setVerificationDetail( VerificationDetailType pVerificationDetail) {
    verificationDetail = pVerificationDetail;
  }

  public ExtendedCertificateInfoType getExtendedCertificateInfo() {
    return extendedCertificateInfo;
  }

  public void setExtendedCertificateInfo( ExtendedCertificateInfoType pExtendedCertificateInfo) {
    extendedCertificateInfo = pExtendedCertificateInfo;
  }

}
