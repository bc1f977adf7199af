/*
 * Makes personal data into the element personal_data, in no namespace, by adding one shared
 * qualified name.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.PersonalData;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/**
 * This class implements the element @PersonalData.
 *
 */
public class PersonalDataImpl
  extends PersonalDataTypeImpl
  implements PersonalData, JMElement
{
  private static final QName __qName = new QName("", "personal_data");

  public QName getQName() { return __qName; }
}
