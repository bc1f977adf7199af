/*
 * Rebuilds a DocumentInfoComplexType from a Version attribute and up to two child elements,
 * VerificationResult then VerificationDetail, both in no namespace. addAttribute copies Version
 * onto the result and passes every other attribute to the superclass. The children are not parsed
 * here. startElement looks up the child type's manager in the unmarshaller's context, creates a
 * new child object, starts that manager's parser on it and registers the parser. endElement later
 * receives the finished child as pResult and stores it according to the state field.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfoComplexType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DocumentInfoComplexTypeHandler
    extends JMSAXElementParser {
  public DocumentInfoComplexTypeHandler() {
  }

  /** Add a new attribute.
   * @param pNamespaceURI The namespace URI, or the empty
   *   string.
   * @param pLocalName The attributes local name.
   * @param pValue The attributes value
   */
  @Override
  public void addAttribute(String pNamespaceURI,
                           String pLocalName,
                           String pValue)
      throws SAXException {
    // Mapping null to the empty string lets the single equals test below treat both forms of "no
    // namespace" alike.
    if (pNamespaceURI == null) {
      pNamespaceURI = "";
    }
   DocumentInfoComplexType _pObj = (DocumentInfoComplexType) result;
    if ("".equals(pNamespaceURI)) {
      if ("Version".equals(pLocalName)) {
        _pObj.setVersion(pValue);
        return;
      }
    }
    super.addAttribute(pNamespaceURI, pLocalName, pValue);
  }

  /** Start a new child element.
   */
  public boolean startElement(String pNamespaceURI,
                              String pLocalName,
                              String pQName,
                              Attributes pAttrs)
      throws SAXException {
    JMUnmarshallerHandlerImpl _pHandler = getHandler();
    // Either child may be absent, but VerificationDetail cannot come before VerificationResult:
    // once state is 2, case 2 refuses everything.
    switch(state) {
      case 0: {
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"VerificationResult".equals(pLocalName)) {
          if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"VerificationDetail".equals(pLocalName)) break;
        } else {
          state = 1;
          JMManager _pManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(VerificationResultType.class);
          Object _pChild = _pManager.getElementS();
          JMSAXElementParser _pParser = _pManager.getHandler();
          // init binds the parser to the new child object and the current level before
          // setAttributes feeds it the start tag's attributes. Then addElementParser hands the
          // parser to the unmarshaller handler.
          _pParser.init(_pHandler, _pChild, "", "VerificationResult", _pHandler.getLevel());
          _pParser.setAttributes(pAttrs);
          _pHandler.addElementParser(_pParser);
          return true;
        }
      }
      // A "VerificationDetail" element in state 0 continues here.
      case 1: {
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"VerificationDetail".equals(pLocalName)) break;
        state = 2;
        JMManager _pManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(VerificationDetailType.class);
        Object _pChild = _pManager.getElementS();
        JMSAXElementParser _pParser = _pManager.getHandler();
        _pParser.init(_pHandler, _pChild, "", "VerificationDetail", _pHandler.getLevel());
        _pParser.setAttributes(pAttrs);
        _pHandler.addElementParser(_pParser);
        return true;
      }
      case 2: break;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  /** End an element
   */
  public void endElement(String pNamespaceURI,
                         String pLocalName,
                         String pQName,
                         Object pResult)
      throws SAXException {
    DocumentInfoComplexType _pObj = (DocumentInfoComplexType) result;
    // pResult is the object built by the nested child parser. State 1 means the child that just
    // ended is VerificationResult.
    switch(state) {
      case 1: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"VerificationResult".equals(pLocalName))) break;
        _pObj.setVerificationResult((VerificationResultType) pResult);
        return;
      }
      case 2: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"VerificationDetail".equals(pLocalName))) break;
        _pObj.setVerificationDetail((VerificationDetailType) pResult);
        return;
      }
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /** Returns whether the parser has finished its job. May be
   * used by an unmarshaller controller to determine,
   * whether this class has finished, or whether further
   * elements need to be processed by subclasses.
   */
  public boolean isFinished() {
    // Every reachable state counts as finished because both children are optional. An element
    // carrying only a Version attribute stays in state 0 and is complete.
    switch(state) {
      case 0:
      case 1:
      case 2: return true;
      default: return false;
    }
  }

  /**
   * Starts at 0, becomes 1 when VerificationResult starts, and becomes 2 when VerificationDetail
   * starts from either earlier state.
   */
  private int state;
}
