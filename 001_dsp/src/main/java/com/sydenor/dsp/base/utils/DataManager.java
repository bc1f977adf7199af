package com.sydenor.dsp.base.utils;

import com.sydenor.dsp.base.exception.custody.RepositoryException;

/**
 * Gestor de los datos de un objeto del repositorio.
 */
public interface DataManager {

	/**
	 * Abre una sesión de acceso a los datos. Quien la abre debe cerrarla.
	 */
	public RepositorySession openSession() throws RepositoryException;

}
