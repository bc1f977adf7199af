/*
 * Root element class for key-creation results. It inherits all data from CreateKeyResultTypeImpl
 * and adds only the fixed unqualified element name CreateKeyResult.
 */
package com.sydenor.rss.admin.operation.operationresult.model.impl;

public class CreateKeyResultImpl
      extends CreateKeyResultTypeImpl
      implements org.apache.ws.jaxme.JMElement,com.sydenor.rss.admin.operation.operationresult.model.CreateKeyResult {
   private final static javax.xml.namespace.QName __qName = new javax.xml.namespace.QName("", "CreateKeyResult");
   public javax.xml.namespace.QName getQName() { return __qName; }
}
