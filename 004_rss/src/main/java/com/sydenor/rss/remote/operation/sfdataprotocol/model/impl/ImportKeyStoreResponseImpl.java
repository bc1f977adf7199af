/*
 * Binds the fields of ImportKeyStoreResponseTypeImpl to the root element name
 * ImportKeyStoreResponse in no namespace, returned by getQName from one shared constant.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreResponse;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class ImportKeyStoreResponseImpl
  extends ImportKeyStoreResponseTypeImpl
  implements ImportKeyStoreResponse, JMElement
{
  private static final QName __qName = new QName("", "ImportKeyStoreResponse");
  
  public QName getQName()
  {
    return __qName;
  }
}
