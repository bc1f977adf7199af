package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.OwnerType;
import com.sydenor.rss.admin.operation.addowner.model.PersonalDataType;

/**
 * This class is an implementation of the interface <code>@OwnerType</code>.
 *
 */
public class OwnerTypeImpl
    implements OwnerType {
    /**
     * All three fields default to null, and null ones are omitted when marshalled.
     */
    private String _idOwner;
    private String _unit;
    private PersonalDataType _personalData;

    public OwnerTypeImpl() {
    }

    /**
     * Returns the value of the attribute <code>id_owner</code>.
     */
    public String getIdOwner() {
        return _idOwner;
    }

    /**
     * Sets the value of the attribute <code>id_owner</code>.
     * @param pValue
     */
    public void setIdOwner(String pValue) {
        _idOwner = pValue;
    }
    public String getUnit() {
        return _unit;
    }
    /**
     * The setters store values as given, with no trimming, length or null check.
     */
    public void setUnit(String pValue) {
        _unit = pValue;
    }
    public PersonalDataType getPersonalData() {
        return _personalData;
    }
    public void setPersonalData(PersonalDataType pValue) {
        _personalData = pValue;
    }
}
