/*
 * Gives a DocumentInfoTypeImpl the fixed element name DocumentInfo, with no namespace, which
 * getQName returns as JMElement requires.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfo;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class DocumentInfoImpl
    extends DocumentInfoTypeImpl
    implements DocumentInfo,
               JMElement
{
    private final static QName qName = new QName("", "DocumentInfo");

    public DocumentInfoImpl() {
    }

    public QName getQName() {
        return qName;
    }
}
