/*
 * Declares a certificate's content: a string id, raw bytes, a module name and a list of sfda
 * entries. The list has no setter, so the handler appends parsed entries to the list the getter
 * returns.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

import java.util.List;

public interface CertificateType {

    
    

    /**
     * Getter
     */
    public String getIdCertificate();

    /**
     * Setter
     */
    public void setIdCertificate(String idCertificate);

    /**
     * Getter
     */
    public byte[] getContent();

    /**
     * Setter
     */
    public void setContent(byte[] content);

    /**
     * Getter
     */
    public String getModule();

    /**
     * Setter
     */
    public void setModule(String module);

    /**
     * Getter
     */
    public List getSfda();
}
