package com.sydenor.rss.admin.operation.addownercertificate.model;

import java.util.List;

/**
 * A certificate with its identifier, raw content, optional key, module and its list of sfda
 * entries.
 */
public interface CertificateType
{
    String getIdCertificate();

    void setIdCertificate(String pIdCertificate);

    /**
     * DER or PEM bytes as stored. No copy is implied, so callers should not change the array they
     * get back.
     */
    byte[] getContent();

    void setContent(byte[] pContent);

    KeyType getKey();

    void setKey(KeyType pKey);

    String getModule();

    void setModule(String pModule);

    /**
     * Returns the value of the sfda property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sfda property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSfda().add(newItem);
     * </pre>
     */
    List getSfda();

}
