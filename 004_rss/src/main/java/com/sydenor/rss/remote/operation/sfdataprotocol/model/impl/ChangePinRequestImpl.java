/*
 * Binds the ChangePinRequestType data to a root element named ChangePinRequest in the empty
 * namespace, exposed through getQName.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequest;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/**
 * Элемент - корень запроса на смену пин-кода.
 */
public class ChangePinRequestImpl
        extends ChangePinRequestTypeImpl
        implements ChangePinRequest, JMElement {
    private static final QName qName = new QName("","ChangePinRequest");

    public QName getQName() {
        return qName;
    }
}
