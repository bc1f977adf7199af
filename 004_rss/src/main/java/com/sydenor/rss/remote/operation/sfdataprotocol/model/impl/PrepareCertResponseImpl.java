package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertResponse;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/**
 * Root element form of the response type, named PrepareCertResponse with no namespace.
 */
public class PrepareCertResponseImpl extends PrepareCertResponseTypeImpl implements PrepareCertResponse, JMElement {
	/**
	 * One QName shared by all instances. Its empty namespace URI matches the "" namespace the
	 * driver writes the child elements in.
	 */
	private static final QName __qName = new QName("", "PrepareCertResponse");

	public PrepareCertResponseImpl() {
		super();
	}

	public QName getQName() {
		return __qName;
	}
}
