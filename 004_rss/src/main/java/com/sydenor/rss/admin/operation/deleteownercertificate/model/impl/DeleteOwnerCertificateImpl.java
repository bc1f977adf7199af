/*
 * Makes the request type usable as the root element: it keeps the version, owner and certificate
 * fields and adds the element name DeleteOwnerCertificate, with no namespace, returned by
 * getQName.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.DeleteOwnerCertificate;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/** JAXB Representation of the element DeleteOwnerCertificate.
 */
public class DeleteOwnerCertificateImpl extends DeleteOwnerCertificateTypeImpl
			implements DeleteOwnerCertificate, JMElement {
   private static final QName __qName
          = new QName("", "DeleteOwnerCertificate");

   public QName getQName() { return __qName; }

}
