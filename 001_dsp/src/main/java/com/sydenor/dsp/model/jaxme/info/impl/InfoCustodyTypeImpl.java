/*
 * Data object for an InfoCustodyType: a generationDate string and a live list of InfoDocument
 * objects.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoCustodyType;

import java.util.ArrayList;
import java.util.List;

public class InfoCustodyTypeImpl
    implements InfoCustodyType
{
  /** Default constructor
   */
  public InfoCustodyTypeImpl() {
    // There is no setter, so this list is the only one; callers add entries through the reference
    // that getInfoDocument returns.
    infoDocument = new ArrayList();
  }

  private String generationDate;
  private List infoDocument;
  public String getGenerationDate() {
    return generationDate;
  }

  public void setGenerationDate( String pGenerationDate) {
    generationDate = pGenerationDate;
  }

  public List getInfoDocument() {
    return infoDocument;
  }

}
