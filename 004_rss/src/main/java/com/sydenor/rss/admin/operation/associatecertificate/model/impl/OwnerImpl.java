/*
 * Gives the owner element its fixed qualified name on top of the fields it inherits from
 * OwnerTypeImpl.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class OwnerImpl extends com.sydenor.rss.admin.operation.associatecertificate.model.impl.OwnerTypeImpl implements com.sydenor.rss.admin.operation.associatecertificate.model.Owner, org.apache.ws.jaxme.JMElement {

    /**
     * Empty namespace, local name owner.
     */
    private final static javax.xml.namespace.QName __qName = new javax.xml.namespace.QName("", "owner");

    /**
     * Getter
     */
    public javax.xml.namespace.QName getQName() {
        return __qName;
    }

}
