/*
 * Plain bean for one OCSP entry: ten independent string properties with getters and setters and no
 * checks or conversion. The handler fills nine of them from attributes and one from the
 * Base64BinaryData child, and the driver writes back only those that are not null.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OCSPType;

public class OCSPTypeImpl implements OCSPType {
  /**
   * Every field starts as null, which the driver treats as absent and omits.
   */
  private String checkedCertificate;
  private String checkedSerialNumber;
  private String nextUpdate;
  private String OCSPSignerDN;
  private String producedAt;
  private String SHA1FingerPrint;
  private String source;
  private String thisUpdate;
  private String referenceDate;
  /**
   * The only property carried as element content rather than as an attribute; it keeps the text as
   * given, with no decoding here.
   */
  private String base64BinaryData;

  public OCSPTypeImpl() {
  }

  public String getCheckedCertificate() {
    return checkedCertificate;
  }

  public void setCheckedCertificate( String pCheckedCertificate) {
    checkedCertificate= pCheckedCertificate;
  }

  public String getCheckedSerialNumber() {
    return checkedSerialNumber;
  }

  public void setCheckedSerialNumber( String pCheckedSerialNumber) {
    checkedSerialNumber= pCheckedSerialNumber;
  }

  public String getNextUpdate() {
    return nextUpdate;
  }

  public void setNextUpdate( String pNextUpdate) {
    nextUpdate= pNextUpdate;
  }

  public String getOCSPSignerDN() {
    return OCSPSignerDN;
  }

  public void setOCSPSignerDN( String pOCSPSignerDN) {
    OCSPSignerDN= pOCSPSignerDN;
  }

  public String getProducedAt() {
    return producedAt;
  }

  public void setProducedAt( String pProducedAt) {
    producedAt= pProducedAt;
  }

  public String getSHA1FingerPrint() {
    return SHA1FingerPrint;
  }

  public void setSHA1FingerPrint( String pSHA1FingerPrint) {
    SHA1FingerPrint= pSHA1FingerPrint;
  }

  public String getSource() {
    return source;
  }

  public void setSource( String pSource) {
    source= pSource;
  }

  public String getThisUpdate() {
    return thisUpdate;
  }

  public void setThisUpdate( String pThisUpdate) {
    thisUpdate= pThisUpdate;
  }

  public String getReferenceDate() {
    return referenceDate;
  }

  public void setReferenceDate( String pReferenceDate) {
    referenceDate= pReferenceDate;
  }

  public String getBase64BinaryData() {
    return base64BinaryData;
  }

  public void setBase64BinaryData( String pBase64BinaryData) {
    base64BinaryData= pBase64BinaryData;
  }

  }
