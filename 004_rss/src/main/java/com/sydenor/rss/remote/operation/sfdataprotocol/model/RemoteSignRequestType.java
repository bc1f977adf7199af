/*
 * Content model behind RemoteSignRequest: a version, an owner, a nested certificate with content
 * bytes, an sfda List and a pin, the data to sign as one byte array, and a digest algorithm name.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface RemoteSignRequestType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    CertificateType getCertificate();

    void setCertificate(CertificateType certificate);

    byte[] getDatatosign();

    void setDatatosign(byte[] datatosign);

    String getDigestAlgorithm();

    void setDigestAlgorithm(String digestAlgorithm);

    /**
     * Has the same members as RemoteMultiSignsRequestType.CertificateType but is a distinct type,
     * so instances cannot be passed between the two requests.
     */
    public static interface CertificateType {
        byte[] getContent();

        void setContent(byte[] content);

        List getSfda();

        String getPin();

        void setPin(String pin);
    }
}
