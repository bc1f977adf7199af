package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertRequest;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/**
 * Root element form of the request type, named PrepareCertRequest with no namespace.
 */
public class PrepareCertRequestImpl extends PrepareCertRequestTypeImpl implements PrepareCertRequest, JMElement {
	/**
	 * The empty namespace URI makes the root unqualified, like every child the handler accepts.
	 */
	private static final QName __qName = new QName("", "PrepareCertRequest");

	public PrepareCertRequestImpl() {
		super();
	}

	public QName getQName() {
		return __qName;
	}
}
