/*
 * Binds the element name certificate, with no namespace, to CertificateType data; getQName returns
 * that fixed name for the JaxMe runtime.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.Certificate;

import org.apache.ws.jaxme.JMElement;

@SuppressWarnings({"all","unchecked"})
public class CertificateImpl extends CertificateTypeImpl implements Certificate, JMElement {
private static final javax.xml.namespace.QName qName = new javax.xml.namespace.QName("", "certificate");
public javax.xml.namespace.QName getQName() { return qName; }

}
