/*
 * Owner properties: an id written as an attribute, an optional unit and nested personal data.
 */
package com.sydenor.rss.admin.operation.modifyowner.model;

public interface OwnerType {
    String getIdOwner();
    void setIdOwner(String pIdOwner);
    String getUnit();
    void setUnit(String pUnit);
    PersonalDataType getPersonalData();
    void setPersonalData(PersonalDataType pPersonalData);
}
