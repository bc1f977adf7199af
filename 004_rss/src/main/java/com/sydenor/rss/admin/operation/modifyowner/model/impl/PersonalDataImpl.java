/*
 * Concrete personal data element: the fields of its superclass plus the fixed QName personal_data
 * in no namespace, the name the owner driver and handler use.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.PersonalData;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class PersonalDataImpl extends PersonalDataTypeImpl implements PersonalData, JMElement {
    private final static QName __qName = new QName("", "personal_data");

    public QName getQName() {
        return __qName;
    }

}
