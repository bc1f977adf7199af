/*
 * Declares the content of an associate-certificate request: a short version and one owner that
 * holds the certificate. The driver writes version as an attribute and owner as a child element.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

public interface AssociateCertificateType {

    

    /**
     * Getter
     */
    public short getVersion();

    /**
     * Setter
     */
    public void setVersion(short version);

    /**
     * Getter
     */
    public com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType getOwner();

    /**
     * Setter
     */
    public void setOwner(com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType owner);

}
