/*
 * Reads an operation result XML element through SAX callbacks from the JaxMe unmarshaller. The
 * outer parser accepts one unprefixed operation child, creates an empty OperationTypeImpl and
 * registers a nested OperationTypeHandler with the unmarshaller. The nested handler fills name,
 * result and info in that fixed order, and the version attribute is parsed into a short. Each
 * parser keeps its own __state counter: startElement advances it, and endElement and isFinished
 * read it, so the state records which children have begun.
 */
package com.sydenor.rss.admin.operation.operationresult.model.impl;

import com.sydenor.rss.admin.operation.operationresult.model.OperationResultType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OperationResultTypeHandler extends JMSAXElementParser {
  /**
   * 0 until the operation child starts, then 1, which is the only value for which isFinished
   * reports true.
   */
  private int __state;
  
  public static class OperationTypeHandler extends JMSAXElementParser {
    /**
     * Counts the children started so far: 0 none, 1 name, 2 result, 3 info.
     */
    private int __state;
    
    public boolean startElement(final String pNamespaceURI, final String pLocalName, final String pQName, final Attributes pAttr) throws SAXException {
      final JMUnmarshallerHandlerImpl handler = getHandler();
      // Children are accepted only in the order name, result, info. An element out of order, or
      // any element after info has started, falls through and returns false, so the caller does
      // not treat it as handled here.
      switch(__state) {
        case 0:
          if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "name".equals(pLocalName)) {
            __state = 1;
            // Registers a simple atomic state for the element's text content, which endElement
            // later receives as pResult and casts to String.
            handler.addSimpleAtomicState();
            return true;
          }
          break;
        case 1:
          if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "result".equals(pLocalName)) {
            __state = 2;
            handler.addSimpleAtomicState();
            return true;
          }
          break;
        case 2:
          if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "info".equals(pLocalName)) {
            __state = 3;
            handler.addSimpleAtomicState();
            return true;
          }
          break;
        case 3:
          break;
        default:
          throw new IllegalStateException("Invalid state: " + __state);
      }
      return false;
    }
    
    public void endElement(final String pNamespaceURI, final String pLocalName, final String pQName, final Object pResult) throws SAXException {
      final OperationResultType.OperationType operation = (OperationResultType.OperationType) result;
      // The state set by the latest startElement picks the setter. For example, once name and
      // result have started the state is 2, so the closing result element stores its value through
      // setResult.
      switch(__state) {
        case 1:
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "name".equals(pLocalName))) {
            operation.setName((java.lang.String) pResult);
            return;
          }
          break;
        case 2:
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "result".equals(pLocalName))) {
            operation.setResult((java.lang.String) pResult);
            return;
          }
          break;
        case 3:
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "info".equals(pLocalName))) {
            operation.setInfo((java.lang.String) pResult);
            return;
          }
          break;
        default:
          throw new IllegalStateException("Illegal state: " + __state);
      }
    }
    
    /**
     * True only once info has started, because 3 is the last state.
     */
    public boolean isFinished() {
      switch (__state) {
        case 3:
          return true;
        default:
          return false;
      }
    }
  }

  public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
    // Turns a missing namespace into the empty string, so the single comparison below covers both
    // the null and the empty case.
    if (pURI == null) {
      pURI = "";
    }
    final OperationResultType resultType = (OperationResultType) result;
    if (("".equals(pURI))  &&  "version".equals(pLocalName)) {
      try {
        // The raw attribute text is converted to a short. A value that fails conversion is passed
        // to parseConversionEvent together with the offending text, instead of leaving this method
        // as the original exception.
        resultType.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
      } catch (Exception e) {
        getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
      }
    } else {
      // Any other attribute goes to the base parser.
      super.addAttribute(pURI, pLocalName, pValue);
    }
  }
  
  public boolean startElement(final String pNamespaceURI, final String pLocalName, final String pQName, final Attributes pAttr) throws SAXException {
    final JMUnmarshallerHandlerImpl handler = getHandler();
    switch(__state) {
      case 0:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "operation".equals(pLocalName)) {
          __state = 1;
          // A fresh operation object and nested parser are created for each operation element. The
          // init call ties them to the unmarshaller at its current level, and addElementParser
          // registers the nested parser with the unmarshaller.
          Object operationType = new OperationResultTypeImpl.OperationTypeImpl();
          JMSAXElementParser operationHandler = new OperationTypeHandler();
          operationHandler.init(handler, operationType, "", "operation", handler.getLevel());
          operationHandler.setAttributes(pAttr);
          handler.addElementParser(operationHandler);
          return true;
        }
        break;
      // A second operation element is not accepted and returns false.
      case 1:
        break;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }
  
  public void endElement(final String pNamespaceURI, final String pLocalName, final String pQName, final Object pResult) throws SAXException {
    final OperationResultType resultType = (OperationResultType) result;
    switch(__state) {
      case 1:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "operation".equals(pLocalName))) {
          // pResult is the operation object the nested parser filled in.
          resultType.setOperation((OperationResultType.OperationType) pResult);
          return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  
  public boolean isFinished() {
    switch (__state) {
      case 1:
        return true;
      default:
        return false;
    }
  }
}
