/*
 * Binds the QueryCertificatesRequest element to the request type: it inherits the version and
 * owner properties and adds only the element's unqualified name.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesRequest;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class QueryCertificatesRequestImpl extends QueryCertificatesRequestTypeImpl implements QueryCertificatesRequest, JMElement {

	private static final QName __qName =
		new QName("", "QueryCertificatesRequest");

	public QName getQName() { return __qName; }
}
