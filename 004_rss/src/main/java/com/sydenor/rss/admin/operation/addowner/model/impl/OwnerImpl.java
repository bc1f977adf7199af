/*
 * Turns owner data into the element named owner, in no namespace, by adding a fixed qualified
 * name.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.Owner;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/**
 * This class implements the element @Owner.
 *
 */
public class OwnerImpl
  extends OwnerTypeImpl
  implements Owner, JMElement
{
  private static final QName __qName = new QName("", "owner");

  public QName getQName() { return __qName; }
}
