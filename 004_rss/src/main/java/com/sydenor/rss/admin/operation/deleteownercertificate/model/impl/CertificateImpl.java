/*
 * Gives the certificate type an element identity: it keeps the id and content fields and adds the
 * element name certificate, with no namespace, returned by getQName.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.Certificate;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/** JAXB Representation of the element certificate.
 */
public class CertificateImpl extends CertificateTypeImpl
			implements Certificate, JMElement {
   private static final QName __qName
          = new QName("", "certificate");

   public QName getQName() { return __qName; }

}
