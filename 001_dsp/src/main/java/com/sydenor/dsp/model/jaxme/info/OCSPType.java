/*
 * Records one OCSP check as strings: the checked certificate and serial number, the signer DN, the
 * produced-at, this-update and next-update times, a SHA1 fingerprint, the source, a reference date
 * and the encoded data.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface OCSPType
{
    java.lang.String getCheckedCertificate();

    void setCheckedCertificate( java.lang.String checkedCertificate );

    java.lang.String getCheckedSerialNumber();

    void setCheckedSerialNumber( java.lang.String checkedSerialNumber );

    /**
     * These times are Strings, so comparing them with the reference date needs parsing outside
     * this interface.
     */
    java.lang.String getNextUpdate();

    void setNextUpdate( java.lang.String nextUpdate );

    java.lang.String getOCSPSignerDN();

    void setOCSPSignerDN( java.lang.String OCSPSignerDN );

    java.lang.String getProducedAt();

    void setProducedAt( java.lang.String producedAt );

    java.lang.String getSHA1FingerPrint();

    void setSHA1FingerPrint( java.lang.String SHA1FingerPrint );

    java.lang.String getSource();

    void setSource( java.lang.String source );

    java.lang.String getThisUpdate();

    void setThisUpdate( java.lang.String thisUpdate );

    java.lang.String getReferenceDate();

    void setReferenceDate( java.lang.String referenceDate );

    java.lang.String getBase64BinaryData();

    void setBase64BinaryData( java.lang.String base64BinaryData );

}
