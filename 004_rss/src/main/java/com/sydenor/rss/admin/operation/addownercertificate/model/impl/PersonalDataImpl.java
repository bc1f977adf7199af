/*
 * Element form of PersonalDataTypeImpl, reporting the unqualified name personal_data, the same
 * name OwnerTypeDriver and OwnerTypeHandler use for this child.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalData;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class PersonalDataImpl
  extends PersonalDataTypeImpl
  implements PersonalData, JMElement
{
  private static final QName __qName = new QName("", "personal_data");
  
  public QName getQName()
  {
    return __qName;
  }
}
