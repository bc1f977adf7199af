/*
 * Binds the element name AddOwnerCertificate, with no namespace, to AddOwnerCertificateType data,
 * so getQName gives the JaxMe runtime a fixed name for this root element.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.AddOwnerCertificate;

import org.apache.ws.jaxme.JMElement;

@SuppressWarnings({"all","unchecked"})
public class AddOwnerCertificateImpl extends AddOwnerCertificateTypeImpl implements AddOwnerCertificate, JMElement {
private static final javax.xml.namespace.QName qName = new javax.xml.namespace.QName("", "AddOwnerCertificate");
public javax.xml.namespace.QName getQName() { return qName; }

}
