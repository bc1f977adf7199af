/*
 * Reads a CreateKeyResultType back from SAX events as JaxMe unmarshalling drives it. The outer
 * parser takes the version attribute and accepts one unqualified operation child. When that child
 * starts, it creates an OperationTypeImpl and pushes a nested OperationTypeHandler for it; when
 * the child ends, it stores the finished object. Each parser tracks its position in the child
 * sequence in __state, so a false return from startElement rejects an element that arrives out of
 * order. isFinished reports whether the required children were seen.
 */
package com.sydenor.rss.admin.operation.operationresult.model.impl;

import com.sydenor.rss.admin.operation.operationresult.model.CreateKeyResultType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreateKeyResultTypeHandler extends JMSAXElementParser {
   /**
    * 0 means no operation child has started yet and 1 means it has; no element may follow.
    */
   private int __state;
   /** <p>State Machine Handler for OperationType.</p> */
   public static class OperationTypeHandler extends JMSAXElementParser {
      /**
       * State n means the nth child in the order name, result, info, csr, csrPEM was the last one
       * started. State 5 is reached from 3 or from 4, so csr can be skipped.
       */
      private int __state;
      public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
         JMUnmarshallerHandlerImpl handler = getHandler();
         switch (__state) {
            case 0: {
               // A missing namespace URI and an empty one are treated alike, because all children
               // are unqualified.
               if ((pURI == null  ||  pURI.length() == 0)  &&  "name".equals(pLocalName)) {
                  __state = 1;
                  // Marks the child as simple text content; endElement then receives that text as
                  // pResult.
                  handler.addSimpleAtomicState();
                  return true;
               }
               return false;
            }
            case 1: {
               if ((pURI == null  ||  pURI.length() == 0)  &&  "result".equals(pLocalName)) {
                  __state = 2;
                  handler.addSimpleAtomicState();
                  return true;
               }
               return false;
            }
            case 2: {
               if ((pURI == null  ||  pURI.length() == 0)  &&  "info".equals(pLocalName)) {
                  __state = 3;
                  handler.addSimpleAtomicState();
                  return true;
               }
               return false;
            }
            // After info the sequence branches: either csr comes next, or csr is skipped and
            // csrPEM follows directly.
            case 3: {
               if ((pURI == null  ||  pURI.length() == 0)  &&  "csr".equals(pLocalName)) {
                  __state = 4;
                  handler.addSimpleAtomicState();
                  return true;
               }
               if ((pURI == null  ||  pURI.length() == 0)  &&  "csrPEM".equals(pLocalName)) {
                  __state = 5;
                  handler.addSimpleAtomicState();
                  return true;
               }
               return false;
            }
            case 4: {
               if ((pURI == null  ||  pURI.length() == 0)  &&  "csrPEM".equals(pLocalName)) {
                  __state = 5;
                  handler.addSimpleAtomicState();
                  return true;
               }
               return false;
            }
            // No element may follow csrPEM.
            case 5: {
                  return false;
            }
            default: {
                  throw new IllegalStateException("Invalid state: " + __state);
            }
         }
      }

      public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws SAXException {
         // result is the OperationTypeImpl that the outer parser passed to init when the operation
         // element started.
         CreateKeyResultType.OperationType o = (CreateKeyResultType.OperationType) result;
         // The state set by startElement identifies which child has just ended, so dispatch is on
         // that state.
         switch (__state) {
            case 1: {
               if (pURI == null  ||  (pURI.length() == 0 && "name".equals(pLocalName))) {
                  o.setName((String) pResult);
               }
               return;
            }
            case 2: {
               if (pURI == null  ||  (pURI.length() == 0 && "result".equals(pLocalName))) {
                  o.setResult((String) pResult);
               }
               return;
            }
            case 3: {
               if (pURI == null  ||  (pURI.length() == 0 && "info".equals(pLocalName))) {
                  o.setInfo((String) pResult);
               }
               return;
            }
            case 4: {
               if (pURI == null  ||  (pURI.length() == 0 && "csr".equals(pLocalName))) {
                  try {
                     // Decodes the Base64 text written by the driver; for example, AQID becomes
                     // 0x01 0x02 0x03. A decoding failure is reported through parseConversionEvent
                     // rather than thrown.
                     o.setCsr(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
                  } catch (Exception e) {
                     getHandler().parseConversionEvent("Failed to convert value of csr: " + pResult, e);
                  }
               }
               return;
            }
            case 5: {
               if (pURI == null  ||  (pURI.length() == 0 && "csrPEM".equals(pLocalName))) {
                  o.setCsrPEM((String) pResult);
               }
               return;
            }
            default: {
               throw new IllegalStateException("Illegal state: " + __state);
            }
         }
      }


      /**
       * name, result and info are required, so only states 3 to 5 count as complete. An operation
       * that ends after result alone, in state 2, is not finished.
       */
      public boolean isFinished() {
         switch (__state) {
            case 3: return true;
            case 4: return true;
            case 5: return true;
            default: return false;
         }
      }
   }



   public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
      // A null namespace is normalised to empty so that the check below matches the unqualified
      // version attribute.
      if (pURI == null) { pURI = ""; }
      CreateKeyResultType o = (CreateKeyResultType) result;
      if ("".equals(pURI)  &&  "version".equals(pLocalName)) {
         try {
            // Text that does not parse as a short, such as abc, goes to parseConversionEvent
            // instead of aborting.
            o.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
         } catch (Exception e) {
            getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
         }
      } else {
         super.addAttribute(pURI, pLocalName, pValue);
      }
   }

   public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
      JMUnmarshallerHandlerImpl handler = getHandler();
      switch (__state) {
         case 0: {
            if ((pURI == null  ||  pURI.length() == 0)  &&  "operation".equals(pLocalName)) {
               __state = 1;
               // init ties the new parser to this unmarshaller, to the fresh OperationTypeImpl as
               // its result, and to the current level. addElementParser then hands it the
               // operation content.
               Object r = new CreateKeyResultTypeImpl.OperationTypeImpl();
               JMSAXElementParser sh = new OperationTypeHandler();
               sh.init(handler, r, "", "operation", handler.getLevel());
               sh.setAttributes(pAttrs);
               handler.addElementParser(sh);
               return true;
            }
            return false;
         }
         case 1: {
             return false;
         }
         default: {
               throw new IllegalStateException("Invalid state: " + __state);
         }
      }
   }

   public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws SAXException {
      CreateKeyResultType o = (CreateKeyResultType) result;
      switch (__state) {
         case 1: {
            if (pURI == null  ||  (pURI.length() == 0 && "operation".equals(pLocalName))) {
               o.setOperation((CreateKeyResultType.OperationType) pResult);
            }
            return;
         }
         default: {
            throw new IllegalStateException("Illegal state: " + __state);
         }
      }
   }


   /**
    * Finished only once the operation child has started, so a CreateKeyResult element with no
    * operation is not complete.
    */
   public boolean isFinished() {
      switch (__state) {
         case 1: return true;
         default: return false;
      }
   }
}
