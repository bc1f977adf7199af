/*
 * Root content of the add-owner-certificate message: a short version and one owner.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

public interface AddOwnerCertificateType
{
    short getVersion();
    
    void setVersion(short pVersion);
    
    OwnerType getOwner();
    
    void setOwner(OwnerType pOwner);
}
