package com.sydenor.rss.admin.operation.addowner.model;

/**
 * The interface <code>AddOwnerType</code> maps the complexType <code>AddOwnerType</code>.
 */
public interface AddOwnerType {
    /**
     * The version is a primitive short, so an unset version reads 0 and is still marshalled.
     */
    public short getVersion();
    public void setVersion(short pValue);

    public OwnerType getOwner();
    public void setOwner(OwnerType pValue);
}
