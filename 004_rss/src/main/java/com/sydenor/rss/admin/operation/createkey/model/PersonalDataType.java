/*
 * Personal details of an owner in the CreateKey model, all held as plain strings with
 * getter/setter pairs. No format is enforced here, so any checks on nif, telephone or email must
 * happen wherever these values are set.
 */
package com.sydenor.rss.admin.operation.createkey.model;

/**
 * Java interface for PersonalDataType.
 */
public interface PersonalDataType {
    public java.lang.String getName();
    public void setName( java.lang.String param);
    public java.lang.String getName1();
    public void setName1( java.lang.String param);
    public java.lang.String getName2();
    public void setName2( java.lang.String param);
    public java.lang.String getNif();
    public void setNif( java.lang.String param);
    public java.lang.String getTelephone();
    public void setTelephone( java.lang.String param);
    public java.lang.String getEmail();
    public void setEmail( java.lang.String param);
}
