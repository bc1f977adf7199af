/*
 * Binds the CreateKey type to a root element named CreateKey in the empty namespace. It adds only
 * that qualified name to the field storage it inherits from CreateKeyTypeImpl.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

import javax.xml.namespace.QName;

/** <p>Implementation of the interface
  * com.sydenor.rss.admin.operation.createkey.model.CreateKey</p>
  */
public class CreateKeyImpl
  extends com.sydenor.rss.admin.operation.createkey.model.impl.CreateKeyTypeImpl
  implements com.sydenor.rss.admin.operation.createkey.model.CreateKey,org.apache.ws.jaxme.JMElement
{
  private final static QName __qName = new QName("", "CreateKey");


  public QName getQName() { return __qName; }
}
