/*
 * Writes an OperationErrorType as SAX events. The version always becomes an attribute. A non-null
 * error is written as a child element named error, using the driver registered for Error.
 */
package com.sydenor.rss.remote.operation.operationerror.model.impl;

import com.sydenor.rss.remote.operation.operationerror.model.ErrorType;
import com.sydenor.rss.remote.operation.operationerror.model.OperationErrorType;

import org.apache.ws.jaxme.impl.JMSAXDriver;

public class OperationErrorTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {
	public java.lang.String getPreferredPrefix(java.lang.String pURI) {
		// A null namespace is treated like the empty one, which gets the empty prefix; any other
		// namespace gets no preference.
		if (pURI == null) {
			pURI = "";
		}
		if (pURI.equals("")) {
			return "";
		}
		return null;
	}
	public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController pController, java.lang.Object o) throws org.xml.sax.SAXException {
		final org.xml.sax.helpers.AttributesImpl attr = new org.xml.sax.helpers.AttributesImpl();
		final OperationErrorType object = (OperationErrorType) o;
		// A short cannot be null, so version is written even when never set, for example as "0".
		short version = object.getVersion();
		attr.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(version));
		return attr;
	}
	public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController pController, org.xml.sax.ContentHandler pHandler, java.lang.Object o) throws org.xml.sax.SAXException {
		final OperationErrorType object = (OperationErrorType) o;
		final ErrorType _error = object.getError();
		if (_error != null) {
			final JMSAXDriver drv = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.operationerror.model.Error.class).getDriver();
			pController.marshal(drv, "", "error", object.getError());
		}
	}
}
