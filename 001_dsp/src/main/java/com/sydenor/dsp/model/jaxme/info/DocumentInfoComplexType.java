/*
 * Declares the same version, verification result and verification detail accessors as
 * DocumentInfoType, minus the document base. The two interfaces are not related by inheritance.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface DocumentInfoComplexType
{
    java.lang.String getVersion();

    void setVersion( java.lang.String version );

    com.sydenor.dsp.model.jaxme.info.VerificationResultType getVerificationResult();

    void setVerificationResult( com.sydenor.dsp.model.jaxme.info.VerificationResultType verificationResult );

    com.sydenor.dsp.model.jaxme.info.VerificationDetailType getVerificationDetail();

    void setVerificationDetail( com.sydenor.dsp.model.jaxme.info.VerificationDetailType verificationDetail );

}
