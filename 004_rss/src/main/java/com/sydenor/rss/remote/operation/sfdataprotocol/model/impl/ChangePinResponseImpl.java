/*
 * Makes a change-PIN response usable as a top-level XML element by giving
 * ChangePinResponseTypeImpl a fixed qualified name: local name ChangePinResponse in no namespace.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class ChangePinResponseImpl
     extends com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ChangePinResponseTypeImpl
     implements com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponse, JMElement {
  private final static QName __qName = new QName("", "ChangePinResponse");

  public QName getQName() {
    return __qName;
  }
}
