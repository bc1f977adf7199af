/*
 * Gives MonitorRSSTypeImpl an element identity: getQName always returns the local name MonitorRSS
 * with the empty namespace.
 */
package com.sydenor.rss.admin.operation.monitorrss.model.impl;

import com.sydenor.rss.admin.operation.monitorrss.model.MonitorRSS;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/**
 * The class implementing element {@link
 * MonitorRSS}.
 */
public class MonitorRSSImpl extends MonitorRSSTypeImpl
  implements MonitorRSS, JMElement
{
  private static final QName __qName = new QName("", "MonitorRSS");

  public QName getQName() { return __qName; }

}
