/*
 * Describes a time stamp by its date, the requested reference date, the signer's SHA1 fingerprint
 * and subject DN, the signature value and an ErrorsType. ArchiveTimeStampType reuses it unchanged.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface GenericTimeStampType
{
    java.lang.String getDate();

    void setDate( java.lang.String date );

    /**
     * Each date exists both as a String and as a long, with separate setters. No method here
     * derives one form from the other.
     */
    long getDateMilis();

    void setDateMilis( long dateMilis );

    java.lang.String getRequestDateReference();

    void setRequestDateReference( java.lang.String requestDateReference );

    long getRequestDateReferenceMilis();

    void setRequestDateReferenceMilis( long requestDateReferenceMilis );

    java.lang.String getSHA1FingerPrint();

    void setSHA1FingerPrint( java.lang.String SHA1FingerPrint );

    java.lang.String getSubjectDN();

    void setSubjectDN( java.lang.String subjectDN );

    java.lang.String getSignatureValue();

    void setSignatureValue( java.lang.String signatureValue );

    com.sydenor.dsp.model.jaxme.info.ErrorsType getErrors();

    void setErrors( com.sydenor.dsp.model.jaxme.info.ErrorsType errors );

}
