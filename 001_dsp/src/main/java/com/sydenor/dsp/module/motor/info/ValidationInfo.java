package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.model.jaxme.info.DocumentInfo;

import java.util.Date;

/**
 * Resultado de una validación de alto nivel: el informe DocumentInfo de VerificationResult.
 */
public class ValidationInfo extends VerificationResult {

	/**
	 * Informe nuevo del tipo de documento dado.
	 */
	public ValidationInfo(String docType, Date date, boolean distributed) throws XMLException {
		super(docType, date, distributed);
	}

	/**
	 * Carga un informe ya generado (segunda fase de una validación distribuida).
	 */
	public ValidationInfo(byte[] inputBytes) throws XMLException {
		super(inputBytes);
	}

	/**
	 * Wraps a report already held as a DocumentInfo, instead of starting an empty one or parsing
	 * one from bytes.
	 */
	public ValidationInfo(DocumentInfo doc) throws XMLException {
		super(doc);
	}
}
