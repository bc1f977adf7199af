package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.AddOwnerType;
import com.sydenor.rss.admin.operation.addowner.model.OwnerType;

/**
 * This class is an implementation of the interface <code>@AddOwnerType</code>.
 *
 */
public class AddOwnerTypeImpl
    implements AddOwnerType {
    /**
     * Version defaults to 0 and owner to null; the setters store values as given, without checks
     * or copies.
     */
    private short _version;
    private OwnerType _owner;

    public AddOwnerTypeImpl() {
    }

    /**
     * Returns the value of the attribute <code>version</code>.
     */
    public short getVersion() {
        return _version;
    }

    /**
     * Sets the value of the attribute <code>version</code>.
     * @param pValue
     */
    public void setVersion(short pValue) {
        _version = pValue;
    }
    public OwnerType getOwner() {
        return _owner;
    }
    public void setOwner(OwnerType pValue) {
        _owner = pValue;
    }
}
