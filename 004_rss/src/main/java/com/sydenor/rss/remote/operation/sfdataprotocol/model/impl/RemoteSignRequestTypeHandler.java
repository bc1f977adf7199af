/*
 * Unmarshals a sign request from SAX events into the RemoteSignRequestType held in result. The
 * version attribute is parsed as a short. The children must appear strictly in the order owner,
 * certificate, datatosign, digestAlgorithm. Owner is delegated to the parser registered for
 * OwnerType. Certificate is handled by the nested CertificateTypeHandler, which fills a new
 * CertificateTypeImpl. The two text children are collected as plain text and decoded in
 * endElement. The request is complete only after digestAlgorithm.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteSignRequestTypeHandler extends JMSAXElementParser {
    /**
     * Counts children read so far, from 0 up to 4. It also tells endElement which child has just
     * finished.
     */
    private int __state;
    /**
     * Parses one certificate element. It expects content first, then any number of sfda elements,
     * then an optional pin. State runs 0 to 3 in the same way as in the outer handler.
     */
    public static class CertificateTypeHandler extends JMSAXElementParser {
        private int __state;

        @Override
		public boolean startElement(String pNamespaceURI, String pLocalName,
                String pQName, Attributes pAttr) throws SAXException {
            JMUnmarshallerHandlerImpl handler = getHandler();
            switch(__state){
                // Content is required before anything else. An sfda or pin element arriving first
                // is rejected.
                case 0:
                    if((pNamespaceURI == null || pNamespaceURI.length()==0) && "content".equals(pLocalName)){
                        __state = 1;
                        // Content is a text-only element, so the handler is told to collect its
                        // text. The collected string arrives as pResult in endElement.
                        handler.addSimpleAtomicState();
                        return true;
                    }
                    break;
                // After content, either the sfda run or pin may follow. With no sfda, the state
                // goes from 1 directly to 3.
                case 1:
                    if((pNamespaceURI == null || pNamespaceURI.length()==0) && "sfda".equals(pLocalName)){
                        __state = 2;JMManager mng = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SfdaSignRequestType.class);
                        Object obj = mng.getElementS();
                        JMSAXElementParser ph = mng.getHandler();
                        ph.init(handler,obj,"","sfda",handler.getLevel());
                        ph.setAttributes(pAttr);
                        handler.addElementParser(ph);
                        return true;}
                    if((pNamespaceURI == null || pNamespaceURI.length()==0) && "pin".equals(pLocalName)){
                        __state = 3;
                        handler.addSimpleAtomicState();
                        return true;
                    }
                    break;
                case 2:
                    // Each further sfda keeps state 2, and each one is parsed by a new child
                    // parser and appended in endElement.
                    if((pNamespaceURI == null || pNamespaceURI.length()==0) && "sfda".equals(pLocalName)){
                        __state = 2;JMManager mng = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SfdaSignRequestType.class);
                        Object obj = mng.getElementS();
                        JMSAXElementParser ph = mng.getHandler();
                        ph.init(handler,obj,"","sfda",handler.getLevel());
                        ph.setAttributes(pAttr);
                        handler.addElementParser(ph);
                        return true;}
                    if((pNamespaceURI == null || pNamespaceURI.length()==0) && "pin".equals(pLocalName)){
                        __state = 3;
                        handler.addSimpleAtomicState();
                        return true;
                    }
                    break;
                // Nothing may follow pin, so any element here is rejected.
                case 3:
                    break;
                default:
                    throw new IllegalStateException("Invalid state: " + __state);
            }
            return false;
        }

        @Override
		public void endElement(String pNamespaceURI, String pLocalName,
                String pQName, Object pResult) throws SAXException {
            RemoteSignRequestType.CertificateType certificateType = (RemoteSignRequestType.CertificateType) result;
            switch(__state){
                case 1:
                    if(pNamespaceURI == null || (pNamespaceURI.length()==0 && "content".equals(pLocalName))){
                        try {
                            // Content text is Base64-decoded into bytes. A failed decode is
                            // reported as a conversion event, and the content keeps its old value.
                            certificateType.setContent(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
                        }catch(Exception e){
                        getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
                        }
                        return;}
                    break;
                case 2:
                    if(pNamespaceURI == null || (pNamespaceURI.length()==0 && "sfda".equals(pLocalName))){
                        certificateType.getSfda().add(pResult);
                        return;}
                    break;
                case 3:
                    if(pNamespaceURI == null || (pNamespaceURI.length()==0 && "pin".equals(pLocalName))){
                        certificateType.setPin((String) pResult);
                        return;}
                    break;
                default:
                    throw new IllegalStateException("Illegal state: " + __state);
            }
            
        }

        @Override
		public boolean isFinished() {
            switch(__state){
                case 1:
                case 2:
                case 3:
                    return true;
                default:
                    return false;
            }
        }

    }
    @Override
	public void addAttribute(String pURI, String pLocalName, String pValue)
            throws SAXException {
        // A null namespace is normalised to empty, so only an unqualified version attribute is
        // matched.
        if (pURI == null) {
            pURI = "";
        }
        RemoteSignRequestType content = (RemoteSignRequestType) result;
        if ("".equals(pURI) && "version".equals(pLocalName)) {
            try {
                // Parsed as a short: "1" gives 1, while non-numeric or out-of-range text is
                // reported through parseConversionEvent rather than thrown.
                content.setVersion(getHandler().getDatatypeConverter()
                        .parseShort(pValue));
            } catch (Exception e) {
                getHandler().parseConversionEvent(
                        "Failed to convert value of @version: " + pValue, e);
            }
        } else {
            super.addAttribute(pURI, pLocalName, pValue);
        }
    }

    @Override
	public boolean startElement(String pNamespaceURI, String pLocalName,
            String pQName, Attributes pAttr) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        switch(__state){
            // Each state accepts exactly the next required child, so the four children can be
            // neither skipped nor reordered. For example, certificate arriving in state 0 returns
            // false.
            case 0:
                if((pNamespaceURI == null || pNamespaceURI.length()==0) && "owner".equals(pLocalName)){
                    __state = 1;JMManager mng = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OwnerType.class);
                    Object obj = mng.getElementS();
                    JMSAXElementParser ph = mng.getHandler();
                    ph.init(handler,obj,"","owner",handler.getLevel());
                    ph.setAttributes(pAttr);
                    handler.addElementParser(ph);
                    return true;}
                break;
            case 1:
                if((pNamespaceURI == null || pNamespaceURI.length()==0) && "certificate".equals(pLocalName)){
                    // Unlike owner, the certificate object and its parser are built directly
                    // rather than obtained from a manager. The new CertificateTypeImpl becomes the
                    // child's result and is handed back to endElement in state 2.
                    __state = 2;Object obj = new RemoteSignRequestTypeImpl.CertificateTypeImpl();
                    JMSAXElementParser ph = new CertificateTypeHandler();
                    ph.init(handler,obj,"","certificate",handler.getLevel());
                    ph.setAttributes(pAttr);
                    handler.addElementParser(ph);
                    return true;}
                break;
            case 2:
                // Datatosign and digestAlgorithm are text-only elements. Their text is collected
                // by the handler and converted in endElement.
                if((pNamespaceURI == null || pNamespaceURI.length()==0) && "datatosign".equals(pLocalName)){
                    __state = 3;
                    handler.addSimpleAtomicState();
                    return true;
                }
                break;
            case 3:
                if((pNamespaceURI == null || pNamespaceURI.length()==0) && "digestAlgorithm".equals(pLocalName)){
                    __state = 4;
                    handler.addSimpleAtomicState();
                    return true;
                }
                break;
            // All four children have been read, so any further element is rejected.
            case 4:
                break;
            default:
                throw new IllegalStateException("Invalid state: " + __state);
        }
        return false;
    }

    @Override
	public void endElement(String pNamespaceURI, String pLocalName,
            String pQName, Object pResult) throws SAXException {
        RemoteSignRequestType content = (RemoteSignRequestType) result;
        switch(__state){
            case 1:
                if(pNamespaceURI == null || (pNamespaceURI.length()==0 && "owner".equals(pLocalName))){
                    content.setOwner((OwnerType) pResult);
                    return;}
                break;
            case 2:
                if(pNamespaceURI == null || (pNamespaceURI.length()==0 && "certificate".equals(pLocalName))){
                    content.setCertificate((RemoteSignRequestType.CertificateType) pResult);
                    return;}
                break;
            case 3:
                if(pNamespaceURI == null || (pNamespaceURI.length()==0 && "datatosign".equals(pLocalName))){
                    // The collected text is Base64-decoded into the bytes to sign. A decode
                    // failure becomes a conversion event, and the field stays unchanged.
                    try { content.setDatatosign(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
                    }catch(Exception e){
                    getHandler().parseConversionEvent("Failed to convert value of datatosign: " + pResult, e);
                    }
                    return;}
                break;
            case 4:
                if(pNamespaceURI == null || (pNamespaceURI.length()==0 && "digestAlgorithm".equals(pLocalName))){
                    content.setDigestAlgorithm((String) pResult);
                    return;}
                break;
            default:
                throw new IllegalStateException("Illegal state: " + __state);
        }
    }

    @Override
	public boolean isFinished() {
        // Only state 4 counts as complete, so a request that ends before digestAlgorithm is
        // unfinished.
        switch(__state){
            case 4:
                return true;
            default:
                return false;
        }
    }

}
