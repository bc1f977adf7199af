package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfoType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Marshaller for the class {@link DocumentInfoTypeImpl}.
 */
public class DocumentInfoTypeDriver implements JMSAXDriver {
    public DocumentInfoTypeDriver() {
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
        // Children are written as VerificationResult, VerificationDetail, then DocumentBase. The
        // first two are complex and use the driver registered for their type, while DocumentBase
        // is simple text. Each child is skipped when null.
        final DocumentInfoType _pObj = (DocumentInfoType) pObject;
        if (_pObj.getVerificationResult() != null) {
            pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(VerificationResultType.class).getDriver(), "", "VerificationResult", _pObj.getVerificationResult());
        }
        if (_pObj.getVerificationDetail() != null) {
            pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(VerificationDetailType.class).getDriver(), "", "VerificationDetail", _pObj.getVerificationDetail());
        }
        if (_pObj.getDocumentBase() != null) {
            pController.marshalSimpleChild(this, "", "DocumentBase", _pObj.getDocumentBase());
        }
    }

    /** Returns a set of XML attributes, which
     * are added to the objects start tag.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController,
                                        Object pObject)
            throws SAXException {
        // Version is the only attribute. It is written as CDATA with no namespace and omitted when
        // null.
        AttributesImpl _attrs = new AttributesImpl();
        final DocumentInfoType _pObj = (DocumentInfoType) pObject;
        if (_pObj.getVersion() != null) {
            _attrs.addAttribute("", "Version", pController.getAttrQName(this, "", "Version"), "CDATA", _pObj.getVersion());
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
