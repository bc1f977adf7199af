/*
 * Binds the owner type to the element name owner, with no namespace, returned by getQName, so an
 * owner can be written and read as its own element.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.Owner;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/** JAXB Representation of the element owner.
 */
public class OwnerImpl extends OwnerTypeImpl
			implements Owner, JMElement {
   private static final QName __qName
          = new QName("", "owner");

   public QName getQName() { return __qName; }

}
