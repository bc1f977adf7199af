package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CRLsType;
import com.sydenor.dsp.model.jaxme.info.OCSPsType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;

/** Описание класса представлено в интерфейсе {@link RevocationInfoType}
 */
public class RevocationInfoTypeImpl implements RevocationInfoType {
  /**
   * Either field stays null when its element was absent, and the driver then leaves it out on
   * output.
   */
  private OCSPsType ocsps;
  private CRLsType crls;

  /** Getter для элемента "ocsps"
   */
  public OCSPsType getOCSPs() {
    return this.ocsps;
  }

  /** Setter для элемента "ocsps"
   */
  public void setOCSPs(OCSPsType pOCSPs) {
    this.ocsps = pOCSPs;
  }

  /** Getter для элемента "crls"
   */
  public CRLsType getCRLs() {
    return this.crls;
  }

  /** Setter для элемента "crls"
   */
  public void setCRLs(CRLsType pCRLs) {
    this.crls = pCRLs;
  }
}
