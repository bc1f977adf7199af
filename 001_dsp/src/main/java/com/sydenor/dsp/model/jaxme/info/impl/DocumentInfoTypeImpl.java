/*
 * Plain bean holding what DocumentInfoTypeHandler fills in: the Version attribute, the
 * VerificationResult and VerificationDetail children, and the DocumentBase text. Every field
 * starts null and stays null for any part absent from the input; setters store the given reference
 * without checks.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfoType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

public class DocumentInfoTypeImpl implements DocumentInfoType {
    private String version;
    private VerificationResultType verificationResult;
    private VerificationDetailType verificationDetail;
    private String documentBase;


    public String getVersion() { return version; }
    public void setVersion(String pVersion) { version = pVersion; }


    public VerificationResultType getVerificationResult() { return verificationResult; }
    public void setVerificationResult(VerificationResultType pVerificationResult) { verificationResult = pVerificationResult; }

    public VerificationDetailType getVerificationDetail() { return verificationDetail; }
    public void setVerificationDetail(VerificationDetailType pVerificationDetail) { verificationDetail = pVerificationDetail; }

    public String getDocumentBase() { return documentBase; }
    public void setDocumentBase(String pDocumentBase) { documentBase = pDocumentBase; }
}
