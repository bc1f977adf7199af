/*
 * Plain holder for the owner id, unit and personal data. The driver writes nothing for a null
 * field, and the handler fills the fields from an attribute, a text child and a nested element.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.OwnerType;
import com.sydenor.rss.admin.operation.modifyowner.model.PersonalDataType;

public class OwnerTypeImpl implements OwnerType {
    private String _idOwner;
    private String _unit;
    /**
     * Typed as the interface, so the PersonalData element that the handler builds can be stored
     * here directly.
     */
    private PersonalDataType _personalData;


    public OwnerTypeImpl() {
    }


    public String getIdOwner() {
        return _idOwner;
    }


    public void setIdOwner(String pIdOwner) {
        _idOwner = pIdOwner;
    }


    public String getUnit() {
        return _unit;
    }


    public void setUnit(String pUnit) {
        _unit = pUnit;
    }


    public PersonalDataType getPersonalData() {
        return _personalData;
    }


    public void setPersonalData(PersonalDataType pPersonalData) {
        _personalData = pPersonalData;
    }

}
