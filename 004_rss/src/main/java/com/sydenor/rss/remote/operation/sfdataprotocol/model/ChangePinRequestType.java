/*
 * Content model behind ChangePinRequest: a short version, an OwnerType and a nested certificate
 * with content bytes, a raw sfda List, the pin and the new pin.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface ChangePinRequestType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    CertificateType getCertificate();

    void setCertificate(CertificateType certificate);

    /**
     * Shadows the top-level CertificateType inside this interface. ObjectFactory builds it
     * directly as ChangePinRequestTypeImpl.CertificateTypeImpl.
     */
    public static interface CertificateType {
        byte[] getContent();

        void setContent(byte[] content);

        List getSfda();

        String getPin();

        void setPin(String pin);

        String getNewpin();

        void setNewpin(String newpin);
    }

}
