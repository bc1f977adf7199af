/*
 * Gives add-owner data an element identity by pairing it with the qualified name AddOwner in the
 * empty namespace.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.AddOwner;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/**
 * This class implements the element @AddOwner.
 *
 */
public class AddOwnerImpl
  extends AddOwnerTypeImpl
  implements AddOwner, JMElement
{
  private static final QName __qName = new QName("", "AddOwner");

  public QName getQName() { return __qName; }
}
