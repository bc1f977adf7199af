/*
 * Unmarshals an InfoCertificateType element from SAX events. addAttribute copies nine unqualified
 * attributes into the result object, while startElement and endElement handle three optional child
 * elements that must come in a fixed order. The state field records the last child started: 0 for
 * none, 1 for VerificationResult, 2 for VerificationDetail and 3 for ExtendedCertificateInfo.
 * startElement accepts a child only if it comes later in that order than the one already seen.
 * Each child is parsed by a sub-parser pushed onto the shared unmarshaller handler, and when that
 * child closes, endElement gets the finished object and stores it through the setter that the
 * current state picks.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoCertificateType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InfoCertificateTypeHandler extends JMSAXElementParser {
  /**
   * Position in the child sequence. It starts at 0 and only grows, because each branch of
   * startElement sets a higher value than the case it sits in; after VerificationDetail it is 2,
   * so a later VerificationResult is refused.
   */
  private int state;
  @Override
  public void addAttribute( String pNamespace, String pLocalName, String pValue)
      throws SAXException {
    // A null namespace is treated as the empty one, so the unqualified attribute names below can
    // match.
    if (pNamespace == null) {
      pNamespace = "";
    }
    // result is the object this parser fills and must already be set by init; the cast throws
    // ClassCastException if it holds another type.
    final InfoCertificateType object = (InfoCertificateType) result;
    // Only unqualified attributes are mapped here; an attribute with the same local name in
    // another namespace falls through to the superclass.
    if ("".equals(pNamespace)) {
      if ("AuthorityKeyIdentifier".equals(pLocalName)) {
        object.setAuthorityKeyIdentifier(pValue);
        return;
      }
      if ("KeyUsage".equals(pLocalName)) {
        object.setKeyUsage(pValue);
        return;
      }
      if ("IssuerDN".equals(pLocalName)) {
        object.setIssuerDN(pValue);
        return;
      }
      if ("NotAfter".equals(pLocalName)) {
        object.setNotAfter(pValue);
        return;
      }
      if ("NotBefore".equals(pLocalName)) {
        object.setNotBefore(pValue);
        return;
      }
      if ("SHA1FingerPrint".equals(pLocalName)) {
        object.setSHA1FingerPrint(pValue);
        return;
      }
      if ("SerialNumber".equals(pLocalName)) {
        object.setSerialNumber(pValue);
        return;
      }
      if ("SubjectDN".equals(pLocalName)) {
        object.setSubjectDN(pValue);
        return;
      }
      if ("Version".equals(pLocalName)) {
        object.setVersion(pValue);
        return;
      }
    }
    // Any attribute not matched above, including every namespaced one, goes to the inherited
    // handling.
    super.addAttribute(pNamespace, pLocalName, pValue);
  }

  public boolean startElement( String pNamespace, String pLocalName, String pQName,
      Attributes pAtts) throws SAXException {
    // The shared handler owns the stack of element parsers; sub-parsers are registered on it and
    // given its current nesting level.
    final JMUnmarshallerHandlerImpl handler = getHandler();
    // Each case lists only the children allowed after the current one; returning false tells the
    // caller that this parser does not take the element.
    switch (state) {
      case 0:
        if ((pNamespace == null || pNamespace.length() == 0) && "VerificationResult".equals(pLocalName)) {
          state = 1;
          // The JAXB context gives the manager for the child type, which creates an empty child
          // object and the parser that will fill it.
          final JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(VerificationResultType.class);
          final Object _result = manager.getElementS();
          final JMSAXElementParser _handler = manager.getHandler();
          // init binds the sub-parser to the new object, the element name and the current level;
          // setAttributes then passes it the child's attributes before it is pushed.
          _handler.init(handler, _result, "", "VerificationResult", handler.getLevel());
          _handler.setAttributes(pAtts);
          // Once pushed, the sub-parser receives the child's content until the child ends, and
          // endElement here then gets its result.
          handler.addElementParser(_handler);
          return true;
        }
        if ((pNamespace == null || pNamespace.length() == 0) && "VerificationDetail".equals(pLocalName)) {
          state = 2;
          final JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(VerificationDetailType.class);
          final Object _result = manager.getElementS();
          final JMSAXElementParser _handler = manager.getHandler();
          _handler.init(handler, _result, "", "VerificationDetail", handler.getLevel());
          _handler.setAttributes(pAtts);
          handler.addElementParser(_handler);
          return true;
        }
        if ((pNamespace == null || pNamespace.length() == 0) && "ExtendedCertificateInfo".equals(pLocalName)) {
          state = 3;
          final JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ExtendedCertificateInfoType.class);
          final Object _result = manager.getElementS();
          final JMSAXElementParser _handler = manager.getHandler();
          _handler.init(handler, _result, "", "ExtendedCertificateInfo", handler.getLevel());
          _handler.setAttributes(pAtts);
          handler.addElementParser(_handler);
          return true;
        }
        // Any other element in state 0 is refused.
        return false;
      case 1:
        if ((pNamespace == null || pNamespace.length() == 0) && "VerificationDetail".equals(pLocalName)) {
          state = 2;
          final JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(VerificationDetailType.class);
          final Object _result = manager.getElementS();
          final JMSAXElementParser _handler = manager.getHandler();
          _handler.init(handler, _result, "", "VerificationDetail", handler.getLevel());
          _handler.setAttributes(pAtts);
          handler.addElementParser(_handler);
          return true;
        }
        if ((pNamespace == null || pNamespace.length() == 0) && "ExtendedCertificateInfo".equals(pLocalName)) {
          state = 3;
          final JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ExtendedCertificateInfoType.class);
          final Object _result = manager.getElementS();
          final JMSAXElementParser _handler = manager.getHandler();
          _handler.init(handler, _result, "", "ExtendedCertificateInfo", handler.getLevel());
          _handler.setAttributes(pAtts);
          handler.addElementParser(_handler);
          return true;
        }
        return false;
      case 2:
        if ((pNamespace == null || pNamespace.length() == 0) && "ExtendedCertificateInfo".equals(pLocalName)) {
          state = 3;
          final JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ExtendedCertificateInfoType.class);
          final Object _result = manager.getElementS();
          final JMSAXElementParser _handler = manager.getHandler();
          _handler.init(handler, _result, "", "ExtendedCertificateInfo", handler.getLevel());
          _handler.setAttributes(pAtts);
          handler.addElementParser(_handler);
          return true;
        }
        return false;
      // After ExtendedCertificateInfo no further child is accepted.
      case 3:
        return false;
      default:
        // state is only ever set to values 0 to 3 in this class, so this branch is reached only if
        // that rule is broken.
        throw new IllegalStateException("Invalid state: " + state);
    }
  }

  public void endElement( String pNamespace,
                          String pLocalName,
                          String pQName,
                          Object pResult)
      throws SAXException {
    // Called when a child pushed by startElement finishes; pResult is the object its sub-parser
    // built, and the state, not the element name alone, decides which setter receives it.
    final InfoCertificateType object = (InfoCertificateType) result;
    switch (state) {
      case 1:
        if (pNamespace == null || (pNamespace.length() == 0 && "VerificationResult".equals(pLocalName))) {
          object.setVerificationResult((VerificationResultType) pResult);
          return;
        }
        // A non-matching element leaves the switch and the method returns without storing
        // anything.
        break;
      case 2:
        if (pNamespace == null || (pNamespace.length() == 0 && "VerificationDetail".equals(pLocalName))) {
          object.setVerificationDetail((VerificationDetailType) pResult);
          return;
        }
        break;
      case 3:
        if (pNamespace == null || (pNamespace.length() == 0 && "ExtendedCertificateInfo".equals(pLocalName))) {
          object.setExtendedCertificateInfo((ExtendedCertificateInfoType) pResult);
          return;
        }
        break;
      // State 0 throws, because no child can have ended before one has started.
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Every state that startElement can set returns true, so the element is complete with any subset
   * of its three children, including none.
   */
  public boolean isFinished() {
    switch (state) {
      case 0:
        return true;
      case 1:
        return true;
      case 2:
        return true;
      case 3:
        return true;
      default:
        return false;
    }
  }
}
