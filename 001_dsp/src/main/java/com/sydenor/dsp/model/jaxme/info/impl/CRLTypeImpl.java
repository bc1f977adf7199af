/*
 * Mutable holder behind the CRLType interface: every property is a private field whose getter and
 * setter return and store the value unchanged. The CRL handler fills it while unmarshalling. All
 * values stay in the text form read from the XML, except the CRL number.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CRLType;

public class CRLTypeImpl implements CRLType {
  /**
   * Primitive long, so an object whose CRL number was never set, or whose conversion failed, reads
   * as 0 rather than null.
   */
  private long crlNumber;
  /**
   * Dates are kept as the raw attribute text; nothing here parses or checks them.
   */
  private String referenceDate;
  private String checkedCertificate;
  private String checkedSerialNumber;
  private String issuerDN;
  private String notAfter;
  private String notBefore;
  private String sHA1FingerPrint;
  private String source;
  /**
   * Text of the Base64BinaryData child, kept as an encoded string; null until set.
   */
  private String base64BinaryData;

  public long getCRLNumber() {
    return crlNumber;
  }

  public void setCRLNumber(long pCRLNumber) {
    crlNumber = pCRLNumber;
  }

  public String getReferenceDate() {
    return referenceDate;
  }

  public void setReferenceDate(String pReferenceDate) {
    referenceDate = pReferenceDate;
  }

  public String getCheckedCertificate() {
    return checkedCertificate;
  }

  public void setCheckedCertificate(String pCheckedCertificate) {
    checkedCertificate = pCheckedCertificate;
  }

  public String getCheckedSerialNumber() {
    return checkedSerialNumber;
  }

  public void setCheckedSerialNumber(String pCheckedSerialNumber) {
    checkedSerialNumber = pCheckedSerialNumber;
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

  public String getSource() {
    return source;
  }

  public void setSource(String pSource) {
    source = pSource;
  }

  public String getBase64BinaryData() {
    return base64BinaryData;
  }

  public void setBase64BinaryData(String pBase64BinaryData) {
    base64BinaryData = pBase64BinaryData;
  }
}
