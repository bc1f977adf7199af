/*
 * Reads a VerificationDetailType element back from SAX events for the JaxMe unmarshaller, as a
 * small state machine over its child elements. addAttribute copies unqualified attributes onto the
 * result object, converting the numeric and boolean ones. startElement accepts children only in
 * the order SignatureInfo (repeatable), Certificates, RevocationInfo, TimeStamps,
 * CounterSignature, where any of them may be skipped. For each accepted child it creates an object
 * and a parser from that type's manager and pushes the parser onto the shared unmarshaller
 * handler. When the handler passes the finished child back, endElement uses the same state to
 * decide which property receives it.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificatesType;
import com.sydenor.dsp.model.jaxme.info.CounterSignatureType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;
import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;
import com.sydenor.dsp.model.jaxme.info.TimeStampsType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VerificationDetailTypeHandler extends JMSAXElementParser {
    /**
     * Index of the last child element accepted: 0 means none yet, and 1 to 5 stand for
     * SignatureInfo, Certificates, RevocationInfo, TimeStamps and CounterSignature. It starts at 0
     * by field default, is set by startElement and is read by endElement and isFinished.
     */
    private int state;

    /**
     * Matches only attributes with no namespace, writes each known one onto the result object and
     * returns; any other attribute falls through to the superclass.
     */
    @Override
    public void addAttribute(java.lang.String uri, java.lang.String localName, java.lang.String pValue) throws SAXException {
        // A null namespace is treated as the empty one, so parsers that report null still match
        // the unqualified names below.
        if (uri == null) {
			uri = "";
		}
        VerificationDetailType target = (VerificationDetailType) result;
        if ("".equals(uri)) {
            if ("SignaturePolicyId".equals(localName)) {
                target.setSignaturePolicyId(pValue);
                return;
            } else 
            if ("ContentHintsOid".equals(localName)) {
                target.setContentHintsOid(pValue);
                return;
            } else 
            if ("ContentHintsDesc".equals(localName)) {
                target.setContentHintsDesc(pValue);
                return;
            } else 
            if ("SignaturePosition".equals(localName)) {
                target.setSignaturePosition(pValue);
                return;
            } else 
            if ("XAdES_Type".equals(localName)) {
                target.setXAdESType(pValue);
                return;
            } else 
            if ("CAdES_Type".equals(localName)) {
                target.setCAdESType(pValue);
                return;
            } else 
            if ("SignatureVersion".equals(localName)) {
                target.setSignatureVersion(pValue);
                return;
            } else 
            if ("PDFRevision".equals(localName)) {
            // A value that does not parse as a long is reported through parseConversionEvent
            // instead of being thrown, and the property keeps its prior value, which is 0 for a
            // fresh VerificationDetailImpl object.
            long objPDFRevision = 0;
                try {
                    objPDFRevision = getHandler().getDatatypeConverter().parseLong(pValue);
                    target.setPDFRevision(objPDFRevision);
                } catch (Exception e0) {
                    getHandler().parseConversionEvent("Failed to convert value of @PDFRevision: " + pValue, e0);
                }
                return;
            } else 
            if ("PDFSignatureCoversWholeDocument".equals(localName)) {
            // Boolean conversions have no try block, so an exception thrown by parseBoolean
            // propagates out of addAttribute, unlike the long attributes.
            boolean objPDFSignatureCoversWholeDocument = getHandler().getDatatypeConverter().parseBoolean(pValue);
                target.setPDFSignatureCoversWholeDocument(objPDFSignatureCoversWholeDocument);
                return;
            } else 
            if ("PDFFieldsChanges".equals(localName)) {
            boolean objPDFFieldsChanges = getHandler().getDatatypeConverter().parseBoolean(pValue);
                target.setPDFFieldsChanges(objPDFFieldsChanges);
                return;
            } else 
            if ("PDFPageChanges".equals(localName)) {
            boolean objPDFPageChanges = getHandler().getDatatypeConverter().parseBoolean(pValue);
                target.setPDFPageChanges(objPDFPageChanges);
                return;
            } else 
            if ("PDFTotalRevisions".equals(localName)) {
            long objPDFTotalRevisions = 0;
                try {
                    objPDFTotalRevisions = getHandler().getDatatypeConverter().parseLong(pValue);
                    target.setPDFTotalRevisions(objPDFTotalRevisions);
                } catch (Exception e0) {
                    getHandler().parseConversionEvent("Failed to convert value of @PDFTotalRevisions: " + pValue, e0);
                }
                return;
            } else 
            if ("PDF_Type".equals(localName)) {
                target.setPDFType(pValue);
                return;
            }
        }
        // Reached for namespaced or unknown attribute names; what happens to them then is decided
        // by JMSAXElementParser.
        super.addAttribute(uri, localName, pValue);
    }

    /**
     * Returns true when the element was taken as a child, after a parser for it has been pushed;
     * it returns false when the element is unexpected in the current state, for example out of
     * order or namespaced. Example: SignatureInfo, SignatureInfo, TimeStamps moves the state 0 to
     * 1 to 1 to 4, and a Certificates element after that returns false.
     */
    public boolean startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attrs) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        JMManager manager;
        Object elem;
        JMSAXElementParser parser;
        // Each case lists only the children allowed after the current one, so the order is
        // enforced by which branches exist rather than by explicit checks.
        switch(state) {
            case 0: {
                if ((uri == null || uri.length() == 0) && "SignatureInfo".equals(localName)) {
                    state = 1;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SignatureInfoType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    // The new parser is given the shared handler, the fresh child object, the
                    // element name and the handler's current level, so the handler can tell when
                    // that child's subtree ends.
                    parser.init(handler, elem, "", "SignatureInfo", handler.getLevel());
                    parser.setAttributes(attrs);
                    // Once the parser is registered, it takes over the events inside the child
                    // element; this parser sees the finished object again through endElement.
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "Certificates".equals(localName)) {
                    state = 2;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificatesType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "Certificates", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "RevocationInfo".equals(localName)) {
                    state = 3;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(RevocationInfoType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "RevocationInfo", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "TimeStamps".equals(localName)) {
                    state = 4;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(TimeStampsType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "TimeStamps", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "CounterSignature".equals(localName)) {
                    state = 5;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CounterSignatureType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "CounterSignature", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } 
                // The name did not match any child allowed from state 0, so control falls to the
                // final return false.
                break;
            }
            // From state 1 every child is still allowed, because SignatureInfo may repeat and
            // state 1 keeps that branch available.
            case 1: {
                if ((uri == null || uri.length() == 0) && "SignatureInfo".equals(localName)) {
                    state = 1;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SignatureInfoType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "SignatureInfo", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "Certificates".equals(localName)) {
                    state = 2;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificatesType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "Certificates", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "RevocationInfo".equals(localName)) {
                    state = 3;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(RevocationInfoType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "RevocationInfo", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "TimeStamps".equals(localName)) {
                    state = 4;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(TimeStampsType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "TimeStamps", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "CounterSignature".equals(localName)) {
                    state = 5;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CounterSignatureType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "CounterSignature", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } 
                break;
            }
            // After Certificates, neither SignatureInfo nor a second Certificates is accepted.
            case 2: {
                if ((uri == null || uri.length() == 0) && "RevocationInfo".equals(localName)) {
                    state = 3;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(RevocationInfoType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "RevocationInfo", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "TimeStamps".equals(localName)) {
                    state = 4;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(TimeStampsType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "TimeStamps", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "CounterSignature".equals(localName)) {
                    state = 5;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CounterSignatureType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "CounterSignature", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } 
                break;
            }
            case 3: {
                if ((uri == null || uri.length() == 0) && "TimeStamps".equals(localName)) {
                    state = 4;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(TimeStampsType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "TimeStamps", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((uri == null || uri.length() == 0) && "CounterSignature".equals(localName)) {
                    state = 5;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CounterSignatureType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "CounterSignature", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } 
                break;
            }
            case 4: {
                if ((uri == null || uri.length() == 0) && "CounterSignature".equals(localName)) {
                    state = 5;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CounterSignatureType.class);
                    elem = manager.getElementS();  
                    parser = manager.getHandler();
                    parser.init(handler, elem, "", "CounterSignature", handler.getLevel());
                    parser.setAttributes(attrs);
                    handler.addElementParser(parser);
                    return true;
                } 
                break;
            }
            // CounterSignature is the last child, so no further element is accepted once it has
            // been seen.
            case 5: {
                break;
            }
            
            // Reached only if state holds a value outside 0 to 5, which no branch in this class
            // assigns.
            default: {
            throw new IllegalStateException("Invalid state: " + state);
            }
        }
        // Every break above lands here, telling the caller that the element was not taken as a
        // child.
        return false;
    }

    /**
     * Receives the object built by a child parser and stores it according to the state set when
     * that child started. The state is not changed here, which is why a repeated SignatureInfo
     * still finds state 1.
     */
    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Object o) throws SAXException {
        VerificationDetailType target = (VerificationDetailType) result;
        switch(state) {
            case 1: {
                // Each case also accepts a null uri whatever the local name is; a non-empty uri or
                // a different name only breaks and stores nothing.
                if ((uri == null || (uri.length() == 0 && "SignatureInfo".equals(localName)))) {
                    // Appends to the list returned by getSignatureInfo, so repeated SignatureInfo
                    // children collect in document order; in VerificationDetailTypeImpl that is
                    // the object's own field list.
                    target.getSignatureInfo().add(o);
                    return;
                } 
                break;
            }
            case 2: {
                if ((uri == null || (uri.length() == 0 && "Certificates".equals(localName)))) {
                    target.setCertificates((CertificatesType) o);
                    return;
                } 
                break;
            }
            case 3: {
                if ((uri == null || (uri.length() == 0 && "RevocationInfo".equals(localName)))) {
                    target.setRevocationInfo((RevocationInfoType) o);
                    return;
                } 
                break;
            }
            case 4: {
                if ((uri == null || (uri.length() == 0 && "TimeStamps".equals(localName)))) {
                    target.setTimeStamps((TimeStampsType) o);
                    return;
                } 
                break;
            }
            case 5: {
                if ((uri == null || (uri.length() == 0 && "CounterSignature".equals(localName)))) {
                    target.setCounterSignature((CounterSignatureType) o);
                    return;
                } 
                break;
            }
            
            // Covers state 0, meaning no child was ever started, as well as any out-of-range
            // value.
            default: {
            throw new IllegalStateException("Illegal state: " + state);
            }
        }
    }

    /**
     * Every state from 0 to 5 counts as finished, because all children are optional, including a
     * VerificationDetailType element that has no children at all.
     */
    public boolean isFinished() {
        switch(state) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: {
                return true;
            }
            
            default: {
                return false;
            }
        }
    }

}
