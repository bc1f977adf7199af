/*
 * Describes a document attached to a signature policy: an identifier, signed and enveloping flags,
 * a format name and raw content. The constructor and setFormat both run validateFormat. An
 * instance that has content but a format other than the two SUPPORTED constants is therefore
 * rejected with a SignaturePolicyValidatorException of code 0. The XAdES validators read the
 * identifier, flags and content to decide whether an extension document triggers nested
 * validation.
 */
package com.sydenor.dsp.module.motor.spv.signpoliciesdata;

import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;

import java.io.Serializable;

/** 
 * Documento asociado a una politica de firma
 */
public class SignDocument implements Serializable {

	/** 
	 * Formato de documento soportado (version 1)
	 */ 
   	public static final String SUPPORTED_FORMAT_V1 = "XML_038_V1_EAS";

	/** 
	 * Formato de documento soportado
	 */ 
   	public static final String SUPPORTED_FORMAT = "XML_038_EAS";

	/**
	 * identificador del documento
	 */
	private String documentId = null;
	
	private boolean signed = false;
	
	private boolean enveloping = false;
	
	private String format = null;
	
	private byte[] content = null;
	
	public SignDocument(String documentId, boolean signed, boolean enveloping, String format, byte[] content) 
		throws SignaturePolicyValidatorException {
		super();
		this.documentId = documentId;
		this.signed = signed;
		this.enveloping = enveloping;
		this.format = format;
		this.content = content;
		// Runs after every field is assigned, so the check sees the final format and content. With
		// null content, any format, including null, is accepted.
		validateFormat();
	}
	
	/** 
	 * Valida que, si hay contenido, el formato sea uno de los soportados
	 */
	private void validateFormat() throws SignaturePolicyValidatorException {
		if ((getContent() != null) && 
		    !( (SignDocument.SUPPORTED_FORMAT_V1.equals(getFormat())) ||
			   SignDocument.SUPPORTED_FORMAT.equals(getFormat())
			 ) )
		{
			throw new SignaturePolicyValidatorException(
				0, 
			    "Document format not supported: " + format);
		}
	}
	
	public String getDocumentId() {
		return documentId;
	}
	
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	
	public boolean isSigned() {
		return signed;
	}
	
	public void setSigned(boolean signed) {
		this.signed = signed;
	}
	
	public boolean isEnveloping() {
		return enveloping;
	}
	
	public void setEnveloping(boolean enveloping) {
		this.enveloping = enveloping;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) throws SignaturePolicyValidatorException {
		this.format = format;
		validateFormat();
	}
	
	public byte[] getContent() {
		return content;
	}
	
	public void setContent(byte[] content) throws SignaturePolicyValidatorException {
		this.content = content;
		// Unlike validateFormat, this check also passes when the format is null, so content can be
		// set before the format. A later setFormat call must then supply one of the supported
		// formats.
		if ((getContent() != null)  &&
			(getFormat() != null) && 
		    !( (SignDocument.SUPPORTED_FORMAT_V1.equals(getFormat())) ||
			   SignDocument.SUPPORTED_FORMAT.equals(getFormat())
			 ) )
		{
			throw new SignaturePolicyValidatorException(
				0, 
				"Document format not supported: " + format);
		}
	}
}
