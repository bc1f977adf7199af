/*
 * Plain bean holding the name, type and value text of one metadata document entry; each is null
 * until set and is returned as stored.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataDocumentType;

public class MetadataDocumentTypeImpl implements MetadataDocumentType {
  /**
   * Local Element "name"
   */
  private String name;
  /**
   * Local Element "type"
   */
  private String type;
  /**
   * Local Element "value"
   */
  private String value;

  /**
   * Values are returned unchanged, with no trimming or null handling.
   */
  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public void setName(final String pName) {
    this.name = pName;
  }

  @Override
  public String getType() {
    return this.type;
  }

  @Override
  public void setType(final String pType) {
    this.type = pType;
  }

  @Override
  public String getValue() {
    return this.value;
  }

  @Override
  public void setValue(final String pValue) {
    this.value = pValue;
  }
}
