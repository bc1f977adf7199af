package com.sydenor.dsp.module.motor.util;

import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.conn.ConnectManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ResourceLoader {

	private static String codebase = null;

	/**
	 * Dada una ruta de recurso absoluta obtiene el InputStream correspondiente a los datos del mismo.
	 * Primero intenta la descarga desde el codebase si este está seteado
	 * Y si no se pudiese hacer desde el Classpath de la propia clase.
	 * @param path Ruta de acceso absoluta
	 * @return InputStream De los datos del recurso
	 */
	public static InputStream openResource(String path) {
		// Kept as the reported cause when neither codebase nor classpath yields the resource;
		// replaced by the codebase error if one occurred.
		IOException exception = new IOException("Resource not found: " + path);
		InputStream ret = null;

		try {
			// Si el codebase está seteado descargamos desde ahí
			if (null != codebase) {
				// A null codebase skips the download and goes straight to the classpath.
				ret = openCodebaseStream(path);
			}
		} catch (IOException e) {
			exception = e;
			ret = null;
		}

		// Si no se pudo cargar el recurso accederemos por classpath
		if (null == ret) {
			// Paths starting with "/" are absolute in the classpath; others are relative to this
			// class's package.
			ret = openClasspathResource(path);
		}

		if (null == ret) {
			LogFactory.getLog().info("No existe descarga de " + path + ", causa: " + exception.getMessage());
		}

		// Returns null when the resource is found in neither place.
		return ret;
	}

	/**
	 * Obtiene el InputStream de un recurso dentro del Classpath (ruta relativa).
	 * @param path Ruta de acceso al recurso relativa
	 * @return InputStream de los datos del recurso
	 */
	public static InputStream openClasspathResource(String path) {
		return openClassResource(ResourceLoader.class, path);
	}

	/**
	 * Obtiene el InputStream de un recurso dentro del classpath de cierta clase (ruta relativa).
	 * @param clazz para determinar el classpath
	 * @param path Ruta de acceso al recurso relativa
	 * @return InputStream de los datos del recurso
	 */
	public static InputStream openClassResource(Class clazz, String path) {
		return clazz.getResourceAsStream(path);
	}

	/**
	 * Obtiene los datos de una url relativa aplicándole el codebase a la ruta.
	 * si el codebase no está seteado produce una excepción.
	 * @param path Ruta a descargar desde el codebase
	 * @return Array de bytes con los datos descargados.
	 * @throws IOException
	 */
	public static byte[] downloadBytes(String path) throws IOException {
		if (codebase == null) {
			throw new IOException("Codebase is null");
		}

		// Unlike openCodebaseStream, a trailing "/" on the codebase is not removed here, so the
		// path is joined as is.
		return readDownload(codebase + path);
	}

	/**
	 * Abre un stream a partir de una url relativa
	 * aplicándole el codebase.
	 */
	public static InputStream openCodebaseStream(String path) throws IOException {
		if (codebase == null) {
			throw new IOException("Codebase is null");
		}

		String aux = codebase;

		if (aux.endsWith("/")) {
			aux = aux.substring(0, aux.length() - 1); // Quitamos la / final del codebase
		}

		return openDownload(aux + path);
	}

	/**
	 * Dado una url absoluta lee los datos descargados de dicha url
	 * en un array de bytes.
	 */
	public static byte[] readDownload(String address) throws IOException {
		if (address == null) {
			throw new IOException("Resource is null");
		}

		InputStream in = null;

		try {
			in = openDownload(address);
			return readAllBytes(in);
		} catch (IOException e) {
			throw e;
		} finally {
			if (in != null) {
				in.close();
				in = null;
			}
		}
	}

	/**
	 * Obtiene un Inputstream a partir de la url completa.
	 * @param address Url completa.
	 * @return InputStream de la respuesta a la descarga
	 * @throws IOException
	 */
	public static InputStream openDownload(String address) throws IOException {
		// The whole response is downloaded into memory before a stream is returned.
		byte[] data = ConnectManager.download(address);
		return new ByteArrayInputStream(data);
	}

	/**
	 * @return Codebase del recurso
	 */
	public static String getCodebase() {
		return codebase;
	}

	/**
	 * Setea el codebase para cargar los recursos.
	 */
	public static void setCodebase(String newCodeBase) {
		ResourceLoader.codebase = newCodeBase;
	}

	private static byte[] readAllBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(is, out);

		return out.toByteArray();
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buff = new byte[1024];
		int len;

		// Reads until end of stream (-1); a read of 0 bytes just loops again.
		while ((len = in.read(buff)) >= 0) {
			out.write(buff, 0, len);
		}
	}

	/**
	 * Permite acceder al valor de una propiedad usando el nombre de la misma.
	 * @param property Nombre de la propiedad
	 * @return valor de la propiedad.
	 */
	public static String getAppProperty(String property) {
		// The properties file is loaded again on every call.
		String path = "/ApplicationResources.properties";
		InputStream is = openClasspathResource(path);

		Properties props = new Properties();
		// An unknown property or an unreadable file gives an empty string, never null.
		String ret = "";

		try {
			props.load(is);
			ret = props.getProperty(property);
			if (ret == null) {
				ret = "";
			}
		} catch (IOException e) {
			// Si no se puede leer el recurso se devuelve cadena vacía
		}

		return ret;
	}
}
