/*
 * Binds SignatureInfoTypeImpl's content to a top-level SignatureInfo element by adding getQName,
 * which returns a shared no-namespace QName constant.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.SignatureInfo;

import javax.xml.namespace.QName;

import org.apache.ws.jaxme.JMElement;

/** Описание класса представлено в интерфейсе {@link SignatureInfo}
 */
public class SignatureInfoImpl extends SignatureInfoTypeImpl implements SignatureInfo, JMElement {
  private static final QName QNAME = new QName("", "SignatureInfo");

  public QName getQName() { return QNAME; }
}
