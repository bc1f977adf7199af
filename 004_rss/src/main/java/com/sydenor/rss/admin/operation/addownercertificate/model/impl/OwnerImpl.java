/*
 * Element form of OwnerTypeImpl that adds the JaxMe element interface and reports the unqualified
 * element name owner with an empty namespace.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.Owner;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class OwnerImpl
  extends OwnerTypeImpl
  implements Owner, JMElement
{
  private static final QName __qName = new QName("", "owner");
  
  public QName getQName()
  {
    return __qName;
  }
}
