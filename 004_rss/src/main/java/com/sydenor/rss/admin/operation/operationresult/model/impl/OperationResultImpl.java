/*
 * Root element class for general operation results. It inherits all data from
 * OperationResultTypeImpl and adds only the fixed unqualified element name OperationResult.
 */
package com.sydenor.rss.admin.operation.operationresult.model.impl;

public class OperationResultImpl
      extends OperationResultTypeImpl
      implements org.apache.ws.jaxme.JMElement,com.sydenor.rss.admin.operation.operationresult.model.OperationResult {
   private final static javax.xml.namespace.QName __qName = new javax.xml.namespace.QName("", "OperationResult");
   public javax.xml.namespace.QName getQName() { return __qName; }
}
