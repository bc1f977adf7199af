/*
 * Writes a CreateKeyResultType as SAX events for JaxMe marshalling. The outer driver emits the
 * version as an attribute. When an operation is set, it hands that operation to the nested
 * OperationTypeDriver under an unqualified operation element. That driver writes name, result,
 * info, csr and csrPEM as simple children in this order, skipping any that are null. This is the
 * order CreateKeyResultTypeHandler accepts when reading.
 */
package com.sydenor.rss.admin.operation.operationresult.model.impl;

import com.sydenor.rss.admin.operation.operationresult.model.CreateKeyResultType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CreateKeyResultTypeDriver implements JMSAXDriver {
   public static class OperationTypeDriver implements JMSAXDriver {
      public  AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
         AttributesImpl att = new AttributesImpl();
         return att;
      }
      public String getPreferredPrefix(String pURI) { return null; }
      public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
         CreateKeyResultType.OperationType o = (CreateKeyResultType.OperationType) pObject;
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
         byte[] csr = o.getCsr();
         if (csr != null) {
            // The CSR bytes are written as Base64 text, which the handler decodes with the same
            // codec class. For example, the bytes 0x01 0x02 0x03 become AQID.
            pController.marshalSimpleChild(this, "", "csr", org.apache.commons.codec.binary.Base64.encodeBase64String(o.getCsr()));
         }
         String val = o.getCsrPEM();
         if (val != null) {
            pController.marshalSimpleChild(this, "", "csrPEM", o.getCsrPEM());
         }
      }
   }
   public  AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
      AttributesImpl att = new AttributesImpl();
      CreateKeyResultType o = (CreateKeyResultType) pObject;
      // A short cannot be null, so the version is always written; an object never given a version
      // yields 0.
      att.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(o.getVersion()));
      return att;
   }
   public String getPreferredPrefix(String pURI) { return null; }
   public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
      CreateKeyResultType o = (CreateKeyResultType) pObject;
      CreateKeyResultType.OperationType val = o.getOperation();
      if (val != null) {
         // The child driver holds no state, so creating a new one per call is enough.
         JMSAXDriver sax = new OperationTypeDriver();
         pController.marshal(sax, "", "operation", o.getOperation());
      }
   }
}
