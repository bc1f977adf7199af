/*
 * Concrete owner element: the fields of OwnerTypeImpl plus the fixed QName owner in no namespace,
 * the same name the ModifyOwner driver and handler use.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.Owner;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class OwnerImpl extends OwnerTypeImpl implements Owner, JMElement {
    private final static QName __qName = new QName("", "owner");

    public QName getQName() {
        return __qName;
    }

}
