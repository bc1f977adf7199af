/*
 * ErrorTypeImpl that also serves as a JAXMe element, reported under the unqualified name error
 * with an empty namespace.
 */
package com.sydenor.rss.remote.operation.operationerror.model.impl;

public class ErrorImpl extends ErrorTypeImpl implements com.sydenor.rss.remote.operation.operationerror.model.Error, org.apache.ws.jaxme.JMElement {
	private static final javax.xml.namespace.QName __qName = new javax.xml.namespace.QName("", "error");
	public javax.xml.namespace.QName getQName() {
		return __qName;
	}
}
