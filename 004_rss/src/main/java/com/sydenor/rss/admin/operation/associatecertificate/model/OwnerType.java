/*
 * Declares an owner's content: a string id, which OwnerTypeDriver writes as the id_owner
 * attribute, and one nested certificate, which it writes as the certificate child element.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

public interface OwnerType {

    

    /**
     * Getter
     */
    public String getIdOwner();

    /**
     * Setter
     */
    public void setIdOwner(String idOwner);

    /**
     * Getter
     */
    public com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType getCertificate();

    /**
     * Setter
     */
    public void setCertificate(com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType certificate);

}
