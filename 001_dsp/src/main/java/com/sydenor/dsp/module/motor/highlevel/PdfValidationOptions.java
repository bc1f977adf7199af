package com.sydenor.dsp.module.motor.highlevel;

/**
 * Opciones de la validación de un documento PDF firmado: si se comparan las
 * páginas y los campos entre revisiones y si se buscan fuera del documento
 * las cadenas de certificación.
 */
public class PdfValidationOptions {

	/**
	 * A new instance compares pages and fields but looks for chains only inside the document;
	 * external search must be turned on explicitly.
	 */
	private boolean checkPages = true;
	private boolean checkFields = true;
	private boolean externalChainSearch = false;

	public boolean isCheckPages() {
		return checkPages;
	}

	public void setCheckPages(boolean checkPages) {
		this.checkPages = checkPages;
	}

	public boolean isCheckFields() {
		return checkFields;
	}

	public void setCheckFields(boolean checkFields) {
		this.checkFields = checkFields;
	}

	public boolean isExternalChainSearch() {
		return externalChainSearch;
	}

	public void setExternalChainSearch(boolean externalChainSearch) {
		this.externalChainSearch = externalChainSearch;
	}
}
