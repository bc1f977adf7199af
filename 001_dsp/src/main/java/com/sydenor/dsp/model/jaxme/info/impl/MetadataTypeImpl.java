/*
 * Plain bean for one metadata entry: three strings, a list of values and an ignore-case flag,
 * filled by the handler and read by the driver.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataType;

import java.util.ArrayList;
import java.util.List;

public class MetadataTypeImpl implements MetadataType {
  private String metadataName;
  private String metadataType;
  private String metadataOperation;
  private List   metadataValues;
  /**
   * Stays false unless the setter is called, which is the value used when no metadata_ignoreCase
   * element was read.
   */
  private boolean   metadataIgnoreCase;

  public MetadataTypeImpl() {
    // The value list is created here and never replaced, so getMetadataValue never returns null
    // and callers append to it in place.
    metadataValues= (List) new ArrayList();
  }

  public String getMetadataName() {
    return metadataName;
  }

  public void setMetadataName( String pMetadataName) {
    metadataName= pMetadataName;
  }

  public String getMetadataType() {
    return metadataType;
  }

  public void setMetadataType( String pValue) {
    metadataType= pValue;
  }

  public String getMetadataOperation() {
    return metadataOperation;
  }

  public void setMetadataOperation( String pValue) {
    metadataOperation= pValue;
  }

  public List getMetadataValue() {
    return metadataValues;
   }

  public boolean isMetadataIgnoreCase() {
	 return metadataIgnoreCase;
  }

  public void setMetadataIgnoreCase(boolean pValue) {
	 metadataIgnoreCase= pValue;
  }

}
