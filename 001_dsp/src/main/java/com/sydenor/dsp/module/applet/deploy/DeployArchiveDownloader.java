package com.sydenor.dsp.module.applet.deploy;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.module.motor.conn.ConnectManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Descarga los ficheros de la plataforma desde el codebase a un directorio local.
 * 
 * La lista de ficheros está en un fichero ini del codebase (PlatformConfig): la sección
 * "java.version:" cuyo nombre es prefijo de la versión de Java en uso da, en cada línea
 * "nombre:ruta", el nombre del fichero local y su ruta relativa al codebase (o una URL
 * completa). Un fichero ya presente en el directorio local solo se vuelve a descargar si se
 * fuerza la descarga.
 */
public class DeployArchiveDownloader {

	private String codeBase = null;

	private String localDirectory = null;

	/**
	 * @param codeBase URL base desde la que se descargan los ficheros.
	 * @param localDirectory Directorio local donde se guardan.
	 */
	public DeployArchiveDownloader(String codeBase, String localDirectory) {
		this.codeBase = codeBase;
		this.localDirectory = localDirectory;
	}

	/**
	 * Descarga el contenido de una URL (http y https a través de ConnectManager; el resto se lee
	 * directamente).
	 */
	public byte[] download(String url) throws IOException {
		return ConnectManager.download(url);
	}

	/**
	 * Descarga los ficheros que la configuración de la plataforma indica para la versión de Java
	 * en uso.
	 * 
	 * @param forceDownload Descargar aunque el fichero ya exista en local.
	 * @param iniFileName Nombre del fichero de configuración, relativo al codebase.
	 * @return Resultado de la descarga, o <code>null</code> si la versión de Java está excluida
	 *         de la descarga.
	 * @throws IOException Si no se puede leer la configuración o descargar un fichero.
	 */
	public DownloadResult download(boolean forceDownload, String iniFileName) throws IOException {
		String javaVersion = System.getProperty("java.version");
		// The ini file is resolved against the codebase like every listed file, and read fully
		// into memory before it is parsed.
		PlatformConfig config = new PlatformConfig(new ByteArrayInputStream(download(resolve(iniFileName))));

		if (config.isExcludedFromDownload(javaVersion)) {
			// Null, not an empty result, marks an excluded Java version, so callers must check for
			// it before reading URLs.
			return null;
		}
		Hashtable archives = config.findVersionProperties(javaVersion);
		// A version with no matching section is an error, unlike an excluded one.
		if (archives == null) {
			throw new FileNotFoundException("No hay configuraci\u00f3n de descarga para la versi\u00f3n de Java "
					+ javaVersion + " en " + iniFileName);
		}

		File directory = new File(localDirectory);
		// An existing directory is reused. A plain file at that path makes mkdirs fail and ends
		// the download.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("No se puede crear el directorio " + localDirectory);
		}

		DownloadResult result = new DownloadResult();
		// Hashtable order is unspecified. Sorting by local name makes the download order, and the
		// URL order in the result, repeatable.
		List names = new Vector(archives.keySet());
		Collections.sort(names);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			String location = resolve((String) archives.get(name));
			File localFile = new File(directory, name);
			String action;
			// Unless the download is forced, an existing file is kept as is, whatever its content
			// or age.
			if (forceDownload || !localFile.isFile()) {
				BasicUtils.writeToFile(localFile.getPath(), download(location), false);
				action = "descargado de " + location;
			} else {
				action = "ya existe";
			}
			// Files kept from earlier runs are still listed, so the result always has one URL per
			// configured entry.
			result.add(localFile.toURI().toURL(), name + ": " + action);
		}
		return result;
	}

	/**
	 * Una ruta relativa se resuelve contra el codebase; una URL completa se deja tal cual.
	 */
	private String resolve(String location) throws IOException {
		// Uses java.net.URL resolution. An absolute location replaces the codebase. A relative one
		// replaces the codebase's last path segment, so ".../app/" with "lib/a.jar" gives
		// ".../app/lib/a.jar", and a codebase without the final '/' loses "app".
		return new URL(new URL(codeBase), location).toString();
	}
}
