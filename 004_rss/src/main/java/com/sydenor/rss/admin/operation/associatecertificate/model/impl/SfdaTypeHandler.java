/*
 * Reads an sfda-type element with an optional id_sfda, an optional nombre_sfda and any number of
 * sfdaData children, accepted only in that order. __state records the last child seen: 0 none, 1
 * id_sfda, 2 nombre_sfda, 3 sfdaData. startElement checks each incoming unqualified element
 * against what may still follow. Text children register a simple atomic state, while each sfdaData
 * goes to a ParametersType child parser pushed onto the unmarshaller. endElement uses __state to
 * pick the field that receives the finished value.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class SfdaTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {

  // position in the expected sequence of child elements; 3 repeats for each sfdaData
  private int __state;

  public boolean startElement(String pURI, String pLocalName, String pQName, org.xml.sax.Attributes pAttr)
      throws org.xml.sax.SAXException {
    org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = (org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl) getHandler();
    switch(__state) {
      // With nothing seen yet, any of the three children may open, because the earlier ones are
      // optional. Example: if sfdaData comes first the state jumps straight to 3, after which
      // id_sfda and nombre_sfda are refused.
      case 0: if ((pURI == null  ||  pURI.length() == 0)  &&  ("id_sfda".equals(pLocalName))) {
                    __state = 1;
                    handler.addSimpleAtomicState();
                    return true;
              } else if ((pURI == null  ||  pURI.length() == 0)  &&  ("nombre_sfda".equals(pLocalName))) {
                    __state = 2;
                    handler.addSimpleAtomicState();
                    return true;
              } else if ((pURI == null  ||  pURI.length() == 0)  &&  ("sfdaData".equals(pLocalName))) {
                    __state = 3;
                    // Each sfdaData gets a new ParametersType object and its own parser,
                    // initialised at the current level with the start tag's attributes. The parser
                    // is pushed onto the handler so the key and value children are read by
                    // ParametersTypeHandler until this element closes.
                    org.apache.ws.jaxme.JMManager man = (org.apache.ws.jaxme.JMManager) ((org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl) getHandler()).getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType.class);
                    Object childResult = man.getElementS();
                    org.apache.ws.jaxme.impl.JMSAXElementParser childHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) man.getHandler();
                    childHandler.init(handler, childResult, "", "sfdaData", handler.getLevel());
                    childHandler.setAttributes(pAttr);
                    handler.addElementParser(childHandler);
                    return true;
              } else {
                    return false;
              }
      // id_sfda has already been read, so a second id_sfda returns false; only nombre_sfda or
      // sfdaData may follow.
      case 1: if ((pURI == null  ||  pURI.length() == 0)  &&  ("nombre_sfda".equals(pLocalName))) {
                    __state = 2;
                    handler.addSimpleAtomicState();
                    return true;
              } else if ((pURI == null  ||  pURI.length() == 0)  &&  ("sfdaData".equals(pLocalName))) {
                    __state = 3;
                    org.apache.ws.jaxme.JMManager man = (org.apache.ws.jaxme.JMManager) ((org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl) getHandler()).getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType.class);
                    Object childResult = man.getElementS();
                    org.apache.ws.jaxme.impl.JMSAXElementParser childHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) man.getHandler();
                    childHandler.init(handler, childResult, "", "sfdaData", handler.getLevel());
                    childHandler.setAttributes(pAttr);
                    handler.addElementParser(childHandler);
                    return true;
              } else {
                    return false;
              }
      // After nombre_sfda only sfdaData may follow.
      case 2: if ((pURI == null  ||  pURI.length() == 0)  &&  ("sfdaData".equals(pLocalName))) {
                    __state = 3;
                    org.apache.ws.jaxme.JMManager man = (org.apache.ws.jaxme.JMManager) ((org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl) getHandler()).getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType.class);
                    Object childResult = man.getElementS();
                    org.apache.ws.jaxme.impl.JMSAXElementParser childHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) man.getHandler();
                    childHandler.init(handler, childResult, "", "sfdaData", handler.getLevel());
                    childHandler.setAttributes(pAttr);
                    handler.addElementParser(childHandler);
                    return true;
              } else {
                    return false;
              }
      // The state stays at 3, so sfdaData may repeat without limit and every other element is
      // refused. Example: id_sfda, sfdaData, sfdaData pass through states 1, 3, 3 and leave two
      // list entries.
      case 3: if ((pURI == null  ||  pURI.length() == 0)  &&  ("sfdaData".equals(pLocalName))) {
                    __state = 3;
                    org.apache.ws.jaxme.JMManager man = (org.apache.ws.jaxme.JMManager) ((org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl) getHandler()).getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType.class);
                    Object childResult = man.getElementS();
                    org.apache.ws.jaxme.impl.JMSAXElementParser childHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) man.getHandler();
                    childHandler.init(handler, childResult, "", "sfdaData", handler.getLevel());
                    childHandler.setAttributes(pAttr);
                    handler.addElementParser(childHandler);
                    return true;
              } else {
                    return false;
              }
      default: throw new IllegalStateException("Invalid state: " + __state);
    }
  }

  public void endElement(String pURI, String pLocalName, String pQName, Object pResult)
      throws org.xml.sax.SAXException {
    com.sydenor.rss.admin.operation.associatecertificate.model.SfdaType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.SfdaType) result;
    switch(__state) {
      // Text children have no nested starts, so the state still names the element that is closing.
      case 1: if (pURI == null  ||  (pURI.length() == 0  &&  "id_sfda".equals(pLocalName))) {
                    obj.setIdSfda((String) pResult);
                    return;
              } else {
                    return;
              }
      case 2: if (pURI == null  ||  (pURI.length() == 0  &&  "nombre_sfda".equals(pLocalName))) {
                    obj.setNombreSfda((String) pResult);
                    return;
              } else {
                    return;
              }
      case 3: if (pURI == null  ||  (pURI.length() == 0  &&  "sfdaData".equals(pLocalName))) {
                    // Each finished ParametersType is appended, so the list keeps document order.
                    obj.getSfdaData().add(pResult);
                    return;
              } else {
                    return;
              }
      default: throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  /**
   * Every child is optional or repeatable, so each state startElement can reach counts as
   * complete, including 0 for an element with no children.
   */
  public boolean isFinished() {
    switch(__state) {
      case 0: return true;
      case 1: return true;
      case 2: return true;
      case 3: return true;
      default: return false;
    }
  }
}
