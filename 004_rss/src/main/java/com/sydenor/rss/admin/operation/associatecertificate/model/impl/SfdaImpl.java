/*
 * Binds the SfdaTypeImpl content to an element named sfda with no namespace; getQName always
 * returns that one shared name.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class SfdaImpl
		extends
			com.sydenor.rss.admin.operation.associatecertificate.model.impl.SfdaTypeImpl
		implements
			com.sydenor.rss.admin.operation.associatecertificate.model.Sfda,
			org.apache.ws.jaxme.JMElement {

	private static final javax.xml.namespace.QName __qName = new javax.xml.namespace.QName(
			"", "sfda");

	public javax.xml.namespace.QName getQName() {
		return __qName;
	}
}
