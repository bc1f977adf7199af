package com.sydenor.dsp.module.motor.pdf;

import com.lowagie.text.pdf.PdfSignatureAppearance;

/**
 * Interfaz para configurar con los par&aacute;metros adicionales
 * la apariencia (iText) de la firma
 */
public interface AppearanceCustomizer {
	/**
	 * Customizes the signature appearance
	 * 
	 * @param appearance signing appearance
	 * @throws RuntimeException (not checked exception)
	 */
	void customize(PdfSignatureAppearance appearance) throws RuntimeException;
}
