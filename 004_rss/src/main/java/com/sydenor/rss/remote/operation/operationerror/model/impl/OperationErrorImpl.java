/*
 * OperationErrorTypeImpl that also serves as a JAXMe element, reported under the unqualified name
 * OperationError.
 */
package com.sydenor.rss.remote.operation.operationerror.model.impl;

import com.sydenor.rss.remote.operation.operationerror.model.OperationError;

public class OperationErrorImpl extends OperationErrorTypeImpl implements OperationError, org.apache.ws.jaxme.JMElement {
	private static final javax.xml.namespace.QName __qName = new javax.xml.namespace.QName("", "OperationError");
	public javax.xml.namespace.QName getQName() {
		return __qName;
	}
}
