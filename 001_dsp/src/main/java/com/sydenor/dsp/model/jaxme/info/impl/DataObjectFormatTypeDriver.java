package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DataObjectFormatType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Marshaller for the class {@link DataObjectFormatTypeImpl}.
 */
public class DataObjectFormatTypeDriver implements JMSAXDriver {
    public DataObjectFormatTypeDriver() {
    }

    /**
     * Writes the content of the object to the SAX handler.
     * This method is intended for marshalling child elements only.
     * Therefore, it does not generate the start element call. That
     * has been already done by the {@link
     * JMSAXDriverController} or a subclass.
     * The method may be overwritten by subclasses.
     */
    public void marshalChilds(JMSAXDriverController pController,
                              ContentHandler pHandler,
                              Object pObject)
            throws SAXException {
    }

    /** Returns a set of XML attributes, which
     * are added to the objects start tag.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController,
                                        Object pObject)
            throws SAXException {
        // All four fields are written as CDATA attributes with no namespace. The element has no
        // children, which is why marshalChilds writes nothing. Null fields are omitted, so an
        // object whose fields are all null yields a bare start tag.
        AttributesImpl _attrs = new AttributesImpl();
        final DataObjectFormatType _pObj = (DataObjectFormatType) pObject;
        if (_pObj.getDescription() != null) {
            // The qualified attribute name is taken from the controller, not built here.
            _attrs.addAttribute("", "Description", pController.getAttrQName(this, "", "Description"), "CDATA", _pObj.getDescription());
        }
        if (_pObj.getObjectIdentifier() != null) {
            _attrs.addAttribute("", "ObjectIdentifier", pController.getAttrQName(this, "", "ObjectIdentifier"), "CDATA", _pObj.getObjectIdentifier());
        }
        if (_pObj.getMimeType() != null) {
            _attrs.addAttribute("", "MimeType", pController.getAttrQName(this, "", "MimeType"), "CDATA", _pObj.getMimeType());
        }
        if (_pObj.getEncoding() != null) {
            _attrs.addAttribute("", "Encoding", pController.getAttrQName(this, "", "Encoding"), "CDATA", _pObj.getEncoding());
        }
        return _attrs;
    }

    /** Returns the preferred namespace prefix; this driver
     * has none and returns null.
     */
    public String getPreferredPrefix(String pD) {
        return null;
    }
}
