/*
 * Holds the version and owner of an associate-certificate request as plain fields, with no
 * validation.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class AssociateCertificateTypeImpl implements com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType {

   						 /**
   						  * Defaults to 0 when no version attribute is parsed.
   						  */
   						 private short _version;

         				 /**
         				  * Stays null until set, and while it is null the driver omits the owner
         				  * element.
         				  */
         				 private com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType _owner;

    /**
     * Getter
     */
    public short getVersion() {
        return _version;
    }

    /**
     * Setter
     */
    public void setVersion(short pVersion) {
        _version = pVersion;
    }

    /**
     * Getter
     */
    public com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType getOwner() {
        return _owner;
    }

    /**
     * Setter
     */
    public void setOwner(com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType pOwner) {
        _owner = pOwner;
    }

}
