/*
 * Holds verification switches, one for checking the signature and one for checking time stamps,
 * both true by default, plus an optional StreamStore.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.xml.utils.StreamStore;

public class VerificationOptions {
  private StreamStore xmlNode = null;
  private boolean checkSignature = true;
  private boolean checkTimeStamp = true;
  
  public VerificationOptions() {
    
  }
  /**
   * Calling this() adds nothing beyond the field defaults, so both checks stay true.
   */
  public VerificationOptions(StreamStore xmlNode) {
    this();
    this.xmlNode = xmlNode;
  }
  /**
   * This constructor leaves the StreamStore null.
   */
  public VerificationOptions(boolean checkSignature, boolean checkTimeStamp) {
    this.checkSignature = checkSignature;
    this.checkTimeStamp = checkTimeStamp;
  }
  public boolean isCheckSignature() {
    return checkSignature;
  }
  public void setCheckSignature(boolean checkSignature) {
    this.checkSignature = checkSignature;
  }
  public boolean isCheckTimeStamp() {
    return checkTimeStamp;
  }
  public void setCheckTimeStamp(boolean checkTimeStamp) {
    this.checkTimeStamp = checkTimeStamp;
  }
  public StreamStore getXmlNode() {
    return xmlNode;
  }
  public void setXmlNode(StreamStore xmlNode) {
    this.xmlNode = xmlNode;
  }
}
