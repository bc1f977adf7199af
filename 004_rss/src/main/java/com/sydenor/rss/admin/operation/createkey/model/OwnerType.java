/*
 * Owner part of a CreateKey request: an id, a unit and the nested PersonalDataType, exposed as
 * getter/setter pairs.
 */
package com.sydenor.rss.admin.operation.createkey.model;

/**
 * Java interface for OwnerType.
 */
public interface OwnerType {
    public java.lang.String getIdOwner();
    public void setIdOwner( java.lang.String param);
    public java.lang.String getUnit();
    public void setUnit( java.lang.String param);
    public PersonalDataType getPersonalData();
    public void setPersonalData( PersonalDataType param);
}
