package com.sydenor.dsp.base.utils;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.UIManager;

/**
 * Utilidades comunes del motor y del applet: fechas en formato xml, carga de librerías nativas
 * y aspecto de la interfaz.
 */
public class CommonUtils {

	private static final Log log = LogFactory.getLog();

	/** Formato de fecha xml (xsd:dateTime en UTC). */
	private static final String XML_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private CommonUtils() {
	}

	/**
	 * Formatea una fecha en formato xml, siempre en UTC. Una fecha nula da <code>null</code>.
	 */
	public static String getDateString(Date fecha) {
		if (fecha == null) {
			return null;
		}
		return getXmlDateFormat().format(fecha);
	}

	/**
	 * Parsea una fecha en formato xml (UTC).
	 * 
	 * @throws ParseException Si el texto no tiene ese formato.
	 */
	public static Date getDate(String fecha) throws ParseException {
		if (fecha == null) {
			throw new ParseException("Fecha nula", 0);
		}
		// Surrounding spaces are trimmed. Parsing starts at the beginning and stops where the
		// pattern ends.
		return getXmlDateFormat().parse(fecha.trim());
	}

	/**
	 * Un formateador nuevo en cada llamada: SimpleDateFormat no es seguro entre hilos.
	 */
	private static DateFormat getXmlDateFormat() {
		DateFormat sdf = new SimpleDateFormat(XML_DATE_FORMAT);
		// In the pattern, Z is only literal text, so the zone must be set to UTC here for the
		// value to mean UTC.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		sdf.setLenient(false);
		return sdf;
	}

	/**
	 * Carga una librería nativa por su ruta completa.
	 * 
	 * Si el fichero no existe no se intenta la carga: se registra el error y se vuelve, de modo
	 * que quien llama (por ejemplo el host de CryptoBrowser en una máquina sin la librería) sigue
	 * atendiendo y solo fallan las operaciones que la necesitan. Si el fichero existe, los
	 * errores de carga (UnsatisfiedLinkError) llegan a quien llama.
	 */
	public static void loadLibrary(String rutaLibreria) {
		if (rutaLibreria == null || !new File(rutaLibreria).isFile()) {
			log.error("No se encuentra la librer\u00eda nativa: " + rutaLibreria
					+ ". No se carga.");
			return;
		}
		log.debug("Cargando librer\u00eda nativa: " + rutaLibreria);
		// System.load needs an absolute path, so a relative one is resolved against the working
		// directory.
		System.load(new File(rutaLibreria).getAbsolutePath());
		log.debug("Librer\u00eda nativa cargada: " + rutaLibreria);
	}

	/**
	 * Establece el aspecto de la interfaz Swing: el del sistema si <code>sistema</code> es
	 * <code>true</code>, y el multiplataforma de Java si no. Un error solo se registra.
	 */
	public static void setSystemLookAndFeel(boolean sistema) {
		String lookAndFeel = null;
		try {
			if (sistema) {
				lookAndFeel = UIManager.getSystemLookAndFeelClassName();
			} else {
				lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
			}
			UIManager.setLookAndFeel(lookAndFeel);
		} catch (Exception e) {
			// Only logged, because the current look stays in use.
			log.info("No se ha podido establecer el aspecto " + lookAndFeel + ": " + e.getMessage());
		}
	}

}
