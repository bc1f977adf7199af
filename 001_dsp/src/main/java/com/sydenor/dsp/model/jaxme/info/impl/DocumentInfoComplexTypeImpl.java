package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfoComplexType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

/**
 * Bean for DocumentInfoComplexType. version is written as the attribute Version, and the two
 * verification objects are written as child elements. Null fields are omitted on output.
 */
public class DocumentInfoComplexTypeImpl
    implements DocumentInfoComplexType
{
    private String version;
    private VerificationResultType verificationResult;
    private VerificationDetailType verificationDetail;

    /**
     * All fields start as null, and both children are optional when reading.
     */
    public DocumentInfoComplexTypeImpl() {
    }

    /** Returns the value of the field 'version'.
     * @return String Value of the field 'version'.
     */
    public String getVersion() {
        return version;
    }

    /** Sets the value of the field 'version'.
     * @param pVersion Value of the field 'version'.
     */
    public void setVersion(String pVersion) {
        version = pVersion;
    }

    /** Returns the value of the field 'verificationResult'.
     * @return VerificationResultType Value of the field 'verificationResult'.
     */
    public VerificationResultType getVerificationResult() {
        return verificationResult;
    }

    /** Sets the value of the field 'verificationResult'.
     * @param pVerificationResult Value of the field 'verificationResult'.
     */
    public void setVerificationResult(VerificationResultType pVerificationResult) {
        verificationResult = pVerificationResult;
    }

    /** Returns the value of the field 'verificationDetail'.
     * @return VerificationDetailType Value of the field 'verificationDetail'.
     */
    public VerificationDetailType getVerificationDetail() {
        return verificationDetail;
    }

    /** Sets the value of the field 'verificationDetail'.
     * @param pVerificationDetail Value of the field 'verificationDetail'.
     */
    public void setVerificationDetail(VerificationDetailType pVerificationDetail) {
        verificationDetail = pVerificationDetail;
    }
}
