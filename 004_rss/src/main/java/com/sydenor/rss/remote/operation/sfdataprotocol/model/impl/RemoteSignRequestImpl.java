/*
 * Root-element form of the sign request type: it adds the unqualified element name
 * RemoteSignRequest to the fields of RemoteSignRequestTypeImpl.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignRequest;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class RemoteSignRequestImpl extends RemoteSignRequestTypeImpl implements RemoteSignRequest, JMElement {
	/**
	 * The namespace is empty, matching the unqualified element names used throughout the handlers.
	 */
	private static final QName __qName = new QName("", "RemoteSignRequest");

	public RemoteSignRequestImpl() {
		super();
	}

	@Override
	public QName getQName() {
		return __qName;
	}
}
