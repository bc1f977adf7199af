/*
 * Wraps a single document-info value, read and replaced as a whole.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface OriginalSignatureInfoType {

	public DocumentInfoType getDocumentInfo();

	public void setDocumentInfo(DocumentInfoType value);

}
