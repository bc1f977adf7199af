/*
 * Holds one document-information record as a plain mutable bean behind the InfoDocumentType
 * interface. Thirteen of its values are raw strings with no parsing or validation. The other
 * thirteen are references to other beans of the same model package, such as repository, custody
 * user, policy, metadata, event list and signer details. Each getter and setter pair reads or
 * writes exactly one field, so fields share no state and calls need no order. A field that was
 * never set reads back as null.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.CustodyUserType;
import com.sydenor.dsp.model.jaxme.info.DocumentInfoType;
import com.sydenor.dsp.model.jaxme.info.DocumentType;
import com.sydenor.dsp.model.jaxme.info.EventListType;
import com.sydenor.dsp.model.jaxme.info.InfoDocumentType;
import com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType;
import com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType;
import com.sydenor.dsp.model.jaxme.info.RepositoryInfoType;
import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType;
import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.UserRequestInfoType;

/**
 * No constructor is declared, so a new instance starts with all twenty-six fields null. Nothing is
 * defaulted or checked on access, so callers must handle null for any value that was never set.
 */
public class InfoDocumentTypeImpl implements InfoDocumentType {
  /**
   * Identifier text is stored and returned exactly as given; this class checks neither its format
   * nor its uniqueness.
   */
  private java.lang.String id;
  private java.lang.String statusResult;
  /**
   * The fields named as dates (this one, retentionEndDate, retentionTriggerPosteventDate and
   * sealCertExpiredDate) are plain strings. Their format is whatever the caller supplied, and
   * ordering or comparing them needs parsing outside this class.
   */
  private java.lang.String insertedDate;
  private java.lang.String retentionEndDate;
  private java.lang.String statusDocument;
  private java.lang.String custodyType;
  /**
   * The retention values are independent strings. Nothing here ties retentionState to
   * retentionType, or checks that a post-event period goes with a trigger date.
   */
  private java.lang.String retentionType;
  private java.lang.String retentionState;
  private java.lang.String retentionTriggerPosteventDate;
  /**
   * Kept as text rather than a number or duration, so the value is stored unchanged and never
   * interpreted here.
   */
  private java.lang.String retentionPosteventPeriod;
  private java.lang.String originalType;
  /**
   * From here on most fields hold references to other model beans rather than text. Their setters
   * keep the passed object itself, so changes made later through that object show through this
   * bean as well.
   */
  private com.sydenor.dsp.model.jaxme.info.DocumentType documentType;
  private com.sydenor.dsp.model.jaxme.info.RepositoryInfoType repositoryInfo;
  private com.sydenor.dsp.model.jaxme.info.CustodyUserType custodyUser;
  private java.lang.String lastSealed;
  private java.lang.String sealCertExpiredDate;
  private com.sydenor.dsp.model.jaxme.info.UserRequestInfoType userRequestInfo;
  private com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType resealedPolicyInfo;
  private com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType accessDocumentPolicyInfo;
  /**
   * Despite its name this holds a single MetadataDocumentValuesType bean, not a java.util.List.
   * The individual entries are reached through that bean's own list accessor.
   */
  private com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType metadataDocumentList;
  private com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType originalObjectInfo;
  /**
   * Typed as CertificateType, so reading this value gives certificate data, whatever the field
   * name suggests.
   */
  private com.sydenor.dsp.model.jaxme.info.CertificateType custodySignerUserInfo;
  /**
   * This field and resealedPolicyInfo are separate references of different types; setting one
   * never updates the other.
   */
  private com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType resealedInfoHistory;
  private com.sydenor.dsp.model.jaxme.info.DocumentInfoType documentInfo;
  private com.sydenor.dsp.model.jaxme.info.EventListType eventList;
  private com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType originalSignerInfo;
  
  /**
   * Every getter in this class returns the field directly, with no copy, default or lazy creation.
   * For example, getDocumentInfo() on a fresh instance returns null.
   */
  @Override
  public String getId() {
    return this.id;
  }

  @Override
  public void setId(final String pId) {
    this.id = pId;
  }

  @Override
  public String getStatusResult() {
    return this.statusResult;
  }

  @Override
  public void setStatusResult(final String pStatusResult) {
    this.statusResult = pStatusResult;
  }

  @Override
  public String getInsertedDate() {
    return this.insertedDate;
  }

  @Override
  public void setInsertedDate(final String pInsertedDate) {
    this.insertedDate = pInsertedDate;
  }

  @Override
  public String getRetentionEndDate() {
    return this.retentionEndDate;
  }

  @Override
  public void setRetentionEndDate(final String pRetentionEndDate) {
    this.retentionEndDate = pRetentionEndDate;
  }

  @Override
  public String getStatusDocument() {
    return this.statusDocument;
  }

  @Override
  public void setStatusDocument(final String pStatusDocument) {
    this.statusDocument = pStatusDocument;
  }

  @Override
  public String getCustodyType() {
    return this.custodyType;
  }

  @Override
  public void setCustodyType(final String pCustodyType) {
    this.custodyType = pCustodyType;
  }

  @Override
  public String getRetentionType() {
    return this.retentionType;
  }

  @Override
  public void setRetentionType(final String pRetentionType) {
    this.retentionType = pRetentionType;
  }

  @Override
  public String getRetentionState() {
    return this.retentionState;
  }

  @Override
  public void setRetentionState(final String pRetentionState) {
    this.retentionState = pRetentionState;
  }

  /**
   * Returns only what was last set. Nothing is derived from retentionPosteventPeriod or any other
   * field.
   */
  @Override
  public String getRetentionTriggerPosteventDate() {
    return this.retentionTriggerPosteventDate;
  }

  @Override
  public void setRetentionTriggerPosteventDate(final String pRetentionTriggerPosteventDate) {
    this.retentionTriggerPosteventDate = pRetentionTriggerPosteventDate;
  }

  @Override
  public String getRetentionPosteventPeriod() {
    return this.retentionPosteventPeriod;
  }

  @Override
  public void setRetentionPosteventPeriod(final String pRetentionPosteventPeriod) {
    this.retentionPosteventPeriod = pRetentionPosteventPeriod;
  }

  @Override
  public String getOriginalType() {
    return this.originalType;
  }

  @Override
  public void setOriginalType(final String pOriginalType) {
    this.originalType = pOriginalType;
  }

  /**
   * Returns the live DocumentType reference, so callers that modify it modify the object held by
   * this bean.
   */
  @Override
  public DocumentType getDocumentType() {
    return this.documentType;
  }

  @Override
  public void setDocumentType(final DocumentType pDocumentType) {
    this.documentType = pDocumentType;
  }

  @Override
  public RepositoryInfoType getRepositoryInfo() {
    return this.repositoryInfo;
  }

  @Override
  public void setRepositoryInfo(final RepositoryInfoType pRepositoryInfo) {
    this.repositoryInfo = pRepositoryInfo;
  }

  @Override
  public CustodyUserType getCustodyUser() {
    return this.custodyUser;
  }

  @Override
  public void setCustodyUser(final CustodyUserType pCustodyUser) {
    this.custodyUser = pCustodyUser;
  }

  @Override
  public String getLastSealed() {
    return this.lastSealed;
  }

  /**
   * Stored as text like the other string fields; the value is not checked against
   * sealCertExpiredDate or any other date.
   */
  @Override
  public void setLastSealed(final String pLastSealed) {
    this.lastSealed = pLastSealed;
  }

  @Override
  public String getSealCertExpiredDate() {
    return this.sealCertExpiredDate;
  }

  @Override
  public void setSealCertExpiredDate(final String pSealCertExpiredDate) {
    this.sealCertExpiredDate = pSealCertExpiredDate;
  }

  @Override
  public UserRequestInfoType getUserRequestInfo() {
    return this.userRequestInfo;
  }

  @Override
  public void setUserRequestInfo(final UserRequestInfoType pUserRequestInfo) {
    this.userRequestInfo = pUserRequestInfo;
  }

  @Override
  public ResealedPolicyInfoType getResealedPolicyInfo() {
    return this.resealedPolicyInfo;
  }

  @Override
  public void setResealedPolicyInfo(final ResealedPolicyInfoType pResealedPolicyInfo) {
    this.resealedPolicyInfo = pResealedPolicyInfo;
  }

  @Override
  public AccessDocumentPolicyInfoType getAccessDocumentPolicyInfo() {
    return this.accessDocumentPolicyInfo;
  }

  @Override
  public void setAccessDocumentPolicyInfo(final AccessDocumentPolicyInfoType pAccessDocumentPolicyInfo) {
    this.accessDocumentPolicyInfo = pAccessDocumentPolicyInfo;
  }

  /**
   * A null result means no metadata bean was attached at all, which differs from an attached bean
   * whose list is empty.
   */
  @Override
  public MetadataDocumentValuesType getMetadataDocumentList() {
    return this.metadataDocumentList;
  }

  @Override
  public void setMetadataDocumentList(final MetadataDocumentValuesType pMetadataDocumentList) {
    this.metadataDocumentList = pMetadataDocumentList;
  }

  @Override
  public OriginalObjectInfoType getOriginalObjectInfo() {
    return this.originalObjectInfo;
  }

  @Override
  public void setOriginalObjectInfo(final OriginalObjectInfoType pOriginalObjectInfo) {
    this.originalObjectInfo = pOriginalObjectInfo;
  }

  @Override
  public CertificateType getCustodySignerUserInfo() {
    return this.custodySignerUserInfo;
  }

  @Override
  public void setCustodySignerUserInfo(final CertificateType pCustodySignerUserInfo) {
    this.custodySignerUserInfo = pCustodySignerUserInfo;
  }

  @Override
  public ResealedPolicyInfoHistoryType getResealedInfoHistory() {
    return this.resealedInfoHistory;
  }

  @Override
  public void setResealedInfoHistory(final ResealedPolicyInfoHistoryType pResealedInfoHistory) {
    this.resealedInfoHistory = pResealedInfoHistory;
  }

  @Override
  public DocumentInfoType getDocumentInfo() {
    return this.documentInfo;
  }

  @Override
  public void setDocumentInfo(final DocumentInfoType pDocumentInfo) {
    this.documentInfo = pDocumentInfo;
  }

  @Override
  public EventListType getEventList() {
    return this.eventList;
  }

  /**
   * Replaces the whole event list reference; earlier events are not merged in, so callers wanting
   * to append must go through the existing bean.
   */
  @Override
  public void setEventList(final EventListType pEventList) {
    this.eventList = pEventList;
  }

  @Override
  public OriginalSignerInfoType getOriginalSignerInfo() {
    return this.originalSignerInfo;
  }

  /**
   * The last assignment wins; nothing keeps this signer info consistent with
   * custodySignerUserInfo.
   */
  @Override
  public void setOriginalSignerInfo(final OriginalSignerInfoType pOriginalSignerInfo) {
    this.originalSignerInfo = pOriginalSignerInfo;
  }
}
