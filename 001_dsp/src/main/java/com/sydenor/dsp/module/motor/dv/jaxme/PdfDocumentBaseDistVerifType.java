package com.sydenor.dsp.module.motor.dv.jaxme;

/**
 * Content of a distributed verification document: a version and its signatures.
 */
public interface PdfDocumentBaseDistVerifType
{
    String getVersion();

    void setVersion(String pVersion);

    /**
     * Raw list with no setter: the GeneralSignatureType entries, in document order.
     */
    java.util.List getSignature();

}
