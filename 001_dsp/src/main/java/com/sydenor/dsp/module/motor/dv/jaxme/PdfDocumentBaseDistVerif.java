package com.sydenor.dsp.module.motor.dv.jaxme;

/**
 * Adds no members. javax.xml.bind.Element lets PdfDocumentBaseDistVerifType stand as its own XML
 * element.
 */
public interface PdfDocumentBaseDistVerif
    extends javax.xml.bind.Element,
            com.sydenor.dsp.module.motor.dv.jaxme.PdfDocumentBaseDistVerifType
{
}
