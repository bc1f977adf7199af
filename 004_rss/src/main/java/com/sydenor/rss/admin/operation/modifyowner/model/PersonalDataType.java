/*
 * Identity and contact fields of an owner, each a plain string: three name fields, nif, telephone
 * and email.
 */
package com.sydenor.rss.admin.operation.modifyowner.model;

public interface PersonalDataType {
    String getName();
    void setName(String pName);
    String getName1();
    void setName1(String pName1);
    String getName2();
    void setName2(String pName2);
    String getNif();
    void setNif(String pNif);
    String getTelephone();
    void setTelephone(String pTelephone);
    String getEmail();
    void setEmail(String pEmail);
}
