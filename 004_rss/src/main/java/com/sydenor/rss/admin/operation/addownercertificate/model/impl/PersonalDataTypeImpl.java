/*
 * Plain data holder for personal_data: six strings, name, name1, name2, nif, telephone and email,
 * each with a getter and setter that store the given value unchanged, null included.
 * PersonalDataTypeHandler fills it in schema order and PersonalDataTypeDriver writes back only the
 * non-null fields.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalDataType;

public class PersonalDataTypeImpl
  implements PersonalDataType
{
  private String _name;
  private String _name1;
  private String _name2;
  private String _nif;
  private String _telephone;
  private String _email;
  
  public String getName()
  {
    return _name;
  }
  
  public void setName(String pName)
  {
    _name = pName;
  }
  
  public String getName1()
  {
    return _name1;
  }
  
  public void setName1(String pName1)
  {
    _name1 = pName1;
  }
  
  public String getName2()
  {
    return _name2;
  }
  
  public void setName2(String pName2)
  {
    _name2 = pName2;
  }
  
  public String getNif()
  {
    return _nif;
  }
  
  public void setNif(String pNif)
  {
    _nif = pNif;
  }
  
  public String getTelephone()
  {
    return _telephone;
  }
  
  public void setTelephone(String pTelephone)
  {
    _telephone = pTelephone;
  }
  
  public String getEmail()
  {
    return _email;
  }
  
  public void setEmail(String pEmail)
  {
    _email = pEmail;
  }
}
