package com.sydenor.rss.admin.operation.deleteowner.model.impl;

import com.sydenor.rss.admin.operation.deleteowner.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 *  JAXB SAX Handler for "OwnerType".
 */
public class OwnerTypeHandler extends JMSAXElementParser {
    /**
     * Called by SAX parser for handling an attribute.
     * @param pURI  Namespace URI of the attribute
     * @param pLocalName  Local name of the attribute
     * @param pValue  Attribute value (string)
     */
    @Override
    public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
        if (pURI == null) { pURI = ""; }
        OwnerType ownerType = (OwnerType) result;
        // Only an unqualified id_owner is taken, and it is stored without conversion, so it cannot
        // raise a conversion event.
        if ("".equals(pURI) && "id_owner".equals(pLocalName)) {
            ownerType.setIdOwner(pValue);
            return;
        }
        super.addAttribute(pURI, pLocalName, pValue);
    }
    /**
     * Called by SAX parser for handling a new child element.
     */
    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
        // Owner has no child elements, so every child is refused.
        return false;
    }
    /**
     * Called by SAX parser for handling an end tag.
     * @param pNamespaceURI  Namespace URI of the end tag
     * @param pLocalName  Local name of the end tag
     * @param pQName  Qualified name of the end tag
     * @param pResult  Result object of a subsequent handler
     */
    public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    }
    /** 
     * Called by the parent handler for determining, whether this handler
     * is finished.
     */
    public boolean isFinished() {
        // The owner content lies entirely in its attribute, so the handler is finished from the
        // start.
        return true;
    }
    /**
     * No element content is expected inside owner.
     */
    public boolean isEmpty() {
        return true;
    }
    /** 
     * Returns whether the object of the derived class is atomic.
     * If yes, then the derived class may only be used inside
     * an element handler, but not as an element handler.
     * @return  true, if the derived class is atomic,
     * false otherwise.
     */
    public boolean isAtomic() { return false; }
}
