/*
 * Binds the QueryCertificatesResponse element to the response type. It inherits version, owner and
 * the certificate list, and adds only its unqualified element name.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesResponse;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class QueryCertificatesResponseImpl extends QueryCertificatesResponseTypeImpl implements QueryCertificatesResponse, JMElement {

	private static final QName __qName =
		new QName("", "QueryCertificatesResponse");

	public QName getQName() { return __qName; }
}
