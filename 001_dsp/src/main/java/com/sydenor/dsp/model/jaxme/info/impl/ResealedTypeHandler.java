/*
 * Unmarshals a ResealedType element from SAX events into the object held in result. A no-namespace
 * timestamp_date attribute is copied straight onto that object. Child elements are accepted only
 * in the order timestamp_certificate, then resealed_policy_info. The state field records how far
 * that sequence has got: startElement advances it and hands each child to a nested parser,
 * endElement stores what that parser built, and isFinished reports whether the required first
 * child was seen.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.ResealedType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Обработчик SAX для класса "ResealedType".
 * <p>Контент:</p>
 * 	<ul>
 * 		<li><b>timestamp_certificate</b> (CertificateType)</li>
 * 		<li><b>resealed_policy_info</b> (ResealedPolicyInfoType)</li>
 * 	</ul>
 */
public class ResealedTypeHandler extends JMSAXElementParser {
  /**
   * Position in the child sequence: 0 before any child, 1 once timestamp_certificate has started,
   * 2 once resealed_policy_info has started. It only moves forward, so a repeated or out-of-order
   * child is refused.
   */
  private int state;

  /**
   * A null namespace is turned into "" first, so only a no-namespace timestamp_date matches here.
   * Every other attribute goes to the superclass with the normalized namespace.
   */
  @Override
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue) throws SAXException {
    String nsUri;
    if (pNamespaceURI == null) {
      nsUri = "";
    } else {
      nsUri = pNamespaceURI;
    }
    ResealedType pojo = (ResealedType) result;
    if ("".equals(nsUri)  &&  "timestamp_date".equals(pLocalName)) {
      pojo.setTimestampDate(pValue);
      return;
    }
    super.addAttribute(nsUri, pLocalName, pValue);
  }

  /**
   * Returns true when the element is accepted as the next child and a parser for it has been
   * pushed. Returns false when the element is not expected at this point in the sequence.
   */
  public boolean startElement(String pNamespaceURI, String pLocalName,
  String pQName, Attributes pAttrs)
  throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();

    switch (state) {
      case 0:
        if ( (pNamespaceURI==null  ||  pNamespaceURI.length() == 0)  &&  "timestamp_certificate".equals(pLocalName) ) {
          // The state is set before delegating because endElement uses it to decide which setter
          // receives the nested parser's result.
          state = 1;

          JMManager manager =
            getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificateType.class);
          Object o = manager.getElementS();
          JMSAXElementParser elementParser = manager.getHandler();
          // The nested parser builds the new child object at the handler's current level. It is
          // pushed onto the handler, so the following events go to it until the child element
          // closes.
          elementParser.init(handler, o, "", "timestamp_certificate", handler.getLevel());
          elementParser.setAttributes(pAttrs);
          handler.addElementParser(elementParser);
          return true;
        }
        break;

      case 1:
        if ( (pNamespaceURI==null  ||  pNamespaceURI.length() == 0)  &&  "resealed_policy_info".equals(pLocalName) ) {
          state = 2;

          JMManager manager =
            getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedPolicyInfoType.class);
          Object o = manager.getElementS();
          JMSAXElementParser elementParser = manager.getHandler();
          elementParser.init(handler, o, "", "resealed_policy_info", handler.getLevel());
          elementParser.setAttributes(pAttrs);
          handler.addElementParser(elementParser);
          return true;
        }
        break;

      // After resealed_policy_info has started, no further child element is accepted.
      case 2:
        return false;

      default:
        throw new IllegalStateException("Invalid state: " + state);
    }

    return false;
  }

  /**
   * pResult is the object the nested parser built, and the current state selects the setter for
   * it. When the name does not match, control reaches break and the value is not stored.
   */
  public void endElement(String pNamespaceURI, String pLocalName,
  String pQName, Object pResult)
  throws SAXException {
    ResealedType pojo = (ResealedType) result;

    switch (state) {
      case 1:
        if ( pNamespaceURI==null  ||  (pNamespaceURI.length() == 0  &&  "timestamp_certificate".equals(pLocalName)) ) {
          pojo.setTimestampCertificate((CertificateType) pResult);
          return;
        }
        break;

      case 2:
        if ( pNamespaceURI==null  ||  (pNamespaceURI.length() == 0  &&  "resealed_policy_info".equals(pLocalName)) ) {
          pojo.setResealedPolicyInfo((ResealedPolicyInfoType) pResult);
          return;
        }
        break;

      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * State 0 returns false, so the element is incomplete without timestamp_certificate. Reaching
   * state 1 is enough, which leaves resealed_policy_info optional.
   */
  public boolean isFinished() {
    switch (state) {
      case 1:
      case 2:
        return true;

      default:
        return false;
    }
  }
}
