/*
 * Content model behind PrepareCertResponse: a version, an owner and a nested certificate of
 * content bytes and a raw sfda List that has only a getter.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface PrepareCertResponseType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    CertificateType getCertificate();

    void setCertificate(CertificateType certificate);

    public static interface CertificateType {
        byte[] getContent();

        void setContent(byte[] content);

        List getSfda();
    }
}
