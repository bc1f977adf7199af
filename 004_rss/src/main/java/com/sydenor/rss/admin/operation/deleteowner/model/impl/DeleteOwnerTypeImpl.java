package com.sydenor.rss.admin.operation.deleteowner.model.impl;

import com.sydenor.rss.admin.operation.deleteowner.model.DeleteOwnerType;
import com.sydenor.rss.admin.operation.deleteowner.model.OwnerType;

/** 
 *  Implementation of the type "DeleteOwnerType". 
 */
public class DeleteOwnerTypeImpl implements DeleteOwnerType {
    /**
     * Version is 0 and owner is null until set. When marshalled, the driver writes 0 and omits a
     * null owner.
     */
    private short _version;
    private OwnerType _owner;
    /** 
     * Getter of the property <strong>version</strong>
     * @return  Value of the property
     **/
    public short getVersion() {
        return _version;
    }
    /** 
     * Setter of the property <strong>version</strong>
     * @param pVersion New value of the property
     **/
    public void setVersion(short pVersion) {
        _version = pVersion;
    }
    /** 
     * Getter of the property <strong>owner</strong>
     * @return  Value of the property
     **/
    public OwnerType getOwner() {
        return _owner;
    }
    /** 
     * Setter of the property <strong>owner</strong>
     * @param pOwner New value of the property
     **/
    public void setOwner(OwnerType pOwner) {
        // The reference is stored as is, so later changes to the passed owner show here.
        _owner = pOwner;
    }
}
