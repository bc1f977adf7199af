package com.sydenor.rss.admin.operation.deleteowner.model.impl;

import com.sydenor.rss.admin.operation.deleteowner.model.Owner;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/** 
 *  Implementation of an element of the type "Owner". 
 */
public class OwnerImpl extends OwnerTypeImpl
                          implements Owner, JMElement {
    /**
     * "owner" must match the literal used by DeleteOwnerTypeHandler and DeleteOwnerTypeDriver, or
     * the child is not recognised.
     */
    private static final QName __qName = new QName("", "owner");
    /**
     * Returns the qualified name to use for this element.
     */
    public QName getQName() { return __qName; }
}
