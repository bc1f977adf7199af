package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificatesType;
import com.sydenor.dsp.model.jaxme.info.CounterSignatureType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;
import com.sydenor.dsp.model.jaxme.info.TimeStampsType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;

/**
 * Plain value holder. Setters store what they are given, including null, with no checks. Reading
 * and writing are done by VerificationDetailTypeHandler and VerificationDetailTypeDriver.
 */
public class VerificationDetailTypeImpl implements VerificationDetailType {

		
		/** Field signaturePolicyId */
		private java.lang.String signaturePolicyId;
		/** Field contentHintsOid */
		private java.lang.String contentHintsOid;
		/** Field contentHintsDesc */
		private java.lang.String contentHintsDesc;
		/** Field signaturePosition */
		private java.lang.String signaturePosition;
		/** Field xadesType */
		private java.lang.String xadesType;
		/** Field cadesType */
		private java.lang.String cadesType;
		/** Field signatureVersion */
		private java.lang.String signatureVersion;
		/** Field pdfRevision */
		private long pdfRevision;
		/** Field pdfSignatureCoversWholeDocument */
		private boolean pdfSignatureCoversWholeDocument;
		/** Field pdfFieldsChanges */
		private boolean pdfFieldsChanges;
		/** Field pdfPageChanges */
		private boolean pdfPageChanges;
		/** Field pdfTotalRevisions */
		private long pdfTotalRevisions;
		/** Field pdfType */
		private java.lang.String pdfType;
		/** Field signatureInfo */
		private java.util.List signatureInfo = new java.util.ArrayList();
		/** Field certificates */
		private CertificatesType certificates;
		/** Field revocationInfo */
		private RevocationInfoType revocationInfo;
		/** Field timeStamps */
		private TimeStampsType timeStamps;
		/** Field counterSignature */
		private CounterSignatureType counterSignature;
	

	
		
		/** Getter-method for field signaturePolicyId.
	     * @return the value of field signaturePolicyId.
	     */
		public java.lang.String getSignaturePolicyId() {
			return signaturePolicyId;
		}

		/** Setter-method for field signaturePolicyId.
         * @param pSignaturePolicyId The new value of field signaturePolicyId.
         */
		public void setSignaturePolicyId(java.lang.String pSignaturePolicyId) {
			// Null makes the driver omit the SignaturePolicyId attribute. The other String setters
			// behave the same way for their attributes.
			signaturePolicyId = pSignaturePolicyId;
		}
	
		
		/** Getter-method for field contentHintsOid.
	     * @return the value of field contentHintsOid.
	     */
		public java.lang.String getContentHintsOid() {
			return contentHintsOid;
		}

		/** Setter-method for field contentHintsOid.
         * @param pContentHintsOid The new value of field contentHintsOid.
         */
		public void setContentHintsOid(java.lang.String pContentHintsOid) {
			contentHintsOid = pContentHintsOid;
		}
	
		
		/** Getter-method for field contentHintsDesc.
	     * @return the value of field contentHintsDesc.
	     */
		public java.lang.String getContentHintsDesc() {
			return contentHintsDesc;
		}

		/** Setter-method for field contentHintsDesc.
         * @param pContentHintsDesc The new value of field contentHintsDesc.
         */
		public void setContentHintsDesc(java.lang.String pContentHintsDesc) {
			contentHintsDesc = pContentHintsDesc;
		}
	
		
		/** Getter-method for field signaturePosition.
	     * @return the value of field signaturePosition.
	     */
		public java.lang.String getSignaturePosition() {
			return signaturePosition;
		}

		/** Setter-method for field signaturePosition.
         * @param pSignaturePosition The new value of field signaturePosition.
         */
		public void setSignaturePosition(java.lang.String pSignaturePosition) {
			signaturePosition = pSignaturePosition;
		}
	
		
		/** Getter-method for field xadesType.
	     * @return the value of field xadesType.
	     */
		public java.lang.String getXAdESType() {
			// Serialized as the attribute XAdES_Type, with an underscore that differs from the
			// accessor name. The handler matches that exact spelling.
			return xadesType;
		}

		/** Setter-method for field xadesType.
         * @param pXAdESType The new value of field xadesType.
         */
		public void setXAdESType(java.lang.String pXAdESType) {
			xadesType = pXAdESType;
		}
	
		
		/** Getter-method for field cadesType.
	     * @return the value of field cadesType.
	     */
		public java.lang.String getCAdESType() {
			// Serialized as the attribute CAdES_Type.
			return cadesType;
		}

		/** Setter-method for field cadesType.
         * @param pCAdESType The new value of field cadesType.
         */
		public void setCAdESType(java.lang.String pCAdESType) {
			cadesType = pCAdESType;
		}
	
		
		/** Getter-method for field signatureVersion.
	     * @return the value of field signatureVersion.
	     */
		public java.lang.String getSignatureVersion() {
			return signatureVersion;
		}

		/** Setter-method for field signatureVersion.
         * @param pSignatureVersion The new value of field signatureVersion.
         */
		public void setSignatureVersion(java.lang.String pSignatureVersion) {
			signatureVersion = pSignatureVersion;
		}
	
		
		/** Getter-method for field pdfRevision.
	     * @return the value of field pdfRevision.
	     */
		public long getPDFRevision() {
			// Defaults to 0 when never set or when parsing fails. The driver always writes it, so
			// unset and 0 look the same in output.
			return pdfRevision;
		}

		/** Setter-method for field pdfRevision.
         * @param pPDFRevision The new value of field pdfRevision.
         */
		public void setPDFRevision(long pPDFRevision) {
			pdfRevision = pPDFRevision;
		}
	
		
		/** Getter-method for field pdfSignatureCoversWholeDocument.
	     * @return the value of field pdfSignatureCoversWholeDocument.
	     */
		public boolean isPDFSignatureCoversWholeDocument() {
			// Defaults to false and is always written by the driver. The same applies to the other
			// two boolean fields.
			return pdfSignatureCoversWholeDocument;
		}

		/** Setter-method for field pdfSignatureCoversWholeDocument.
         * @param pPDFSignatureCoversWholeDocument The new value of field pdfSignatureCoversWholeDocument.
         */
		public void setPDFSignatureCoversWholeDocument(boolean pPDFSignatureCoversWholeDocument) {
			pdfSignatureCoversWholeDocument = pPDFSignatureCoversWholeDocument;
		}
	
		
		/** Getter-method for field pdfFieldsChanges.
	     * @return the value of field pdfFieldsChanges.
	     */
		public boolean isPDFFieldsChanges() {
			return pdfFieldsChanges;
		}

		/** Setter-method for field pdfFieldsChanges.
         * @param pPDFFieldsChanges The new value of field pdfFieldsChanges.
         */
		public void setPDFFieldsChanges(boolean pPDFFieldsChanges) {
			pdfFieldsChanges = pPDFFieldsChanges;
		}
	
		
		/** Getter-method for field pdfPageChanges.
	     * @return the value of field pdfPageChanges.
	     */
		public boolean isPDFPageChanges() {
			return pdfPageChanges;
		}

		/** Setter-method for field pdfPageChanges.
         * @param pPDFPageChanges The new value of field pdfPageChanges.
         */
		public void setPDFPageChanges(boolean pPDFPageChanges) {
			pdfPageChanges = pPDFPageChanges;
		}
	
		
		/** Getter-method for field pdfTotalRevisions.
	     * @return the value of field pdfTotalRevisions.
	     */
		public long getPDFTotalRevisions() {
			// Defaults to 0, like pdfRevision, and a failed parse leaves it unchanged.
			return pdfTotalRevisions;
		}

		/** Setter-method for field pdfTotalRevisions.
         * @param pPDFTotalRevisions The new value of field pdfTotalRevisions.
         */
		public void setPDFTotalRevisions(long pPDFTotalRevisions) {
			pdfTotalRevisions = pPDFTotalRevisions;
		}
	
		
		/** Getter-method for field pdfType.
	     * @return the value of field pdfType.
	     */
		public java.lang.String getPDFType() {
			// Serialized as the attribute PDF_Type.
			return pdfType;
		}

		/** Setter-method for field pdfType.
         * @param pPDFType The new value of field pdfType.
         */
		public void setPDFType(java.lang.String pPDFType) {
			pdfType = pPDFType;
		}
	
		
		/** Getter-method for field signatureInfo.
	     * @return the value of field signatureInfo.
	     */
		public java.util.List getSignatureInfo() {
			// Returns the field itself, so callers and the handler add entries directly. There is
			// no setter, so this list is always non-null and is only filled through this
			// reference.
			return signatureInfo;
		}

	
		
		/** Getter-method for field certificates.
	     * @return the value of field certificates.
	     */
		public CertificatesType getCertificates() {
			return certificates;
		}

		/** Setter-method for field certificates.
         * @param pCertificates The new value of field certificates.
         */
		public void setCertificates(CertificatesType pCertificates) {
			// Null means no Certificates element is written. The handler calls this setter once,
			// when that child element ends.
			certificates = pCertificates;
		}
	
		
		/** Getter-method for field revocationInfo.
	     * @return the value of field revocationInfo.
	     */
		public RevocationInfoType getRevocationInfo() {
			return revocationInfo;
		}

		/** Setter-method for field revocationInfo.
         * @param pRevocationInfo The new value of field revocationInfo.
         */
		public void setRevocationInfo(RevocationInfoType pRevocationInfo) {
			revocationInfo = pRevocationInfo;
		}
	
		
		/** Getter-method for field timeStamps.
	     * @return the value of field timeStamps.
	     */
		public TimeStampsType getTimeStamps() {
			return timeStamps;
		}

		/** Setter-method for field timeStamps.
         * @param pTimeStamps The new value of field timeStamps.
         */
		public void setTimeStamps(TimeStampsType pTimeStamps) {
			timeStamps = pTimeStamps;
		}
	
		
		/** Getter-method for field counterSignature.
	     * @return the value of field counterSignature.
	     */
		public CounterSignatureType getCounterSignature() {
			return counterSignature;
		}

		/** Setter-method for field counterSignature.
         * @param pCounterSignature The new value of field counterSignature.
         */
		public void setCounterSignature(CounterSignatureType pCounterSignature) {
			// Null means no CounterSignature element is written. It is the last child in the
			// element order.
			counterSignature = pCounterSignature;
		}
	
	
			
}
