package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.xml.utils.StreamStore;

/**
 * Ajustes de la validación de un documento XML firmado: el contexto de
 * validación, si el documento firmado va en base64 y el indicador de
 * validación que se pasa al documento.
 */
public class XmlValidationSettings {

	private StreamStore validationContext = null;
	private boolean docInBase64 = false;
	private boolean validationFlag = false;

	/**
	 * Leaves docInBase64 and validationFlag false. The context is stored as passed, null included,
	 * and has no setter, so it is fixed for this object's life.
	 */
	public XmlValidationSettings(StreamStore validationContext) {
		this.validationContext = validationContext;
	}

	public XmlValidationSettings(StreamStore validationContext, boolean docInBase64, boolean validationFlag) {
		this.validationContext = validationContext;
		this.docInBase64 = docInBase64;
		this.validationFlag = validationFlag;
	}

	public StreamStore getValidationContext() {
		return validationContext;
	}

	public boolean isDocInBase64() {
		return docInBase64;
	}

	public void setDocInBase64(boolean docInBase64) {
		this.docInBase64 = docInBase64;
	}

	public boolean getValidationFlag() {
		return validationFlag;
	}

	public void setValidationFlag(boolean validationFlag) {
		this.validationFlag = validationFlag;
	}
}
