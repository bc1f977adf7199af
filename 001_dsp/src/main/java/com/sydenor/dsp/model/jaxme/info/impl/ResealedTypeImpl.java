package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.ResealedType;

/** Описание класса представлено в интерфейсе {@link ResealedType}
 */
public class ResealedTypeImpl implements ResealedType {
  /**
   * Plain holder filled by ResealedTypeHandler. There are no checks, any field may be null, and
   * setters store the reference as given. timestampDate holds the raw attribute text, unparsed.
   */
  private java.lang.String timestampDate;
  private CertificateType timestampCertificate;
  private ResealedPolicyInfoType resealedPolicyInfo;

  /** Getter для атрибута "timestampDate"
   */
  public java.lang.String getTimestampDate() {
    return this.timestampDate;
  }

  /** Setter для атрибута "timestampDate"
   */
  public void setTimestampDate(java.lang.String pTimestampDate) {
    this.timestampDate = pTimestampDate;
  }

  /** Getter для элемента "timestampCertificate"
   */
  public CertificateType getTimestampCertificate() {
    return this.timestampCertificate;
  }

  /** Setter для элемента "timestampCertificate"
   */
  public void setTimestampCertificate(CertificateType pTimestampCertificate) {
    this.timestampCertificate = pTimestampCertificate;
  }

  /** Getter для элемента "resealedPolicyInfo"
   */
  public ResealedPolicyInfoType getResealedPolicyInfo() {
    return this.resealedPolicyInfo;
  }

  /** Setter для элемента "resealedPolicyInfo"
   */
  public void setResealedPolicyInfo(ResealedPolicyInfoType pResealedPolicyInfo) {
    this.resealedPolicyInfo = pResealedPolicyInfo;
  }
}
