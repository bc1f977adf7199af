/*
 * Plain data holder behind the owner element: an id_owner attribute value, a unit string and
 * references to nested PersonalDataType and CertificateType objects. Setters store what they are
 * given, null included, and OwnerTypeDriver skips any null field when writing, so leaving a field
 * unset omits it from the output.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.OwnerType;
import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalDataType;

public class OwnerTypeImpl
  implements OwnerType
{
  private String _idOwner;
  private String _unit;
  private PersonalDataType _personalData;
  private CertificateType _certificate;
  
  public String getIdOwner()
  {
    return _idOwner;
  }
  
  public void setIdOwner(String pIdOwner)
  {
    _idOwner = pIdOwner;
  }
  
  public String getUnit()
  {
    return _unit;
  }
  
  public void setUnit(String pUnit)
  {
    _unit = pUnit;
  }
  
  public PersonalDataType getPersonalData()
  {
    return _personalData;
  }
  
  public void setPersonalData(PersonalDataType pPersonalData)
  {
    _personalData = pPersonalData;
  }
  
  public CertificateType getCertificate()
  {
    return _certificate;
  }
  
  public void setCertificate(CertificateType pCertificate)
  {
    _certificate = pCertificate;
  }
}
