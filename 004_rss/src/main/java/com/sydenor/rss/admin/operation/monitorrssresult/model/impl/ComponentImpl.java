/*
 * Makes a component usable as a standalone element: it adds the fixed element name Component, in
 * no namespace, to the plain component data.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model.impl;

import com.sydenor.rss.admin.operation.monitorrssresult.model.Component;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class ComponentImpl extends ComponentTypeImpl
	implements Component,
	           JMElement {
	private static final QName __qName =
		new QName("", "Component");


	public ComponentImpl() {
	        super();
	}

	public QName getQName() { return __qName; }
}
