/*
 * Root-element form of InfoCustodyType: it inherits all the data and adds the fixed name
 * InfoCustody in the empty namespace.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoCustody;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

public class InfoCustodyImpl extends InfoCustodyTypeImpl implements InfoCustody, JMElement {
  private static final QName qName = new QName("", "InfoCustody");
  public QName getQName() {
    return qName;
  }
}
