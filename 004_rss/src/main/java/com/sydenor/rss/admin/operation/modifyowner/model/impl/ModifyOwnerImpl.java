/*
 * Concrete ModifyOwner element: the fields of ModifyOwnerTypeImpl plus a fixed QName, ModifyOwner
 * in no namespace, which names the root element.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.ModifyOwner;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class ModifyOwnerImpl extends ModifyOwnerTypeImpl implements ModifyOwner, JMElement {
    private final static QName __qName = new QName("", "ModifyOwner");

    public QName getQName() {
        return __qName;
    }

}
