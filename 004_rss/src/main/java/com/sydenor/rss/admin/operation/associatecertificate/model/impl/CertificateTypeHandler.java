/*
 * Parses a certificate element's children into a CertificateType, using a state machine held in
 * __state. The simple text children id_certificate, content and module are registered as atomic
 * states, and their text arrives in endElement as pResult. Each sfda child is handed to the Sfda
 * element's parser, and the object it builds is appended to the sfda list. The accepted order is
 * an optional id_certificate, a required content, an optional module, then any number of sfda
 * entries.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class CertificateTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {

    /**
     * 0 is the start, 1 follows id_certificate, 2 follows content, 3 follows module, and 4 follows
     * at least one sfda.
     */
    private int __state;

    public boolean startElement(String pURI,String pLocalName,String pQName,org.xml.sax.Attributes pAttrs) throws org.xml.sax.SAXException {
        org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = getHandler();
        switch (__state) {
            //Start state, expecting to read one of : id_certificate, content
            case 0:
                // A null or an empty URI both count as no namespace.
                if ((pURI == null  ||  pURI.length() == 0)  &&  "id_certificate".equals(pLocalName)) {
                    __state = 1;
                    handler.addSimpleAtomicState();
                    return true;
                }

                // id_certificate is optional, so content may open the element directly.
                if ((pURI == null  ||  pURI.length() == 0)  &&  "content".equals(pLocalName)) {
                    __state = 2;
                    handler.addSimpleAtomicState();
                    return true;
                }

                // Anything else is refused in state 0, because content must come before module and
                // sfda.
                break;


            //State with one transition, expecting to read next : content
            case 1:
                // After an id only content is allowed; a second id_certificate is refused.
                if ((pURI != null  &&  pURI.length() != 0)  ||  !"content".equals(pLocalName)) { break; }
                __state = 2;
                handler.addSimpleAtomicState();
                return true;


            // module is optional, so sfda may follow content directly.
            case 2:
            //Expecting to read one of : module, sfda

            {
                if ((pURI == null  ||  pURI.length() == 0)  &&  "module".equals(pLocalName)) {
                    __state = 3;
                    handler.addSimpleAtomicState();
                    return true;
                }

                if ((pURI == null  ||  pURI.length() == 0)  &&  "sfda".equals(pLocalName)) {
                    __state = 4;
                    // Each sfda gets a fresh Sfda object and its own parser, bound to this
                    // element's attributes and registered with the handler. The finished object
                    // comes back through endElement in state 4.
                    org.apache.ws.jaxme.JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.Sfda.class);
                    Object childResult = mgr.getElementS();
                    org.apache.ws.jaxme.impl.JMSAXElementParser childHandler2 = mgr.getHandler();
                    childHandler2.init(handler, childResult, "", "sfda", handler.getLevel());
                    childHandler2.setAttributes(pAttrs);
                    handler.addElementParser(childHandler2);
                    return true;
                }


                break;


            }
            //One-or-more cursor, expecting to read one of : sfda


            case 3:
                {
                    // After module only sfda entries may follow, so a second module is refused.
                    if ((pURI == null  ||  pURI.length() == 0)  &&  "sfda".equals(pLocalName)) {
                        __state = 4;
                        org.apache.ws.jaxme.JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.Sfda.class);
                        Object childResult = mgr.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser childHandler2 = mgr.getHandler();
                        childHandler2.init(handler, childResult, "", "sfda", handler.getLevel());
                        childHandler2.setAttributes(pAttrs);
                        handler.addElementParser(childHandler2);
                        return true;
                    }
                }

                break;

            case 4:
            //One-or-more cursor, expecting to read one of : sfda

                {
                    if ((pURI == null  ||  pURI.length() == 0)  &&  "sfda".equals(pLocalName)) {
                        // Staying in state 4 lets any number of further sfda entries follow.
                        __state = 4;
                        org.apache.ws.jaxme.JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.Sfda.class);
                        Object childResult = mgr.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser childHandler2 = mgr.getHandler();
                        childHandler2.init(handler, childResult, "", "sfda", handler.getLevel());
                        childHandler2.setAttributes(pAttrs);
                        handler.addElementParser(childHandler2);
                        return true;
                    }
                }
                break;



            default:
                throw new IllegalStateException("Invalid state: " + __state);
        }
        return false;
    }

    public void endElement(String pURI,String pLocalName,String pQName,Object pResult) throws org.xml.sax.SAXException {
        com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType) result;
        switch (__state) {
            case 1:
                // pResult is the element's text. A non-empty URI or a different name returns
                // without storing anything, while a null URI skips the name check.
                if (pURI != null  &&  (pURI.length() != 0  ||  !"id_certificate".equals(pLocalName))) { return; }
                obj.setIdCertificate((String) pResult);
                return;
            case 2:
                if (pURI != null  &&  (pURI.length() != 0  ||  !"content".equals(pLocalName))) { return; }
                try {
                    // Decodes the Base64 text, for example AQID into the bytes 1, 2, 3. Any
                    // exception is reported as a conversion event, and content is left unset.
                    obj.setContent(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
                } catch (Exception e) {
                    getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
                }
                return;
            case 3:
                if (pURI != null  &&  (pURI.length() != 0  ||  !"module".equals(pLocalName))) { return; }
                obj.setModule((String) pResult);
                return;
            case 4:
                if (pURI != null  &&  (pURI.length() != 0  ||  !"sfda".equals(pLocalName))) { return; }
                // Entries are appended in document order to the live list that getSfda returns.
                obj.getSfda().add(pResult);
                return;
        }
        // An end tag that arrives in state 0 means no child was accepted, and this handler treats
        // that as an invalid state.
        throw new IllegalStateException("Illegal state: " + __state);
    }
    public boolean isFinished() {
        // The element is complete once content has been read, in states 2, 3 and 4, so a
        // certificate with zero sfda entries still finishes.
        switch (__state) {
            case 2:
            case 3:
            case 4:
            return true;
        }
        return false;
    }
}
