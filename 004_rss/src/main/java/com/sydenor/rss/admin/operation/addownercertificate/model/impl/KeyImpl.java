/*
 * Binds the element name key, with no namespace, to KeyType data; getQName returns that fixed name
 * for the JaxMe runtime.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.Key;

import org.apache.ws.jaxme.JMElement;

@SuppressWarnings({"all","unchecked"})
public class KeyImpl extends KeyTypeImpl implements Key, JMElement {
private static final javax.xml.namespace.QName qName = new javax.xml.namespace.QName("", "key");
public javax.xml.namespace.QName getQName() { return qName; }

}
