/*
 * Holds a certificate's id, raw content bytes, module and sfda entries as plain fields.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class CertificateTypeImpl implements com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType {

    private String _idCertificate;

          				/**
          				 * The array is stored and returned as the same reference, so a caller's
          				 * later changes to it show up in the certificate.
          				 */
          				private byte[] _content;

          				private String _module;

          				/**
          				 * Created up front so getSfda never returns null and the handler can
          				 * append to it directly. The list is raw and holds the Sfda objects the
          				 * parser adds.
          				 */
          				private java.util.List _sfda = new java.util.ArrayList();
    
    /**
     * Getter
     */
    public String getIdCertificate() {
        return _idCertificate;
    }

    /**
     * Setter
     */
    public void setIdCertificate(String pIdCertificate) {
        _idCertificate = pIdCertificate;
    }

    /**
     * Getter
     */
    public byte[] getContent() {
        return _content;
    }

    /**
     * Setter
     */
    public void setContent(byte[] pContent) {
        _content = pContent;
    }

    /**
     * Getter
     */
    public String getModule() {
        return _module;
    }

    /**
     * Setter
     */
    public void setModule(String pModule) {
        _module = pModule;
    }

    /**
     * Getter
     */
    public java.util.List getSfda() {
        return _sfda;
    }

}
