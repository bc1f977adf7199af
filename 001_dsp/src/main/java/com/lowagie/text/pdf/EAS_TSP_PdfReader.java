package com.lowagie.text.pdf;

import java.io.IOException;

/**
 * PdfReader que permite fijar la rotación con la que se tratan las páginas al
 * colocar y dibujar una firma visible (setRotacion). Mientras no se fija, la
 * rotación es la de cada página.
 */
public class EAS_TSP_PdfReader extends PdfReader {

	/** Rotación fijada; null si se usa la de cada página. */
	private Integer rotacion = null;

	public EAS_TSP_PdfReader(byte[] pdfIn, byte[] ownerPassword) throws IOException {
		super(pdfIn, ownerPassword);
	}

	public EAS_TSP_PdfReader(RandomAccessFileOrArray raf, byte[] ownerPassword) throws IOException {
		super(raf, ownerPassword);
	}

	/**
	 * Fija la rotación (0, 90, 180 o 270) que se aplica a las páginas al
	 * colocar y dibujar la firma.
	 */
	public void setRotacion(int rotacion) {
		// The value is not checked, so any int is stored as given.
		this.rotacion = new Integer(rotacion);
	}

	/**
	 * Once setRotacion has been called, every page reports that fixed value whatever index is
	 * asked. No method here clears it, so per-page rotation cannot be restored on this reader.
	 */
	public int getPageRotation(int index) {
		if (rotacion != null) {
			return rotacion.intValue();
		}
		return super.getPageRotation(index);
	}
}
