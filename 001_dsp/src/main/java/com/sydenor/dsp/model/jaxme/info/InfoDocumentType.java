/*
 * Collects everything recorded about one document in custody. This covers status and retention
 * strings, the document type, repository and custody user, the last seal and seal certificate
 * expiry, and the request info. It also holds the resealing and access policies, metadata,
 * original object and signer info, the custody signer certificate, reseal history, verification
 * info and an event list. Every scalar is a String and every nested part is one object set through
 * its setter, so dates, states and periods get no type checking here.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface InfoDocumentType
{
    java.lang.String getId();

    void setId( java.lang.String id );

    java.lang.String getStatusResult();

    void setStatusResult( java.lang.String statusResult );

    java.lang.String getInsertedDate();

    void setInsertedDate( java.lang.String insertedDate );

    java.lang.String getRetentionEndDate();

    void setRetentionEndDate( java.lang.String retentionEndDate );

    java.lang.String getStatusDocument();

    void setStatusDocument( java.lang.String statusDocument );

    /**
     * Custody, retention and original types are free strings; this interface fixes no set of
     * allowed values.
     */
    java.lang.String getCustodyType();

    void setCustodyType( java.lang.String custodyType );

    java.lang.String getRetentionType();

    void setRetentionType( java.lang.String retentionType );

    java.lang.String getRetentionState();

    void setRetentionState( java.lang.String retentionState );

    /**
     * The trigger date and period stay strings. Nothing here computes a retention end from them,
     * since retentionEndDate is set on its own.
     */
    java.lang.String getRetentionTriggerPosteventDate();

    void setRetentionTriggerPosteventDate( java.lang.String retentionTriggerPosteventDate );

    java.lang.String getRetentionPosteventPeriod();

    void setRetentionPosteventPeriod( java.lang.String retentionPosteventPeriod );

    java.lang.String getOriginalType();

    void setOriginalType( java.lang.String originalType );

    com.sydenor.dsp.model.jaxme.info.DocumentType getDocumentType();

    void setDocumentType( com.sydenor.dsp.model.jaxme.info.DocumentType documentType );

    com.sydenor.dsp.model.jaxme.info.RepositoryInfoType getRepositoryInfo();

    void setRepositoryInfo( com.sydenor.dsp.model.jaxme.info.RepositoryInfoType repositoryInfo );

    com.sydenor.dsp.model.jaxme.info.CustodyUserType getCustodyUser();

    void setCustodyUser( com.sydenor.dsp.model.jaxme.info.CustodyUserType custodyUser );

    java.lang.String getLastSealed();

    void setLastSealed( java.lang.String lastSealed );

    java.lang.String getSealCertExpiredDate();

    void setSealCertExpiredDate( java.lang.String sealCertExpiredDate );

    com.sydenor.dsp.model.jaxme.info.UserRequestInfoType getUserRequestInfo();

    void setUserRequestInfo( com.sydenor.dsp.model.jaxme.info.UserRequestInfoType userRequestInfo );

    /**
     * The current ResealedPolicyInfoType is held here and the ResealedPolicyInfoHistoryType
     * further down, each set separately.
     */
    com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType getResealedPolicyInfo();

    void setResealedPolicyInfo( com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType resealedPolicyInfo );

    /**
     * AccessDocumentPolicyInfoType carries the policy together with its rule tree.
     */
    com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType getAccessDocumentPolicyInfo();

    void setAccessDocumentPolicyInfo( com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType accessDocumentPolicyInfo );

    /**
     * The name says list, but the type is MetadataDocumentValuesType, which exposes the list
     * through getMetadataDocument.
     */
    com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType getMetadataDocumentList();

    void setMetadataDocumentList( com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType metadataDocumentList );

    com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType getOriginalObjectInfo();

    void setOriginalObjectInfo( com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType originalObjectInfo );

    /**
     * Reuses CertificateType, so the custody signer carries the same fields as any other
     * certificate record.
     */
    com.sydenor.dsp.model.jaxme.info.CertificateType getCustodySignerUserInfo();

    void setCustodySignerUserInfo( com.sydenor.dsp.model.jaxme.info.CertificateType custodySignerUserInfo );

    com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType getResealedInfoHistory();

    void setResealedInfoHistory( com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType resealedInfoHistory );

    com.sydenor.dsp.model.jaxme.info.DocumentInfoType getDocumentInfo();

    void setDocumentInfo( com.sydenor.dsp.model.jaxme.info.DocumentInfoType documentInfo );

    com.sydenor.dsp.model.jaxme.info.EventListType getEventList();

    void setEventList( com.sydenor.dsp.model.jaxme.info.EventListType eventList );

    com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType getOriginalSignerInfo();

    void setOriginalSignerInfo( com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType originalSignerInfo );

}
