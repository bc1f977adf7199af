/*
 * Properties of a modify-owner request: a short schema version and the owner being changed.
 */
package com.sydenor.rss.admin.operation.modifyowner.model;

public interface ModifyOwnerType {
    short getVersion();
    void setVersion(short pVersion);
    OwnerType getOwner();
    void setOwner(OwnerType pOwner);
}
