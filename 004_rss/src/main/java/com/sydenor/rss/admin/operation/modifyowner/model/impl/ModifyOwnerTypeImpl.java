/*
 * Plain holder for the version and owner of a modify-owner request. The driver and handler classes
 * read and set these fields through the interface.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.ModifyOwnerType;
import com.sydenor.rss.admin.operation.modifyowner.model.OwnerType;

public class ModifyOwnerTypeImpl implements ModifyOwnerType {
    /**
     * Stays 0 until it is set.
     */
    private short _version;
    private OwnerType _owner;


    public ModifyOwnerTypeImpl() {
    }


    public short getVersion() {
        return _version;
    }


    public void setVersion(short pVersion) {
        _version = pVersion;
    }


    public OwnerType getOwner() {
        return _owner;
    }


    public void setOwner(OwnerType pOwner) {
        _owner = pOwner;
    }

}
