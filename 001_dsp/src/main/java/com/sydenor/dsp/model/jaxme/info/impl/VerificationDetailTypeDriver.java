/*
 * Serializes a VerificationDetailType object as SAX output for the JaxMe marshaller, in two passes
 * that the controller drives. getAttributes turns the scalar properties into an attribute list.
 * marshalChilds then writes the nested elements in a fixed order, passing each one to the driver
 * registered for its type in the JAXB context. String attributes are left out when null, while the
 * long and boolean attributes are always written. getPreferredPrefix returns null, so this driver
 * asks for no namespace prefix.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificatesType;
import com.sydenor.dsp.model.jaxme.info.CounterSignatureType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;
import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;
import com.sydenor.dsp.model.jaxme.info.TimeStampsType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class VerificationDetailTypeDriver implements JMSAXDriver {

    /**
     * Builds one unqualified attribute per property, with the qualified name resolved by the
     * controller and the type given as CDATA; this driver holds no state of its own.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        VerificationDetailType source = (VerificationDetailType) pObject;
        // Each String attribute is added only when non-null, so an unset property is left out of
        // the output rather than written as an empty value.
        java.lang.String objSignaturePolicyId = source.getSignaturePolicyId();
        if (objSignaturePolicyId != null) {
            attributes.addAttribute("", "SignaturePolicyId", pController.getAttrQName(this, "", "SignaturePolicyId"), "CDATA", objSignaturePolicyId);
        }
        java.lang.String objContentHintsOid = source.getContentHintsOid();
        if (objContentHintsOid != null) {
            attributes.addAttribute("", "ContentHintsOid", pController.getAttrQName(this, "", "ContentHintsOid"), "CDATA", objContentHintsOid);
        }
        java.lang.String objContentHintsDesc = source.getContentHintsDesc();
        if (objContentHintsDesc != null) {
            attributes.addAttribute("", "ContentHintsDesc", pController.getAttrQName(this, "", "ContentHintsDesc"), "CDATA", objContentHintsDesc);
        }
        java.lang.String objSignaturePosition = source.getSignaturePosition();
            if (objSignaturePosition != null) {
                attributes.addAttribute("", "SignaturePosition", pController.getAttrQName(this, "", "SignaturePosition"), "CDATA", objSignaturePosition);
            }
        java.lang.String objXAdESType = source.getXAdESType();
        if (objXAdESType != null) {
            attributes.addAttribute("", "XAdES_Type", pController.getAttrQName(this, "", "XAdES_Type"), "CDATA", objXAdESType);
        }
        java.lang.String objCAdESType = source.getCAdESType();
        if (objCAdESType != null) {
            attributes.addAttribute("", "CAdES_Type", pController.getAttrQName(this, "", "CAdES_Type"), "CDATA", objCAdESType);
        }
        java.lang.String objSignatureVersion = source.getSignatureVersion();
        if (objSignatureVersion != null) {
            attributes.addAttribute("", "SignatureVersion", pController.getAttrQName(this, "", "SignatureVersion"), "CDATA", objSignatureVersion);
        }
        // Primitive properties have no null state, so PDFRevision, PDFTotalRevisions and the three
        // boolean flags are always written, using the datatype converter's printLong and
        // printBoolean; a model that was never filled in still emits PDFRevision as the printed
        // form of 0 and each flag as that of false.
        long objPDFRevision = source.getPDFRevision();
        attributes.addAttribute("", "PDFRevision", pController.getAttrQName(this, "", "PDFRevision"), "CDATA", pController.getDatatypeConverter().printLong(objPDFRevision));
        boolean objPDFSignatureCoversWholeDocument = source.isPDFSignatureCoversWholeDocument();
        attributes.addAttribute("", "PDFSignatureCoversWholeDocument", pController.getAttrQName(this, "", "PDFSignatureCoversWholeDocument"), "CDATA", pController.getDatatypeConverter().printBoolean(objPDFSignatureCoversWholeDocument));
        boolean objPDFFieldsChanges = source.isPDFFieldsChanges();
        attributes.addAttribute("", "PDFFieldsChanges", pController.getAttrQName(this, "", "PDFFieldsChanges"), "CDATA", pController.getDatatypeConverter().printBoolean(objPDFFieldsChanges));
        boolean objPDFPageChanges = source.isPDFPageChanges();
        attributes.addAttribute("", "PDFPageChanges", pController.getAttrQName(this, "", "PDFPageChanges"), "CDATA", pController.getDatatypeConverter().printBoolean(objPDFPageChanges));
        long objPDFTotalRevisions = source.getPDFTotalRevisions();
        attributes.addAttribute("", "PDFTotalRevisions", pController.getAttrQName(this, "", "PDFTotalRevisions"), "CDATA", pController.getDatatypeConverter().printLong(objPDFTotalRevisions));
        java.lang.String objPDFType = source.getPDFType();
        if (objPDFType != null) {
            attributes.addAttribute("", "PDF_Type", pController.getAttrQName(this, "", "PDF_Type"), "CDATA", objPDFType);
        }
        return attributes;
    }

    /**
     * Returning null leaves prefix choice for the element's namespace to the controller.
     */
    public java.lang.String getPreferredPrefix(java.lang.String pURI) {
        return null;
    }

    /**
     * Emits the children in a fixed order: every SignatureInfo, then Certificates, RevocationInfo,
     * TimeStamps and CounterSignature; the handler's state machine accepts them only in this
     * order, so reordering here would produce XML that reading back rejects.
     */
    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        VerificationDetailType source = (VerificationDetailType) pObject;
        java.util.List objSignatureInfo = source.getSignatureInfo();
        // Writes one SignatureInfo element per list entry, in list order; an empty list writes
        // nothing, and each entry is cast to SignatureInfoType, so any other object in the list
        // makes the cast fail.
        for (int i0 = 0; i0 < objSignatureInfo.size(); i0++) {
            pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(SignatureInfoType.class).getDriver(), "", "SignatureInfo", (SignatureInfoType) objSignatureInfo.get(i0));
        }
        com.sydenor.dsp.model.jaxme.info.CertificatesType objCertificates = source.getCertificates();
        // Optional single children are skipped when null, so the elements that follow are still
        // written without a placeholder.
        if (objCertificates != null) {
            pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(CertificatesType.class).getDriver(), "", "Certificates", source.getCertificates());
        }
        com.sydenor.dsp.model.jaxme.info.RevocationInfoType objRevocationInfo = source.getRevocationInfo();
        if (objRevocationInfo != null) {
            pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(RevocationInfoType.class).getDriver(), "", "RevocationInfo", source.getRevocationInfo());
        }
        com.sydenor.dsp.model.jaxme.info.TimeStampsType objTimeStamps = source.getTimeStamps();
        if (objTimeStamps != null) {
            pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(TimeStampsType.class).getDriver(), "", "TimeStamps", source.getTimeStamps());
        }
        com.sydenor.dsp.model.jaxme.info.CounterSignatureType objCounterSignature = source.getCounterSignature();
        if (objCounterSignature != null) {
            pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(CounterSignatureType.class).getDriver(), "", "CounterSignature", source.getCounterSignature());
        }
    }

}
