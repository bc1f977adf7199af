/*
 * Plain holder for the three optional parts of an InfoValidationType; each getter returns null
 * until its setter is called, and InfoValidationTypeHandler calls each setter at most once per
 * element.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.CRLsType;
import com.sydenor.dsp.module.motor.dv.jaxme.CertificatesType;
import com.sydenor.dsp.module.motor.dv.jaxme.InfoValidationType;
import com.sydenor.dsp.module.motor.dv.jaxme.OCSPsType;

public class InfoValidationTypeImpl
    implements InfoValidationType {
  
	private CertificatesType certificates;
	private CRLsType cRLs;
	private OCSPsType oCSPs;

	public CertificatesType getCertificates() {
    return certificates;
  }
  public void setCertificates(CertificatesType pCertificates) {
    certificates = pCertificates;
  }
	public CRLsType getCRLs() {
    return cRLs;
  }
  public void setCRLs(CRLsType pCRLs) {
    cRLs = pCRLs;
  }
	public OCSPsType getOCSPs() {
    return oCSPs;
  }
  public void setOCSPs(OCSPsType pOCSPs) {
    oCSPs = pOCSPs;
  }
}
