/*
 * Parses the children of a signer-role element during JAXMe SAX unmarshalling: an optional
 * ClaimedRolesList, then an optional CertifiedRolesList, both in no namespace. startElement moves
 * a state counter forward and hands each recognised child to a nested parser taken from the JAXB
 * context's manager for that child type. endElement later receives the built child object and
 * stores it on the result through the matching setter. Because the state only moves forward, a
 * ClaimedRolesList after a CertifiedRolesList is refused, and startElement returns false for any
 * other element.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertifiedRolesListType;
import com.sydenor.dsp.model.jaxme.info.ClaimedRolesListType;
import com.sydenor.dsp.model.jaxme.info.SignerRoleType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SignerRoleTypeHandler extends JMSAXElementParser {
    /**
     * 0 means no child yet, 1 means ClaimedRolesList was started and 2 means CertifiedRolesList
     * was started; the value never decreases, which enforces the order.
     */
    private int state;

    public boolean startElement(String namespaceUri, String localName,
            String qName, Attributes attributes) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        switch(state){
            case 0:
                // A null URI and an empty URI both count as no namespace, so the same local name
                // in a real namespace is refused.
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "ClaimedRolesList".equals(localName)) {
                    // The state is set before delegating, so when this child's end event reaches
                    // endElement it already says which setter to use.
                    state = 1;
                    JMManager manager = getHandler().getJMUnmarshaller().
                            getJAXBContextImpl().
                        getManagerS(ClaimedRolesListType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    // The child parser gets the shared handler, a fresh element from the manager,
                    // an empty namespace, the local name and the current nesting level; after
                    // addElementParser its finished object comes back as the child argument of
                    // endElement.
                    childHandler.init(handler, element, "", "ClaimedRolesList" ,
                            handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                
                // Reachable straight from state 0, so ClaimedRolesList may be left out.
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "CertifiedRolesList".equals(localName)) {
                    state = 2;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(CertifiedRolesListType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "CertifiedRolesList" ,
                            handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                
                return false;
            // After ClaimedRolesList only CertifiedRolesList is accepted; a second
            // ClaimedRolesList returns false.
            case 1:
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "CertifiedRolesList".equals(localName)) {
                    state = 2;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(CertifiedRolesListType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "CertifiedRolesList" ,
                            handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                
                return false;
            // Both children have been seen, so any further child is refused.
            case 2:
                return false;
            default:
                throw new IllegalStateException("Invalid state: " + state);
        }
    }

    public void endElement(String namespaceUri, String localName, String qName,
            Object child) throws SAXException {

        // result is the element object this parser was initialised with; the cast assumes it
        // implements SignerRoleType.
        SignerRoleType result = (SignerRoleType) this.result;

        switch (state) {
            case 1:
                if (namespaceUri == null || (namespaceUri.length() == 0 &&
                        "ClaimedRolesList".equals(localName))) {
                    result.setClaimedRolesList((ClaimedRolesListType) child);
                    return;
                }
                // A non-matching end event in this state returns without storing anything.
                break;
            case 2:
                if (namespaceUri == null || (namespaceUri.length() == 0 &&
                        "CertifiedRolesList".equals(localName))) {
                    result.setCertifiedRolesList((CertifiedRolesListType) child);
                    return;
                }
                break;
            // State 0 means no child was started, so an end event here throws.
            default:
                throw new  IllegalStateException("Illegal state: " + state);
        }
    }

    /**
     * Every reachable state reports finished because both children are optional: an element with
     * no children ends in state 0 and is complete.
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
