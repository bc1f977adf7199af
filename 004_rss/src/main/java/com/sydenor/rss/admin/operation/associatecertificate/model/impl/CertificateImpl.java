/*
 * Gives the certificate element its fixed qualified name on top of the fields it inherits from
 * CertificateTypeImpl.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class CertificateImpl extends com.sydenor.rss.admin.operation.associatecertificate.model.impl.CertificateTypeImpl implements com.sydenor.rss.admin.operation.associatecertificate.model.Certificate, org.apache.ws.jaxme.JMElement {

    /**
     * Empty namespace, lower-case local name certificate.
     */
    private final static javax.xml.namespace.QName __qName = new javax.xml.namespace.QName("", "certificate");

    /**
     * Getter
     */
    public javax.xml.namespace.QName getQName() {
        return __qName;
    }

}
