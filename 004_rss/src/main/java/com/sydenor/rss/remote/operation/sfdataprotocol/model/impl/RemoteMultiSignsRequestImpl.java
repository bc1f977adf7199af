/*
 * Binds the RemoteMultiSignsRequest element to its request type, inheriting all properties from
 * RemoteMultiSignsRequestTypeImpl and adding only the unqualified element name.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequest;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class RemoteMultiSignsRequestImpl extends RemoteMultiSignsRequestTypeImpl implements RemoteMultiSignsRequest, JMElement {

	private static final QName __qName =
		new QName("", "RemoteMultiSignsRequest");

	public QName getQName() { return __qName; }
}
