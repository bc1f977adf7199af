package com.sydenor.dsp.base.utils;

import com.sydenor.dsp.base.exception.custody.RepositoryException;

import java.io.InputStream;

/**
 * Sesión de acceso a los datos de un objeto del repositorio.
 */
public interface RepositorySession {

	/**
	 * Flujo de lectura de los datos.
	 */
	public InputStream getInputStream() throws RepositoryException;

	/**
	 * Cierra la sesión y libera sus recursos.
	 */
	public void close() throws RepositoryException;

}
