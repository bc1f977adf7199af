/*
 * Reports a document's verification as a version string, a VerificationResultType and a
 * VerificationDetailType, plus a document base string. DocumentInfo is its element form, and
 * InfoDocumentType holds one.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface DocumentInfoType
{
    java.lang.String getVersion();

    void setVersion( java.lang.String version );

    com.sydenor.dsp.model.jaxme.info.VerificationResultType getVerificationResult();

    void setVerificationResult( com.sydenor.dsp.model.jaxme.info.VerificationResultType verificationResult );

    com.sydenor.dsp.model.jaxme.info.VerificationDetailType getVerificationDetail();

    void setVerificationDetail( com.sydenor.dsp.model.jaxme.info.VerificationDetailType verificationDetail );

    java.lang.String getDocumentBase();

    void setDocumentBase( java.lang.String documentBase );

}
