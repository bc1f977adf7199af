/*
 * OperationError root element implementation that inherits the version and error fields from
 * OperationErrorTypeImpl and reports its element name as OperationError in the empty namespace.
 */
package com.sydenor.rss.admin.operation.operationerror.model.impl;

import com.sydenor.rss.admin.operation.operationerror.model.OperationError;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class OperationErrorImpl
       extends OperationErrorTypeImpl
       implements OperationError, JMElement
{
    private static final QName qName =
        new QName( "", "OperationError" );


    public QName getQName() {
        return qName;
    }
}
