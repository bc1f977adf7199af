/*
 * Unmarshals an SfdaType element with a SAX state machine. startElement accepts the children
 * id_sfda, nombre_sfda and repeated sfdaData, in that order. endElement stores each finished child
 * into the result object, and isFinished reports whether the element may close. The state field is
 * shared by all three methods: it records the last accepted child so that endElement knows which
 * setter to call. Each sfdaData child is handed to a separate ParametersType parser, whose
 * finished object comes back as pResult.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.ParametersType;
import com.sydenor.rss.admin.operation.addownercertificate.model.SfdaType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements the abstract class {@link org.apache.ws.jaxme.impl.JMSAXElementParser}
 * for unmarshalling an object of type SfdaType.
 */
public class SfdaTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {

  /**
   * 0 before any child, 1 after id_sfda, 2 after nombre_sfda, 3 after at least one sfdaData. It
   * only moves forward, so for example <id_sfda/><sfdaData/><sfdaData/> goes 0, 1, 3, 3.
   */
  private int state;

  /**
   * Creates a new SfdaTypeHandler instance.
   */
  public SfdaTypeHandler() {
    
  }
  /**
   * Returns true when the child is allowed in the current state and false otherwise. A repeated or
   * out-of-order child is not accepted, such as id_sfda after nombre_sfda (state 2), and neither
   * is any child with a non-empty namespace.
   */
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      // 0: not started.
       case 0:
        // check identificador SFDA
        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                    && "id_sfda".equals(pLocalName)) {
          state = 1;
          // Simple text children are parsed by the handler itself as an atomic value, which later
          // arrives in endElement as the String pResult.
          handler.addSimpleAtomicState();
          return true;
        }
        // check nombre SFDA
        if (((pNamespaceURI == null || pNamespaceURI.length() == 0)
            && "nombre_sfda".equals(pLocalName))) {
          state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        // check parametros (key=value) SFDA
        if (((pNamespaceURI == null || pNamespaceURI.length() == 0)
            && "sfdaData".equals(pLocalName))) {
          state = 3;
          // A fresh ParametersType object and its own parser are obtained from the context
          // manager, initialised at the current nesting level and pushed onto the handler. The
          // sfdaData subtree is therefore read by that parser rather than by this one.
          JMManager m = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(ParametersType.class);
          Object pOb = m.getElementS();
          JMSAXElementParser eh = m.getHandler();
          
          eh.init(handler, pOb, "", "sfdaData", handler.getLevel());
          eh.setAttributes(pAttr);
          handler.addElementParser(eh);
          return true;
        }
        return false;
      case 1:
        // check nombre SFDA
        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                    && "nombre_sfda".equals(pLocalName)) {
          state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                    && "sfdaData".equals(pLocalName)) {
                  state = 3;
                  JMManager m = getHandler().getJMUnmarshaller()
                      .getJAXBContextImpl().getManagerS(ParametersType.class);
                  Object pOb = m.getElementS();
                  JMSAXElementParser eh = m.getHandler();
                  
                  eh.init(handler, pOb, "", "sfdaData", handler.getLevel());
                  eh.setAttributes(pAttr);

                  handler.addElementParser(eh);

                  return true;
                }
        return false;
      case 2:
        // check parametros (key=value) SFDA
        if (((pNamespaceURI == null || pNamespaceURI.length() == 0)
            && "sfdaData".equals(pLocalName))) {
          state = 3;
          JMManager m = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(ParametersType.class);
          Object pOb = m.getElementS();
          JMSAXElementParser eh = m.getHandler();

          eh.init(handler, pOb, "", "sfdaData", handler.getLevel());
          eh.setAttributes(pAttr);

          handler.addElementParser(eh);

          return true;
        }
        return false;
      // State 3 loops on itself, allowing any number of sfdaData siblings after the first.
      case 3:
        // check parametros (key=value) SFDA
        if (((pNamespaceURI == null || pNamespaceURI.length() == 0)
            && "sfdaData".equals(pLocalName))) {
          state = 3;
          JMManager m = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(ParametersType.class);
          Object pOb = m.getElementS();
          JMSAXElementParser eh = m.getHandler();

          eh.init(handler, pOb, "", "sfdaData", handler.getLevel());
          eh.setAttributes(pAttr);

          handler.addElementParser(eh);

          return true;
        }
        return false;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
  }
  
  /**
   * The state still names the child that just closed, because startElement set it when that child
   * opened. In state 3 the finished ParametersType is appended to the live list held by the
   * result.
   */
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    SfdaType sfdatype=(SfdaType) result;
    switch (state) {
      case 1:
        // set identificadorSFDA
        if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "id_sfda".equals(pLocalName))) {
          ((SfdaType) result).setIdSfda((String) pResult);
          return;
        }
  
        break;
        case 2:
          // set nombre SFDA
          if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "nombre_sfda".equals(pLocalName))) {
            ((SfdaType) result).setNombreSfda((String) pResult);
            return;
          }
          break;
       // set params
      case 3:
        if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "sfdaData".equals(pLocalName))) {
          sfdatype.getSfdaData().add(pResult);
          return;
        } 
        break;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Every state from 0 to 3 counts as finished, so an SfdaType with no children, or with only
   * id_sfda, is accepted as complete.
   */
  public boolean isFinished() { 
    switch (state) {
      case 0:
      case 1:
      case 2:
      case 3:
        return true;
      default:
        return false;
    }
  }

}
