/*
 * Turns SignsTypeImpl's content into a top-level element named signs in the empty namespace, and
 * getQName returns that single shared QName.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.Signs;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class SignsImpl
    extends SignsTypeImpl
    implements Signs, JMElement {

  private static final QName __qName =
    new QName( "", "signs" );

  public QName getQName() {
    return __qName;
  }

}
