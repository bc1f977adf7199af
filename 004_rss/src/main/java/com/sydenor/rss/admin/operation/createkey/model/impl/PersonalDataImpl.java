/*
 * Adds to the PersonalDataTypeImpl bean its element name, personal_data with no namespace, which
 * getQName returns from one shared static QName.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class PersonalDataImpl
extends com.sydenor.rss.admin.operation.createkey.model.impl.PersonalDataTypeImpl
	implements com.sydenor.rss.admin.operation.createkey.model.PersonalData,
	org.apache.ws.jaxme.JMElement
{
	public PersonalDataImpl() {
	}

	private static final javax.xml.namespace.QName __qName
	    = new javax.xml.namespace.QName( "", "personal_data");

	public javax.xml.namespace.QName getQName() {
		return __qName;
	}


}
