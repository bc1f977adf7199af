package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DataObjectFormatType;

/**
 * Bean for DataObjectFormatType. Each field maps to an attribute of the same name with a capital
 * first letter, for example description to Description and mimeType to MimeType. The fields stay
 * null until set, and null fields are not written.
 */
public class DataObjectFormatTypeImpl
    implements DataObjectFormatType {
  private String description;
  private String objectIdentifier;
  private String mimeType;
  private String encoding;

  public DataObjectFormatTypeImpl() {
  }

  /** Returns the value of the field 'description'.
   * @return String Value of the field 'description'.
   */
  public String getDescription() {
    return description;
  }

  /** Sets the value of the field 'description'.
   * @param pDescription Value of the field 'description'.
   */
  public void setDescription(String pDescription) {
    description = pDescription;
  }

  /** Returns the value of the field 'objectIdentifier'.
   * @return String Value of the field 'objectIdentifier'.
   */
  public String getObjectIdentifier() {
    return objectIdentifier;
  }

  /** Sets the value of the field 'objectIdentifier'.
   * @param pObjectIdentifier Value of the field 'objectIdentifier'.
   */
  public void setObjectIdentifier(String pObjectIdentifier) {
    objectIdentifier = pObjectIdentifier;
  }

  /** Returns the value of the field 'mimeType'.
   * @return String Value of the field 'mimeType'.
   */
  public String getMimeType() {
    return mimeType;
  }

  /** Sets the value of the field 'mimeType'.
   * @param pMimeType Value of the field 'mimeType'.
   */
  public void setMimeType(String pMimeType) {
    mimeType = pMimeType;
  }

  /** Returns the value of the field 'encoding'.
   * @return String Value of the field 'encoding'.
   */
  public String getEncoding() {
    return encoding;
  }

  /** Sets the value of the field 'encoding'.
   * @param pEncoding Value of the field 'encoding'.
   */
  public void setEncoding(String pEncoding) {
    encoding = pEncoding;
  }
}
