package com.sydenor.dsp.module.motor.pdf;

import java.io.File;
import java.io.IOException;

/**
 * Ficheros temporales con los que se comparan las revisiones de un documento
 * PDF al verificar sus firmas: la revisión anterior (secuencial), la revisión
 * firmada y la revisión original con la firma. Sin directorio temporal no hay
 * ficheros y las revisiones se comparan en memoria.
 */
public class VerificationSource {

	private File sequentialFile = null;
	private File revisionFile = null;
	private File originalWithSignatureFile = null;

	/**
	 * @param tempDir directorio de los ficheros temporales, o null para
	 *            trabajar en memoria.
	 * @throws IOException si no se pueden crear los ficheros.
	 */
	public VerificationSource(File tempDir) throws IOException {
		// With tempDir null, all three getters return null and callers compare revisions in
		// memory.
		if (tempDir != null) {
			sequentialFile = PadesUtils.createTempFile(tempDir);
			revisionFile = PadesUtils.createTempFile(tempDir);
			originalWithSignatureFile = PadesUtils.createTempFile(tempDir);
		}
	}

	public File getSequentialFile() {
		return sequentialFile;
	}

	public File getRevisionFile() {
		return revisionFile;
	}

	public File getOriginalWithSignatureFile() {
		return originalWithSignatureFile;
	}

	/**
	 * Borra los ficheros temporales.
	 */
	public void delete() {
		// Deletes each file held; with no temporary directory, every field here is null.
		PadesUtils.deleteFile(sequentialFile);
		PadesUtils.deleteFile(revisionFile);
		PadesUtils.deleteFile(originalWithSignatureFile);
	}
}
