/*
 * Binds the fields of ImportKeyStoreRequestTypeImpl to the root element name ImportKeyStoreRequest
 * in no namespace, returned by getQName from one shared constant.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreRequest;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class ImportKeyStoreRequestImpl
  extends ImportKeyStoreRequestTypeImpl
  implements ImportKeyStoreRequest, JMElement
{
  private static final QName __qName = new QName("", "ImportKeyStoreRequest");
  
  public QName getQName()
  {
    return __qName;
  }
}
