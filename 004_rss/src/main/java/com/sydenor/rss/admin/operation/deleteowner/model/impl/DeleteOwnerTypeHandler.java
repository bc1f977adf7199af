package com.sydenor.rss.admin.operation.deleteowner.model.impl;

import com.sydenor.rss.admin.operation.deleteowner.model.DeleteOwnerType;
import com.sydenor.rss.admin.operation.deleteowner.model.Owner;
import com.sydenor.rss.admin.operation.deleteowner.model.OwnerType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 *  JAXB SAX Handler for "DeleteOwnerType".
 */
public class DeleteOwnerTypeHandler extends JMSAXElementParser {
    /**
     * 0 means no owner child has started yet and 1 means one has. Nothing resets the state, so at
     * most one owner is accepted.
     */
    private int __state;
    /**
     * Called by SAX parser for handling an attribute.
     * @param pURI  Namespace URI of the attribute
     * @param pLocalName  Local name of the attribute
     * @param pValue  Attribute value (string)
     */
    @Override
    public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
        // A null namespace is treated as empty so that unqualified attributes match.
        if (pURI == null) { pURI = ""; }
        DeleteOwnerType deleteOwnerType = (DeleteOwnerType) result;
        if ("".equals(pURI) && "version".equals(pLocalName)) {
            try {
                // A bad value such as "40000", which is above the short maximum of 32767, goes to
                // parseConversionEvent instead of being thrown here. The version keeps its
                // previous value.
                deleteOwnerType.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
            } catch (Exception e) {
                getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
            }
            return;
        }
        // Attributes other than an unqualified version are left to the base parser.
        super.addAttribute(pURI, pLocalName, pValue);
    }
    /**
     * Called by SAX parser for handling a new child element.
     */
    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
        final JMUnmarshallerHandlerImpl handler = getHandler();
        switch(__state) {
            case 0:
                // Children in any non-empty namespace are refused.
                if (pNamespaceURI != null  &&  pNamespaceURI.length() != 0) {
                    return false;
                }
                if ("owner".equals(pLocalName)) {
                    // The state moves to 1 before the owner parser is registered, so any element
                    // after the first owner is refused.
                    __state = 1;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Owner.class);
                    Object element = manager.getElementS();
                    final JMSAXElementParser __parser = manager.getHandler();
                    // The owner parser starts at the current handler level and receives events
                    // until the owner end tag.
                    __parser.init(handler, element, "", "owner", handler.getLevel());
                    __parser.setAttributes(pAttr);
                    handler.addElementParser(__parser);
                    return true;
                }
                return false;
            case 1:
                return false;
            default:
                throw new IllegalStateException("Invalid state: " + __state);
        }
    }
    /**
     * Called by SAX parser for handling an end tag.
     * @param pNamespaceURI  Namespace URI of the end tag
     * @param pLocalName  Local name of the end tag
     * @param pQName  Qualified name of the end tag
     * @param pResult  Result object of a subsequent handler
     */
    public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
        DeleteOwnerType deleteOwnerType = (DeleteOwnerType) result;
        switch(__state) {
            case 1:
                // A null namespace bypasses the name check, so any end tag in state 1 stores
                // pResult as the owner.
                if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"owner".equals(pLocalName))) {
                    return;
                }
                deleteOwnerType.setOwner((OwnerType) pResult);
                return;
            default:
                // An end tag reaching this handler while in state 0 throws instead of being
                // ignored.
                throw new IllegalStateException("Illegal state: " + __state);
        }
    }
    /** 
     * Called by the parent handler for determining, whether this handler
     * is finished.
     */
    public boolean isFinished() {
        // The handler counts as finished only after an owner child has started, so a DeleteOwner
        // with no owner is never finished.
        switch(__state) {
        case 1:
            return true;
        default:
            return false;
        }
    }
}
