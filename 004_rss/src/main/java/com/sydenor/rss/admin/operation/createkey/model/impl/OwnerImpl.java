/*
 * Binds OwnerType to the owner element in the empty namespace; the CreateKey handler and driver
 * reach this child through the Owner class's manager.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

import javax.xml.namespace.QName;

/** <p>Implementation of the interface
  * com.sydenor.rss.admin.operation.createkey.model.Owner</p>
  */
public class OwnerImpl
  extends com.sydenor.rss.admin.operation.createkey.model.impl.OwnerTypeImpl
  implements com.sydenor.rss.admin.operation.createkey.model.Owner,org.apache.ws.jaxme.JMElement
{
  private final static QName __qName = new QName("", "owner");


  public QName getQName() { return __qName; }
}
