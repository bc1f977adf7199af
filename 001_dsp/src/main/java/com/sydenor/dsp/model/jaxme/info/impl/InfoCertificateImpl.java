/*
 * Makes InfoCertificateType usable as a root element by pairing its inherited content with the
 * unqualified element name InfoCertificate.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoCertificate;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class InfoCertificateImpl extends InfoCertificateTypeImpl implements InfoCertificate, JMElement {
	private static final QName QNAME = new QName("", "InfoCertificate");

	public QName getQName() { return QNAME; }
}
