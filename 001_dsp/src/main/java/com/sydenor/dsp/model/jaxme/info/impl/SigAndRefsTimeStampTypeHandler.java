/*
 * Unmarshals a SigAndRefsTimeStampType element. addAttribute maps seven no-namespace attributes
 * onto the result object and parses the two millisecond values from text to long. The element
 * accepts at most one child, Errors. That child is parsed by a nested parser pushed in
 * startElement, and endElement stores the result. The state field moves from 0 to 1 when Errors
 * starts, and both states count as finished.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.SigAndRefsTimeStampType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Обработчик SAX для класса "SigAndRefsTimeStampType".
 * <p>Контент:</p>
 * 	<ul>
 * 		<li><b>Errors</b> (ErrorsType)</li>
 * 	</ul>
 */
public class SigAndRefsTimeStampTypeHandler extends JMSAXElementParser {
  /**
   * 0 before Errors, 1 after Errors has started. Nothing is accepted in state 1, so Errors cannot
   * repeat.
   */
  private int state;

  /**
   * Each recognized no-namespace attribute is stored and the method returns at once. Attributes
   * with an unknown name, or with a non-empty namespace, fall through to the superclass.
   */
  @Override
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue) throws SAXException {
    String nsUri;
    if (pNamespaceURI == null) {
      nsUri = "";
    } else {
      nsUri = pNamespaceURI;
    }
    SigAndRefsTimeStampType pojo = (SigAndRefsTimeStampType) result;
    if ("".equals(nsUri)) {
      if ("Date".equals(pLocalName)) {
        pojo.setDate(pValue);
        return;
      }
      if ("DateMilis".equals(pLocalName)) {
        // A parse failure is reported through parseConversionEvent instead of propagating. The
        // setter is then skipped, so for example "abc" leaves DateMilis at its previous value
        // while "42" stores 42.
        try {
          pojo.setDateMilis(getHandler().getDatatypeConverter().parseLong(pValue));
        } catch (Exception e) {
          getHandler().parseConversionEvent(
            "Failed to convert value of @DateMilis: " + pValue,
            e);
        }
        return;
      }
      if ("RequestDateReference".equals(pLocalName)) {
        pojo.setRequestDateReference(pValue);
        return;
      }
      if ("RequestDateReferenceMilis".equals(pLocalName)) {
        try {
          pojo.setRequestDateReferenceMilis(getHandler().getDatatypeConverter().parseLong(pValue));
        } catch (Exception e) {
          getHandler().parseConversionEvent(
            "Failed to convert value of @RequestDateReferenceMilis: " + pValue,
            e);
        }
        return;
      }
      if ("SHA1FingerPrint".equals(pLocalName)) {
        pojo.setSHA1FingerPrint(pValue);
        return;
      }
      if ("SubjectDN".equals(pLocalName)) {
        pojo.setSubjectDN(pValue);
        return;
      }
      if ("SignatureValue".equals(pLocalName)) {
        pojo.setSignatureValue(pValue);
        return;
      }
    }
    // Reached for any attribute that is not one of the seven names or that carries a namespace,
    // with null already normalized to "".
    super.addAttribute(nsUri, pLocalName, pValue);
  }

  public boolean startElement(String pNamespaceURI, String pLocalName,
  String pQName, Attributes pAttrs)
  throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();

    // Only Errors is accepted, and only in state 0. The state is advanced before the nested parser
    // is pushed, so endElement knows the result belongs to Errors.
    switch (state) {
      case 0:
        if ( (pNamespaceURI==null  ||  pNamespaceURI.length() == 0)  &&  "Errors".equals(pLocalName) ) {
          state = 1;

          JMManager manager =
            getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ErrorsType.class);
          Object o = manager.getElementS();
          JMSAXElementParser elementParser = manager.getHandler();
          elementParser.init(handler, o, "", "Errors", handler.getLevel());
          elementParser.setAttributes(pAttrs);
          handler.addElementParser(elementParser);
          return true;
        }
        break;

      // Once Errors has started, any further child element is refused.
      case 1:
        return false;

      default:
        throw new IllegalStateException("Invalid state: " + state);
    }

    return false;
  }

  /**
   * In state 1, pResult is the ErrorsType built by the nested parser. A name mismatch breaks out
   * and drops it.
   */
  public void endElement(String pNamespaceURI, String pLocalName,
  String pQName, Object pResult)
  throws SAXException {
    SigAndRefsTimeStampType pojo = (SigAndRefsTimeStampType) result;

    switch (state) {
      case 1:
        if ( pNamespaceURI==null  ||  (pNamespaceURI.length() == 0  &&  "Errors".equals(pLocalName)) ) {
          pojo.setErrors((ErrorsType) pResult);
          return;
        }
        break;

      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Both states are finished, so an element without Errors is complete.
   */
  public boolean isFinished() {
    switch (state) {
      case 0:
      case 1:
        return true;

      default:
        return false;
    }
  }
}
