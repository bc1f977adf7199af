/*
 * Writes an OperationResultType as SAX events for JaxMe marshalling. The outer driver emits the
 * version attribute. When an operation is set, it delegates that operation to the nested
 * OperationTypeDriver under an unqualified operation element. The nested driver writes name,
 * result and info as simple children in this order and leaves out any that are null. This is the
 * same layout as the key-creation driver, without the CSR fields.
 */
package com.sydenor.rss.admin.operation.operationresult.model.impl;

import com.sydenor.rss.admin.operation.operationresult.model.OperationResultType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OperationResultTypeDriver implements JMSAXDriver {
   public static class OperationTypeDriver implements JMSAXDriver {
      public  AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
         // The operation element carries no attributes of its own.
         AttributesImpl att = new AttributesImpl();
         return att;
      }
      public String getPreferredPrefix(String pURI) { return null; }
      public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
         OperationResultType.OperationType o = (OperationResultType.OperationType) pObject;
         String nval = o.getName();
         if (nval != null) {
            pController.marshalSimpleChild(this, "", "name", o.getName());
         }
         String sval = o.getResult();
         if (sval != null) {
            pController.marshalSimpleChild(this, "", "result", o.getResult());
         }
         String ival = o.getInfo();
         if (ival != null) {
            pController.marshalSimpleChild(this, "", "info", o.getInfo());
         }
      }
   }
   public  AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
      AttributesImpl att = new AttributesImpl();
      OperationResultType o = (OperationResultType) pObject;
      // A short cannot be null, so the version is always emitted; an object never given a version
      // is written as 0.
      att.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(o.getVersion()));
      return att;
   }
   public String getPreferredPrefix(String pURI) { return null; }
   public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
      OperationResultType o = (OperationResultType) pObject;
      OperationResultType.OperationType val = o.getOperation();
      if (val != null) {
         // The child driver holds no state, so creating a new one per call is enough.
         JMSAXDriver sax = new OperationTypeDriver();
         pController.marshal(sax, "", "operation", o.getOperation());
      }
   }
}
