/*
 * Marks the response type as a top-level element by pairing the inherited fields with the fixed
 * name RemoteMultiSignsResponse in no namespace.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponse;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class RemoteMultiSignsResponseImpl extends com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteMultiSignsResponseTypeImpl implements RemoteMultiSignsResponse, JMElement {
  private static final QName __qName = new QName("", "RemoteMultiSignsResponse");

  public QName getQName() { return __qName; }
}
