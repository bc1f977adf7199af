/*
 * Holds the single DocumentInfo child of a signature-info element. The field starts null and stays
 * null unless setDocumentInfo is called, which the parser does when that child closes.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfoType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignatureInfoType;

public class OriginalSignatureInfoTypeImpl implements OriginalSignatureInfoType {
    private DocumentInfoType documentInfo;
    public OriginalSignatureInfoTypeImpl() {
        super();
    }

    public DocumentInfoType getDocumentInfo() {
        return documentInfo;
    }

    public void setDocumentInfo(DocumentInfoType pDocumentInfo) {
        documentInfo = pDocumentInfo;
    }
}
