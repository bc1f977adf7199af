package com.sydenor.rss.admin.operation.deleteownercertificate.model;

/** JAXB Representation of the type of the element {@code DeleteOwnerCertificate}.
 */
public interface DeleteOwnerCertificateType {

    /**
     * Written as the version attribute of the root; owner and certificate are child elements, in
     * that order.
     */
    short getVersion();
    void setVersion(short pVersion);
    OwnerType getOwner();
    void setOwner(OwnerType pOwner);
    CertificateType getCertificate();
    void setCertificate(CertificateType pCertificate);
}
