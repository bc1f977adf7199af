/*
 * Extends the PinDataTypeImpl bean with its element name, pin_data with no namespace, which
 * getQName returns from one static QName shared by all instances.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class PinDataImpl
extends com.sydenor.rss.admin.operation.createkey.model.impl.PinDataTypeImpl
	implements com.sydenor.rss.admin.operation.createkey.model.PinData,
	org.apache.ws.jaxme.JMElement
{
	public PinDataImpl() {
	}

	private static final javax.xml.namespace.QName __qName
	    = new javax.xml.namespace.QName( "", "pin_data");

	public javax.xml.namespace.QName getQName() {
		return __qName;
	}


}
