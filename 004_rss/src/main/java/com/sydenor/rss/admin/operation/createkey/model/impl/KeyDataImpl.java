/*
 * Binds KeyDataType to the key_data element in the empty namespace; the CreateKey handler and
 * driver reach this child through the KeyData class's manager.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

import javax.xml.namespace.QName;

/** <p>Implementation of the interface
  * com.sydenor.rss.admin.operation.createkey.model.KeyData</p>
  */
public class KeyDataImpl
  extends com.sydenor.rss.admin.operation.createkey.model.impl.KeyDataTypeImpl
  implements com.sydenor.rss.admin.operation.createkey.model.KeyData,org.apache.ws.jaxme.JMElement
{
  private final static QName __qName = new QName("", "key_data");


  public QName getQName() { return __qName; }
}
