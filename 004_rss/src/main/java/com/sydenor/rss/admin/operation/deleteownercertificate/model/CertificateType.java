package com.sydenor.rss.admin.operation.deleteownercertificate.model;

/** JAXB Representation of the type of the element {@code certificate}.
 */
public interface CertificateType {

    /**
     * Raw bytes, written to and read from XML as base64 text in the content element.
     */
    byte[] getContent();
    void setContent(byte[] pContent);
    String getIdCertificate ();
    void setIdCertificate(String pIdCertificate);
}
