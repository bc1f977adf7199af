/*
 * Holds an owner's identity and contact fields as plain strings: three name parts, nif, telephone
 * and email, each with a getter and setter.
 */
package com.sydenor.rss.admin.operation.addowner.model;

/**
 * The interface <code>PersonalDataType</code> maps the complexType <code>PersonalDataType</code>.
 */
public interface PersonalDataType {
    public String getName();
    public void setName(String pValue);

    public String getName1();
    public void setName1(String pValue);

    public String getName2();
    public void setName2(String pValue);

    public String getNif();
    public void setNif(String pValue);

    public String getTelephone();
    public void setTelephone(String pValue);

    public String getEmail();
    public void setEmail(String pValue);
}
