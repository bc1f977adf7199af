/*
 * Holds the metadata children of one condition-values element as a list that is created empty on
 * construction.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataConditionValuesType;

import java.util.ArrayList;
import java.util.List;

public class MetadataConditionValuesTypeImpl implements MetadataConditionValuesType {
  /**
   * Local Element "metadata"
   */
  private List metadata;

  
  public MetadataConditionValuesTypeImpl() {
    this.metadata = new ArrayList();
  }

  
  /**
   * Returns the live raw list, so additions such as the handler's append change this bean
   * directly.
   */
  public List getMetadata() {
    return metadata;
  }

}
