/*
 * Element form of SfdaTypeImpl that adds the JaxMe element interface and reports the unqualified
 * element name sfda with an empty namespace.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.Sfda;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class SfdaImpl
  extends SfdaTypeImpl
  implements Sfda, JMElement
{
  private static final QName __qName = new QName("", "sfda");
  
  public QName getQName()
  {
    return __qName;
  }
}
