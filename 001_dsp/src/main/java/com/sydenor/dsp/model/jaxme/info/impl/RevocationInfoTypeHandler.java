/*
 * Unmarshals a RevocationInfoType element, whose two optional children may appear in the order
 * OCSPs then CRLs. The state field tracks the last child started. startElement creates and pushes
 * a nested parser for that child, endElement stores the built object through the matching setter,
 * and isFinished accepts every state, so an empty element is complete.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CRLsType;
import com.sydenor.dsp.model.jaxme.info.OCSPsType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Обработчик SAX для класса "RevocationInfoType".
 * <p>Контент:</p>
 * 	<ul>
 * 		<li><b>OCSPs</b> (OCSPsType)</li>
 * 		<li><b>CRLs</b> (CRLsType)</li>
 * 	</ul>
 */
public class RevocationInfoTypeHandler extends JMSAXElementParser {
  /**
   * 0 before any child, 1 after OCSPs started, 2 after CRLs started. It never goes back, so
   * neither child can repeat.
   */
  private int state;

  public boolean startElement(String pNamespaceURI, String pLocalName,
  String pQName, Attributes pAttrs)
  throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();

    Object resultObject;

    switch (state) {
      // Either child may come first. Choosing CRLs here jumps straight to state 2, which means
      // OCSPs is refused afterwards, for example in the sequence CRLs then OCSPs.
      case 0:
        if ( (pNamespaceURI==null  ||  pNamespaceURI.length() == 0)  &&  "OCSPs".equals(pLocalName) ) {
          state = 1;

          JMManager manager =
            getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OCSPsType.class);
          resultObject = manager.getElementS();
          JMSAXElementParser elementParser = manager.getHandler();
          // The child parser is initialized with the new object, an empty namespace and the
          // handler's current level. It is then pushed, so it receives the child's events until
          // the child closes.
          elementParser.init(handler, resultObject, "", "OCSPs", handler.getLevel());
          elementParser.setAttributes(pAttrs);
          handler.addElementParser(elementParser);
          return true;
        }
        else if ( (pNamespaceURI==null  ||  pNamespaceURI.length() == 0)  &&  "CRLs".equals(pLocalName) ) {
          state = 2;

          JMManager manager =
            getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CRLsType.class);
          resultObject = manager.getElementS();
          JMSAXElementParser elementParser = manager.getHandler();
          elementParser.init(handler, resultObject, "", "CRLs", handler.getLevel());
          elementParser.setAttributes(pAttrs);
          handler.addElementParser(elementParser);
          return true;
        }
        break;

      // After OCSPs only CRLs is accepted.
      case 1:
        if ( (pNamespaceURI==null  ||  pNamespaceURI.length() == 0)  &&  "CRLs".equals(pLocalName) ) {
          state = 2;

          JMManager manager =
            getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CRLsType.class);
          resultObject = manager.getElementS();
          JMSAXElementParser elementParser = manager.getHandler();
          elementParser.init(handler, resultObject, "", "CRLs", handler.getLevel());
          elementParser.setAttributes(pAttrs);
          handler.addElementParser(elementParser);
          return true;
        }
        break;

      // After CRLs nothing more is accepted, and false tells the caller the element is unexpected.
      case 2:
        return false;

      default:
        throw new IllegalStateException("Invalid state: " + state);
    }

    return false;
  }

  /**
   * The state set in startElement decides whether pResult is stored as OCSPs or as CRLs. A name
   * mismatch breaks out without storing anything.
   */
  public void endElement(String pNamespaceURI, String pLocalName,
  String pQName, Object pResult)
  throws SAXException {
    RevocationInfoType pojo = (RevocationInfoType) result;

    switch (state) {
      case 1:
        if ( pNamespaceURI==null  ||  (pNamespaceURI.length() == 0  &&  "OCSPs".equals(pLocalName)) ) {
          pojo.setOCSPs((OCSPsType) pResult);
          return;
        }
        break;

      case 2:
        if ( pNamespaceURI==null  ||  (pNamespaceURI.length() == 0  &&  "CRLs".equals(pLocalName)) ) {
          pojo.setCRLs((CRLsType) pResult);
          return;
        }
        break;

      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Every reachable state counts as finished because both children are optional.
   */
  public boolean isFinished() {
    switch (state) {
      case 0:
      case 1:
      case 2:
        return true;

      default:
        return false;
    }
  }
}
