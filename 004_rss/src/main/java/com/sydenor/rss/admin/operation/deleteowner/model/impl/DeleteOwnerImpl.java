package com.sydenor.rss.admin.operation.deleteowner.model.impl;

import com.sydenor.rss.admin.operation.deleteowner.model.DeleteOwner;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/** 
 *  Implementation of an element of the type "DeleteOwner". 
 */
public class DeleteOwnerImpl extends DeleteOwnerTypeImpl
                          implements DeleteOwner, JMElement {
    /**
     * The root element is "DeleteOwner" in the empty namespace, while its child is lowercase
     * "owner". Both names are case-sensitive.
     */
    private static final QName __qName = new QName("", "DeleteOwner");
    /**
     * Returns the qualified name to use for this element.
     */
    public QName getQName() { return __qName; }
}
