/*
 * Error element implementation that reuses the ErrorTypeImpl fields and reports the unqualified
 * name error, in the empty namespace, as its element name.
 */
package com.sydenor.rss.admin.operation.operationerror.model.impl;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class ErrorImpl
       extends ErrorTypeImpl
       implements com.sydenor.rss.admin.operation.operationerror.model.Error, JMElement
{
    private static final QName qName =
        new QName( "", "error" );


    public QName getQName() {
        return qName;
    }
}
