/*
 * Builds an InfoValidationType from SAX events with a small state machine over three optional
 * children: Certificates, CRLs and OCSPs. They are accepted only in that order and each at most
 * once. For each accepted child, startElement gets that type's manager, makes a new child object
 * and parser, and registers the parser with the shared unmarshaller handler. endElement later
 * receives the finished child and stores it on the result through the setter that the current
 * state selects, so a child's startElement must come before its endElement.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.CRLsType;
import com.sydenor.dsp.module.motor.dv.jaxme.CertificatesType;
import com.sydenor.dsp.module.motor.dv.jaxme.InfoValidationType;
import com.sydenor.dsp.module.motor.dv.jaxme.OCSPsType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InfoValidationTypeHandler extends JMSAXElementParser {
  /**
   * Holds 0 before any child, 1 after Certificates, 2 after CRLs and 3 after OCSPs; it only moves
   * forward, and that is what enforces the child order.
   */
  private int state;
  /**
   * Claims only unqualified children (null or empty URI) and returns false for anything else.
   * Example: CRLs followed by Certificates moves the state from 0 to 2, and Certificates then
   * matches no branch of case 2, so false is returned.
   */
  public boolean startElement(String pUri, String pLocalName,
                              String pQName, Attributes pAttrs)
      throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch(state) {
      case 0:
        if ((pUri == null || pUri.length() == 0)  &&  "Certificates".equals(pLocalName)) {
          state = 1;
			// The manager supplies an empty child object and the parser that fills it; init ties
			// that parser to this handler at the current level before the attributes are passed on
			// and the parser is registered.
			JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificatesType.class);
			final Object elem = manager.getElementS();
			final JMSAXElementParser dh = manager.getHandler();
			dh.init(handler, elem, "", "Certificates", handler.getLevel());
			dh.setAttributes(pAttrs);
			handler.addElementParser(dh);
			return true;
        }
        if ((pUri == null || pUri.length() == 0)  &&  "CRLs".equals(pLocalName)) {
          state = 2;
			JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CRLsType.class);
			final Object elem = manager.getElementS();
			final JMSAXElementParser dh = manager.getHandler();
			dh.init(handler, elem, "", "CRLs", handler.getLevel());
			dh.setAttributes(pAttrs);
			handler.addElementParser(dh);
			return true;
        }
        if ((pUri == null || pUri.length() == 0)  &&  "OCSPs".equals(pLocalName)) {
          state = 3;
			JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OCSPsType.class);
			final Object elem = manager.getElementS();
			final JMSAXElementParser dh = manager.getHandler();
			dh.init(handler, elem, "", "OCSPs", handler.getLevel());
			dh.setAttributes(pAttrs);
			handler.addElementParser(dh);
			return true;
        }
        break;
      // After Certificates only CRLs or OCSPs can follow, so a second Certificates is not matched.
      case 1:
        if ((pUri == null || pUri.length() == 0)  &&  "CRLs".equals(pLocalName)) {
          state = 2;
			JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CRLsType.class);
			final Object elem = manager.getElementS();
			final JMSAXElementParser dh = manager.getHandler();
			dh.init(handler, elem, "", "CRLs", handler.getLevel());
			dh.setAttributes(pAttrs);
			handler.addElementParser(dh);
			return true;
        }
        if ((pUri == null || pUri.length() == 0)  &&  "OCSPs".equals(pLocalName)) {
          state = 3;
			JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OCSPsType.class);
			final Object elem = manager.getElementS();
			final JMSAXElementParser dh = manager.getHandler();
			dh.init(handler, elem, "", "OCSPs", handler.getLevel());
			dh.setAttributes(pAttrs);
			handler.addElementParser(dh);
			return true;
        }
        break;
      case 2:
        if ((pUri == null || pUri.length() == 0)  &&  "OCSPs".equals(pLocalName)) {
          state = 3;
			JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OCSPsType.class);
			final Object elem = manager.getElementS();
			final JMSAXElementParser dh = manager.getHandler();
			dh.init(handler, elem, "", "OCSPs", handler.getLevel());
			dh.setAttributes(pAttrs);
			handler.addElementParser(dh);
			return true;
        }
        break;
      // All three children have been seen, so no further child is claimed.
      case 3:
        break;
      default:
        throw new IllegalStateException ("Invalid state: " + state);
    }
    return false;
  }

  /**
   * pResult is the object built by the parser registered in startElement, and the state set there
   * picks the setter that receives it. A call in state 0 reaches the default branch and throws.
   */
  public void endElement(String pUri, String pLocalName,
                         String pQName, Object pResult) throws SAXException {
    InfoValidationType result = (InfoValidationType) this.result;
    switch(state) {
      case 1:
        if (pUri == null || (pUri.length() == 0  &&  "Certificates".equals(pLocalName))) {
          result.setCertificates((CertificatesType)pResult);
          return;
        }
        break;
      case 2:
        if (pUri == null || (pUri.length() == 0  &&  "CRLs".equals(pLocalName))) {
          result.setCRLs((CRLsType)pResult);
          return;
        }
        break;
      case 3:
        if (pUri == null || (pUri.length() == 0  &&  "OCSPs".equals(pLocalName))) {
          result.setOCSPs((OCSPsType)pResult);
          return;
        }
        break;
      default:
        throw new IllegalStateException ("Illegal state: " + state);
    }
  }
  /**
   * Every reachable state counts as complete because every child is optional, so an element with
   * no children is accepted.
   */
  public boolean isFinished() {
    switch(state) {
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
