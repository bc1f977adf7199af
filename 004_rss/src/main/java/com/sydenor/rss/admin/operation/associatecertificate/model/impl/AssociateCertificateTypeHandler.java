/*
 * Parses an AssociateCertificate element from SAX events into the result object the parser was
 * initialized with. The version attribute is converted to a short. The single owner child is
 * handed to the Owner element's parser, and the object it builds is stored when the owner end tag
 * arrives. __state tracks progress: 0 before owner, 1 after it, and the element counts as complete
 * only in state 1.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class AssociateCertificateTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {

    private int __state;

    /**
     * Add an attribute.
     */
    public void addAttribute(String pURI, String pLocalName, String pValue) throws org.xml.sax.SAXException {
        if (pURI == null) {
            pURI = "";
        }
        com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType) result;
        // Only the unqualified version attribute is handled here; any other attribute is passed on
        // to the base class.
        if ("".equals(pURI)) {
            if ("version".equals(pLocalName)) {
                try {
                    obj.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
                } catch (Exception e) {
                    // A value that does not parse as a short, such as 70000 or abc, is reported as
                    // a conversion event, and the version keeps its previous value.
                    getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
                }
                return;
            }
        }
        super.addAttribute(pURI, pLocalName, pValue);
    }

    public boolean startElement(String pURI,String pLocalName,String pQName,org.xml.sax.Attributes pAttrs) throws org.xml.sax.SAXException {
        org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = getHandler();
        switch (__state) {
            //Start state, expecting to read next : owner
            case 0:
                // Any other child, or an owner in a namespace, falls through and returns false.
                if ((pURI != null  &&  pURI.length() != 0)  ||  !"owner".equals(pLocalName)) { break; }
                __state = 1;
                {
                    org.apache.ws.jaxme.JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.Owner.class);
                    Object childResult = mgr.getElementS();
                    org.apache.ws.jaxme.impl.JMSAXElementParser childHandler = mgr.getHandler();
                    // The child parser is bound to a new Owner object and to the owner's
                    // attributes before it is registered with the handler.
                    childHandler.init(handler, childResult, "", "owner", handler.getLevel());
                    childHandler.setAttributes(pAttrs);
                    handler.addElementParser(childHandler);
                }
                return true;
            // A second owner, or any child after it, is refused.
            case 1:
                break;
            default:
                throw new IllegalStateException("Invalid state: " + __state);
        }
        return false;
    }

    public void endElement(String pURI,String pLocalName,String pQName,Object pResult) throws org.xml.sax.SAXException {
        com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType) result;
        switch (__state) {
            case 1:
                // pResult is the Owner object built by the child parser; a null URI skips the name
                // check.
                if (pURI != null  &&  (pURI.length() != 0  ||  !"owner".equals(pLocalName))) { return; }
                obj.setOwner((com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType) pResult);
                return;
        }
        throw new IllegalStateException("Illegal state: " + __state);
    }
    public boolean isFinished() {
        switch (__state) {
            case 1:
                return true;
        }
        return false;
    }
}
