/*
 * Describes an owner record: an identifier, a unit and nested personal data, each readable and
 * settable.
 */
package com.sydenor.rss.admin.operation.addowner.model;

/**
 * The interface <code>OwnerType</code> maps the complexType <code>OwnerType</code>.
 */
public interface OwnerType {
    public String getIdOwner();
    public void setIdOwner(String pValue);

    public String getUnit();
    public void setUnit(String pValue);

    public PersonalDataType getPersonalData();
    public void setPersonalData(PersonalDataType pValue);
}
