/*
 * Makes the result root usable as a standalone element: it adds the fixed element name MonitorRSS,
 * in no namespace, to the plain root data.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model.impl;

import com.sydenor.rss.admin.operation.monitorrssresult.model.MonitorRSS;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class MonitorRSSImpl extends MonitorRSSTypeImpl
	implements MonitorRSS,
	           JMElement {
	private static final QName __qName =
		new QName("", "MonitorRSS");


	public MonitorRSSImpl() {
	        super();
	}

	public QName getQName() { return __qName; }
}
