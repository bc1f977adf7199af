package com.sydenor.dsp.module.applet.deploy;

import java.net.URL;
import java.util.Vector;

/**
 * Resultado de una descarga de librerías: las URLs locales de los ficheros y un resumen de lo
 * hecho con cada uno.
 */
public class DownloadResult {

	private Vector urls = new Vector();

	private StringBuffer summary = new StringBuffer();

	/**
	 * Añade un fichero local al resultado y una línea al resumen.
	 */
	public void add(URL url, String line) {
		urls.addElement(url);
		// Every line ends in '\n', so the summary ends with a newline and is empty only when
		// nothing was added.
		summary.append(line).append('\n');
	}

	/**
	 * URLs locales de los ficheros, en el orden de la configuración.
	 */
	public URL[] getUrls() {
		// A fresh array is built on each call, so changing it does not change the result.
		URL[] result = new URL[urls.size()];
		urls.copyInto(result);
		return result;
	}

	/**
	 * Resumen de la descarga, una línea por fichero.
	 */
	public String getSummary() {
		return summary.toString();
	}
}
