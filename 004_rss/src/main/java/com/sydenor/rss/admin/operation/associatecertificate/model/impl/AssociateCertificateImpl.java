/*
 * Implements the AssociateCertificate root element by adding a fixed qualified name to the
 * property storage it inherits from AssociateCertificateTypeImpl.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class AssociateCertificateImpl extends com.sydenor.rss.admin.operation.associatecertificate.model.impl.AssociateCertificateTypeImpl implements com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificate, org.apache.ws.jaxme.JMElement {

    /**
     * Has no namespace and the local name AssociateCertificate; every instance shares it.
     */
    private final static javax.xml.namespace.QName __qName = new javax.xml.namespace.QName("", "AssociateCertificate");

    /**
     * Getter
     */
    public javax.xml.namespace.QName getQName() {
        return __qName;
    }

}
