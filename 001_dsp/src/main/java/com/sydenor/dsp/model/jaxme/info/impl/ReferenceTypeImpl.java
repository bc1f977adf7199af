/*
 * Mutable bean behind ReferenceType, holding a URI, four boolean flags, a verification status and
 * an optional DataObjectFormat child. ReferenceTypeHandler fills it from attributes and the child
 * element, and ReferenceTypeDriver reads it back to write them out. Setters store the given value
 * with no validation.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DataObjectFormatType;
import com.sydenor.dsp.model.jaxme.info.ReferenceType;

public class ReferenceTypeImpl implements ReferenceType{

  private String uri;
  /**
   * The boolean flags default to false, and the driver writes them as explicit attributes even if
   * they were never set.
   */
  private boolean outXml;
  private boolean inSignature;
  private boolean enveloped;
  private boolean signedProperties;
  private String verificationStatus;
  private DataObjectFormatType dataObjectFormat;
  public ReferenceTypeImpl(){
  }
  public String getURI() {
    return uri;  
  }
  public void setURI(String pURI) {
    uri = pURI;
  }
  public boolean isOutXml() {
    return outXml;  
  }
  public void setOutXml(boolean pOutXml) {
    outXml = pOutXml;
  }
  public boolean isInSignature() {
    return inSignature;  
  }
  public void setInSignature(boolean pInSignature) {
    inSignature = pInSignature;
  }
  public boolean isEnveloped() {
    return enveloped;  
  }
  public void setEnveloped(boolean pEnveloped) {
    enveloped = pEnveloped;
  }
  public boolean isSignedProperties() {
    return signedProperties;  
  }
  public void setSignedProperties(boolean pSignedProperties) {
    signedProperties = pSignedProperties;
  }
  public String getVerificationStatus() {
    return verificationStatus;  
  }
  public void setVerificationStatus(String pVerificationStatus) {
    verificationStatus = pVerificationStatus;
  }
  public DataObjectFormatType getDataObjectFormat() {
    return dataObjectFormat;  
  }
  public void setDataObjectFormat(DataObjectFormatType pDataObjectFormat) {
    dataObjectFormat = pDataObjectFormat;
  }

}
