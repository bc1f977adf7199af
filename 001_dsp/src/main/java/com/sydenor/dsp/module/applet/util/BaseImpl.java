package com.sydenor.dsp.module.applet.util;

import com.sydenor.dsp.base.FileAccessPolicy;
import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.PermissionException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;
import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64;

/**
 * Utilidades comunes de la implementación del applet: codificación base64, construcción de los
 * mensajes de resultado (<code>000#resultado</code> o <code>código#mensaje</code>) y acceso a
 * ficheros bajo la política de acceso configurada ({@link FileAccessPolicy}).
 */
public abstract class BaseImpl {

	/** Separador entre el código de estado y el resultado. */
	public static final String RESULT_SEPARATOR = "#";

	/** Separador de listas en los parámetros de las llamadas. */
	public static final String LIST_SEPARATOR = "$%$";

	/**
	 * Fichero (en el codebase o en el classpath) con la política de acceso a ficheros. Si no existe,
	 * el acceso a ficheros queda denegado.
	 */
	public static final String FILE_ACCESS_POLICY_FILE = "fileAccessPolicy.properties";

	/** Código de CryptoException para errores no previstos. */
	protected static final int ERROR_UNEXPECTED = 1;

	/** Código de CryptoException para datos de entrada vacíos o mal codificados. */
	protected static final int ERROR_BAD_INPUT = 6;

	/**
	 * Shared logger for the static helpers, which have no instance logger.
	 */
	protected static final Log staticLog = LogFactory.getLog();

	protected Log log = LogFactory.getLog();

	/**
	 * Loaded once for the whole class and shared by all instances. Guarded by the class lock of
	 * getFileAccessPolicy.
	 */
	private static FileAccessPolicy fileAccessPolicy = null;

	/*
	 * Resultados
	 */

	/**
	 * Resultado correcto con el texto indicado.
	 */
	protected String ok(String result) {
		// A null result still gives the status and separator, with nothing after them.
		return AppConstants.STATUS_CODE_000 + RESULT_SEPARATOR + (result == null ? "" : result);
	}

	/**
	 * Resultado correcto con los datos indicados en base64.
	 */
	protected String okBase64(byte[] result) {
		return ok(encodeBase64(result));
	}

	/**
	 * Resultado de error: el mensaje de la excepción del motor, o una CryptoException que envuelve
	 * cualquier otro error.
	 */
	protected String error(Throwable e) {
		// Engine exceptions keep their own code and message. Anything else is reported under
		// ERROR_UNEXPECTED.
		GenericException ge = null;
		if (e instanceof GenericException) {
			ge = (GenericException) e;
		} else {
			ge = new CryptoException(ERROR_UNEXPECTED, e);
		}
		// The original throwable is logged so its stack trace is kept even when it is wrapped.
		log.error("Error en la operación: " + ge.getDisplayMessage(), e);
		return ge.getDisplayMessage();
	}

	/*
	 * Base64
	 */

	public static String encodeBase64(byte[] data) {
		// Null encodes to empty text rather than failing, so okBase64(null) returns the bare
		// success status.
		if (data == null) {
			return "";
		}
		return new String(Base64.encodeBase64(data));
	}

	/**
	 * Decodifica un parámetro en base64; un valor vacío es un error.
	 */
	public static byte[] decodeBase64(String data) throws CryptoException {
		// Blank input is rejected here, before the codec, which would just return an empty array.
		if (data == null || data.trim().length() == 0) {
			throw new CryptoException(ERROR_BAD_INPUT, "Datos vacíos");
		}
		try {
			// Base64 text is ASCII, so a single-byte charset maps each character to one byte
			// unchanged.
			byte[] res = Base64.decodeBase64(data.getBytes("ISO-8859-1"));
			// The codec skips characters outside the base64 alphabet, so input with no valid
			// characters decodes to an empty array. That case is treated as bad input.
			if (res == null || res.length == 0) {
				throw new CryptoException(ERROR_BAD_INPUT, "Datos base64 vacíos o incorrectos");
			}
			return res;
		} catch (IOException e) {
			// Only reachable through the charset lookup, and ISO-8859-1 is always supported.
			throw new CryptoException(ERROR_BAD_INPUT, e);
		}
	}

	/**
	 * Decodifica un parámetro opcional en base64 (null si viene vacío).
	 */
	public static byte[] decodeOptionalBase64(String data) throws CryptoException {
		if (isEmpty(data)) {
			return null;
		}
		return decodeBase64(data);
	}

	public static boolean isEmpty(String s) {
		// The literal texts "null" and "undefined" count as absent, as do null and blank text.
		return s == null || s.trim().length() == 0 || "null".equals(s) || "undefined".equals(s);
	}

	public static String utf8(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			// UTF-8 is always supported by the platform, so this fallback to the default charset
			// is not reached in practice.
			return new String(data);
		}
	}

	public static byte[] utf8(String data) {
		try {
			return data.getBytes("UTF-8");
		} catch (IOException e) {
			return data.getBytes();
		}
	}

	/*
	 * Ficheros
	 */

	/**
	 * Política de acceso a ficheros, leída la primera vez que se usa (común a todas las instancias).
	 */
	protected static synchronized FileAccessPolicy getFileAccessPolicy() throws PermissionException {
		if (fileAccessPolicy == null) {
			// An empty policy is used when the resource is missing, which denies all file access.
			byte[] policy = new byte[0];
			// La política viaja con la aplicación (classpath), no con el codebase de la página
			InputStream is = BaseImpl.class.getResourceAsStream("/" + FILE_ACCESS_POLICY_FILE);
			if (is != null) {
				try {
					policy = readStream(is);
				} catch (IOException e) {
					// On a read failure the cache stays null, so the next call tries again.
					throw new PermissionException(PermissionException.PERMISSION_2, e);
				}
			} else {
				staticLog.info("No se ha encontrado la política de acceso a ficheros (" + FILE_ACCESS_POLICY_FILE
						+ "). No se permitirá el acceso a ficheros.");
			}
			fileAccessPolicy = new FileAccessPolicy(policy);
			staticLog.debug("Política de acceso a ficheros: " + fileAccessPolicy);
		}
		return fileAccessPolicy;
	}

	/**
	 * Lee un fichero comprobando los permisos de lectura.
	 */
	protected byte[] readFile(String path) throws PermissionException, IOException {
		if (isEmpty(path)) {
			throw new PermissionException(PermissionException.PERMISSION_2, "Ruta de fichero vacía");
		}
		// The policy is checked before the file is opened. An empty path never reaches the policy.
		getFileAccessPolicy().checkRead(path);
		log.debug("Leyendo fichero: " + path);
		return readStream(new FileInputStream(path));
	}

	/**
	 * Abre un fichero para lectura comprobando los permisos.
	 */
	protected InputStream openFile(String path) throws PermissionException, IOException {
		if (isEmpty(path)) {
			throw new PermissionException(PermissionException.PERMISSION_2, "Ruta de fichero vacía");
		}
		getFileAccessPolicy().checkRead(path);
		log.debug("Abriendo fichero: " + path);
		// The caller owns the returned stream and must close it.
		return new FileInputStream(path);
	}

	/**
	 * Lee un fichero en modo texto (readFileInText) comprobando los permisos.
	 */
	protected byte[] readTextFile(String path) throws PermissionException, IOException {
		if (isEmpty(path)) {
			throw new PermissionException(PermissionException.PERMISSION_2, "Ruta de fichero vacía");
		}
		// Text reads go through a separate policy check from binary reads.
		getFileAccessPolicy().checkReadText(path);
		return readStream(new FileInputStream(path));
	}

	/**
	 * Comprueba que se puede escribir en la ruta indicada; si el fichero existe y la política lo
	 * indica, se pregunta al usuario si quiere sobrescribirlo.
	 */
	protected void checkWrite(String path) throws PermissionException {
		if (isEmpty(path)) {
			throw new PermissionException(PermissionException.PERMISSION_2, "Ruta de fichero vacía");
		}
		FileAccessPolicy policy = getFileAccessPolicy();
		policy.checkWrite(path);
		File f = new File(path);
		// Overwriting is only asked about when the file exists and the policy requires it.
		// Otherwise the write goes ahead.
		if (f.exists() && policy.isAskForOverwrite()) {
			int option = JOptionPane.showConfirmDialog(null, "El fichero " + path + " ya existe. ¿Desea sobrescribirlo?",
					"Sobrescribir fichero", JOptionPane.YES_NO_OPTION);
			// Closing the dialog also counts as a refusal.
			if (option != JOptionPane.YES_OPTION) {
				throw new PermissionException(PermissionException.PERMISSION_3, "No se sobrescribe el fichero: " + path);
			}
		}
	}

	/**
	 * Escribe un fichero comprobando los permisos de escritura.
	 */
	protected void writeFile(String path, byte[] data) throws PermissionException, IOException {
		// The check comes first because opening a FileOutputStream truncates an existing file.
		checkWrite(path);
		log.debug("Escribiendo fichero: " + path);
		OutputStream os = new FileOutputStream(path);
		try {
			os.write(data);
		} finally {
			os.close();
		}
	}

	/**
	 * Lee un stream completo y lo cierra.
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads in 8192-byte chunks, but the whole stream is still kept in memory.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			return bos.toByteArray();
		} finally {
			// The stream is closed even when reading fails, so callers must not reuse it.
			is.close();
		}
	}

	/*
	 * S/MIME
	 */

	/**
	 * Construye un MimeBodyPart a partir de un fichero con el mensaje MIME o, si el parámetro no es
	 * una ruta de fichero existente, del propio mensaje MIME en base64.
	 * @param pathDetData Ruta del fichero MIME o mensaje MIME en base64
	 * @return El MimeBodyPart, o null si no se ha podido construir
	 */
	public static MimeBodyPart parseMimeBodyPart(String pathDetData) {
		if (isEmpty(pathDetData)) {
			staticLog.error("No se ha indicado el contenido MIME");
			return null;
		}
		try {
			InputStream is = null;
			File f = new File(pathDetData);
			// An existing file path wins over reading the same text as base64.
			if (f.isFile()) {
				staticLog.debug("Leyendo contenido MIME del fichero: " + pathDetData);
				getFileAccessPolicy().checkRead(pathDetData);
				is = new FileInputStream(f);
			} else {
				staticLog.debug("Leyendo contenido MIME en base64");
				is = new ByteArrayInputStream(decodeBase64(pathDetData));
			}
			try {
				return new MimeBodyPart(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			staticLog.error("No se ha podido obtener el contenido MIME: " + e, e);
			return null;
		}
	}
}
