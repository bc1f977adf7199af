/*
 * Bean holding the list of metadata documents; the list is created in the constructor and the
 * getter returns that same list, which the handler appends to in place.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType;

import java.util.ArrayList;
import java.util.List;

public class MetadataDocumentValuesTypeImpl implements MetadataDocumentValuesType {
  private List metadataDocuments;

  public MetadataDocumentValuesTypeImpl() {
    metadataDocuments = new ArrayList();
  }

  public List getMetadataDocument() {
    return metadataDocuments;
  }

}
