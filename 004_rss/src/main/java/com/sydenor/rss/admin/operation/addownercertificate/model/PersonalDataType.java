/*
 * Six string properties describing an owner personally: three name parts, nif, telephone and
 * email. Each is read and written independently, with no ordering between the setters.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

public interface PersonalDataType
{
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
