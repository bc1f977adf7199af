/*
 * Root-element form of the sign response type, adding the unqualified element name
 * RemoteSignResponse to the inherited fields for marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignResponse;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class RemoteSignResponseImpl extends RemoteSignResponseTypeImpl implements RemoteSignResponse, JMElement {
	private static final QName __qName = new QName("", "RemoteSignResponse");

	public RemoteSignResponseImpl() {
		super();
	}

	@Override
	public QName getQName() {
		return __qName;
	}
}
