/*
 * Content model behind PrepareCertRequest: a version, an owner and a nested certificate with
 * content bytes and a raw sfda List, with no pin field.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface PrepareCertRequestType {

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

        /**
         * Nested two levels deep. ObjectFactory builds it directly through
         * PrepareCertRequestTypeImpl.CertificateTypeImpl.SfdaTypeImpl rather than through the JAXB
         * context.
         */
        public static interface SfdaType {
            SfdaIdentifierType getSfdaIdentifier();

            void setSfdaIdentifier(SfdaIdentifierType sfdaIdentifier);

            DataExchangeType getDataExchange();

            void setDataExchange(DataExchangeType dataExchange);
        }
    }
}
