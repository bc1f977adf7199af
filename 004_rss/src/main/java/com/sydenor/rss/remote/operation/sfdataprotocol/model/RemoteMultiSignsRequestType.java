/*
 * Content model behind RemoteMultiSignsRequest. It holds a version and an owner, a nested
 * certificate with content, an sfda List and a pin, a digest algorithm name, and getter-only Lists
 * of items to sign and of parameters.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface RemoteMultiSignsRequestType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    CertificateType getCertificate();

    void setCertificate(CertificateType certificate);

    /**
     * A List, where RemoteSignRequestType uses a single byte array.
     */
    List getDatatosign();

    String getDigestAlgorithm();

    void setDigestAlgorithm(String digestAlgorithm);

    List getParameters();

    public static interface CertificateType {
        byte[] getContent();

        void setContent(byte[] content);

        List getSfda();

        String getPin();

        void setPin(String pin);
    }
}
