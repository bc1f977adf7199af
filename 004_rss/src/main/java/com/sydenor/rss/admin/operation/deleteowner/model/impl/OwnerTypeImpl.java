package com.sydenor.rss.admin.operation.deleteowner.model.impl;

import com.sydenor.rss.admin.operation.deleteowner.model.OwnerType;

/** 
 *  Implementation of the type "OwnerType". 
 */
public class OwnerTypeImpl implements OwnerType {
    /**
     * Null until set. A null id means the id_owner attribute is left out when marshalled.
     */
    private String _idOwner;
    /** 
     * Getter of the property <strong>idOwner</strong>
     * @return  Value of the property
     **/
    public String getIdOwner() {
        return _idOwner;
    }
    /** 
     * Setter of the property <strong>idOwner</strong>
     * @param pIdOwner New value of the property
     **/
    public void setIdOwner(String pIdOwner) {
        _idOwner = pIdOwner;
    }
}
