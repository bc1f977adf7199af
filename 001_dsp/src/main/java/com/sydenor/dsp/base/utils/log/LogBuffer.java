package com.sydenor.dsp.base.utils.log;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.StackTraceLine;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Logger de aplicaciones del SDK.
 * 
 * Se puede fijar el nivel de log para activar o eliminar 
 * algunos mensajes. 
 * 
 * 
 */
public final class LogBuffer 
{

	// ---------------------------------------------------------------
	// Miembros
	// ---------------------------------------------------------------
	/**
	 * Tamaño máximo por línea a la salida estándar.
	 * 
	 * El valor se puede fijar con el método 'setMaxLineLength()' */
	private static int maxLineLength = 2048; 
	
	/** Nombre de la propiedad con la que se puede establecer dinámicamente
	 * el fichero donde se envían todos los datos.*/
	public static final String LOG_FILE_PROPERTY = "SIALogFile";
	
	/**
	 * These names are read both from system properties when the class loads and from the
	 * Properties passed to LogSIAImpl.configure.
	 */
	public static final String LOG_LEVEL_PROPERTY = "SIALogLevel";
	public static final String LOGS_TO_CONSOLE_PROPERTY = "SIALogsToConsole";
	public static final String LOGS_TO_FILE_PROPERTY = "SIALogsToFile";
	public static final String PRINT_DATE_PROPERTY = "SIAPrintDate";
	public static final String PRINT_DATE_MILLIS_PROPERTY = "SIAPrintDateMillis";
	public static final String PRINT_CURRENT_TIME_MILLIS_PROPERTY = "SIAPrintCurrentTimeMillis";
	public static final String PRINT_CURRENT_THREAD_PROPERTY = "SIAPrintCurrentThread";
	
	
	/** Niveles de log. */
	public static final int LEVEL_NONE = 0;
	/**
	 * A message is written when its level is at most currentLevel. NONE (0) therefore passes at
	 * every level of 0 or more.
	 */
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_DEBUG = 3;
	
	
	/**
	 * Three-letter labels keep the level column a fixed width.
	 */
	private static final String LABEL_NONE = "NON";
	private static final String LABEL_ERROR = "ERR";
	private static final String LABEL_INFO = "INF";
	private static final String LABEL_DEBUG = "DEB";
	
	
	// -------------------------- Propiedades -----------------------------
	
	/** Nivel de log. */
	private static int currentLevel = LEVEL_ERROR;
	
	/** Indica si se usará la salida estándar. */
	private static boolean logToConsole = false;
	
	/** Indica si se usarán los logs tipo fichero */
	private static boolean logToFile = false; 
	
	/** Indica si se debe escribir la fecha */
	private static boolean printDate = true;
	
	/** Indica si se debe escribir la fecha con milisegundos. */
	private static boolean printDateMillis = true;

	/** Indica si se debe escribir el momento actual, en milisegundos, 
	 * formado desde el 1 de enero de 1970. */ 
	private static boolean printCurrentTimeMillis = false ;
	
	
	/** Indica si se debe escribir el thread actual. */
	private static boolean printCurrentThread = false;
	
	
	/** Nombre del fichero de log (se podrá usar también el
	 * fichero de propiedades para modificarlo). */
	private static String logFileName = "SIASdk.log";
	
	
	/** Nombre genérico para loggers. */
	private static final String LOGGER_NAME = "SIALogger";
	
	/** Cadena para separa líneas. */
	private static final String NEWLINE = "\n";
	
	/** Anchura de la columna dedicada al nombre de la clase. */
	private static final int MAX_CLASS_WIDTH = 40; 

	/** Anchura de la columna dedicada al nombre del método. */
	private static final int MAX_METHOD_WIDTH = 30;	
	
	
	/** Buffer rotativo donde se escribe lo que se ha emitido al log. */
	private static RollingBuffer recentOutput = new RollingBuffer(100000);
	

	// Propiedades establecidas como propiedades del sistema
	static {
		// This block comes after the field initializers, so system properties override the
		// defaults above. Moving it earlier would let those initializers reset the values. It runs
		// once, so later System.setProperty calls have no effect.
		String nivel = System.getProperty(LOG_LEVEL_PROPERTY);
		if (null != nivel) {
			applyProperty(LOG_LEVEL_PROPERTY, nivel);
		}
		String aConsola = System.getProperty(LOGS_TO_CONSOLE_PROPERTY);
		if (null != aConsola) {
			applyProperty(LOGS_TO_CONSOLE_PROPERTY, aConsola);
		}
		String aFichero = System.getProperty(LOGS_TO_FILE_PROPERTY);
		if (null != aFichero) {
			applyProperty(LOGS_TO_FILE_PROPERTY, aFichero);
		}
		String fecha = System.getProperty(PRINT_DATE_PROPERTY);
		if (null != fecha) {
			applyProperty(PRINT_DATE_PROPERTY, fecha);
		}
		String fechaMillis = System.getProperty(PRINT_DATE_MILLIS_PROPERTY);
		if (null != fechaMillis) {
			applyProperty(PRINT_DATE_MILLIS_PROPERTY, fechaMillis);
		}
		String momentoMillis = System.getProperty(PRINT_CURRENT_TIME_MILLIS_PROPERTY);
		if (null != momentoMillis) {
			applyProperty(PRINT_CURRENT_TIME_MILLIS_PROPERTY, momentoMillis);
		}
		String thread = System.getProperty(PRINT_CURRENT_THREAD_PROPERTY);
		if (null != thread) {
			applyProperty(PRINT_CURRENT_THREAD_PROPERTY, thread);
		}
		String fichero = System.getProperty(LOG_FILE_PROPERTY);
		if (null != fichero) {
			applyProperty(LOG_FILE_PROPERTY, fichero);
		}
	}

	
	// ----------------------------------------------------------------
	// Constructores y métodos primarios
	// ----------------------------------------------------------------
	
	
	/** Constructor por defecto. */
	private LogBuffer() {
		// No permitir instancias
	}

	
	/** Establece el valor de una propiedad del log.
	 * @param aPropertyName Property for change
	 * @param aPropertyValue Property value */
	public static synchronized void applyProperty(String aPropertyName,String aPropertyValue) {
		// A null name or value is ignored and changes nothing.
		if ((null == aPropertyName) || (null == aPropertyValue))
			return; 

		if (LOG_LEVEL_PROPERTY.equals(aPropertyName)) {
			try {
				// Any integer is accepted without a range check. A value above 3 behaves like
				// DEBUG, and one below 0 suppresses even NONE messages. A non-numeric value keeps
				// the previous level.
				currentLevel = Integer.parseInt(aPropertyValue);
			} catch (NumberFormatException ex) {
				// no se hace nada, se deja el valor anterior.
			}
		} else if (LOGS_TO_CONSOLE_PROPERTY.equals(aPropertyName)) {
			// Only exactly "1" or "0" change a flag. Values such as "true" keep the current
			// setting.
			if ("1".equals(aPropertyValue)) {
				logToConsole = true;
			} else if ("0".equals(aPropertyValue)) {
				logToConsole = false;
			}
		} else if (aPropertyName.equals(LOGS_TO_FILE_PROPERTY)) {
			if ("1".equals(aPropertyValue)) {
				logToFile = true;
			} else if ("0".equals(aPropertyValue)) {
				logToFile = false;
			}
		} else if (PRINT_DATE_PROPERTY.equals(aPropertyName)) {
			if ("1".equals(aPropertyValue)) {
				printDate = true;
			} else if ("0".equals(aPropertyValue)) {
				printDate = false;
			}
		} else if (PRINT_DATE_MILLIS_PROPERTY.equals(aPropertyName)) {
			if ("1".equals(aPropertyValue)) {
				printDateMillis = true;
			} else if ("0".equals(aPropertyValue)) {
				printDateMillis = false;
			}				
		} else if (PRINT_CURRENT_TIME_MILLIS_PROPERTY.equals(aPropertyName)) {
			if ("1".equals(aPropertyValue)) {
				printCurrentTimeMillis = true;
			} else if ("0".equals(aPropertyValue)) {
				printCurrentTimeMillis = false;
			}
		} else if (PRINT_CURRENT_THREAD_PROPERTY.equals(aPropertyName)) {
			if ("1".equals(aPropertyValue)) {
				printCurrentThread = true;
			} else if ("0".equals(aPropertyValue)) {
				printCurrentThread = false;
			}			
		} else if (LOG_FILE_PROPERTY.equals(aPropertyName)) {
			// The name is used as given, and later writes go to the new file.
			logFileName = aPropertyValue;
		}		
	}

	
	
	// -------------------------------------------------------------
	// Escritura de lo que se solicita según el nivel actual de 
	// log.
	// -------------------------------------------------------------
	
	/** Escribe lo solicitado al log. */
	public static void debug(String texto) {
		logAtDepth(LEVEL_DEBUG, texto, 2);
	}
	
	/** Escribe una excepción en el log. */
	public static void log(int nivel, GenericException ex) {
		// Identificar el nombre de la clase
		String className = "Clase no identificada";
		String methodName = "método no identificado";
		try {
			StackTraceLine[] stack = StackTraceLine.parseException(new IOException());
			// Identificar clase y método. La cabecera de la pila de llamadas 
			// está dentro del propio LogBuffer (la línea 0). La siguiente 
			// llamada debería ser la clase y método que llamaron al LogBuffer.
			// La "línea 1" de la pila, contendrá esa información.
			className = stack[1].getClassName();
			methodName = stack[1].getMethodName();
		} catch (IOException e) {
			// No hacer nada, se quedará el texto por defecto.
		}

		if (null != ex) {
			// Texto con la excepción
			write (className, methodName, nivel, "Excepción en el método. "
					+ "Código: '"
					+ ex.getCode()
					+ "'. Descripción: '"
					+ ex.getMessage()
					+ "'.");
			
			// The stack is added only when the configured level is DEBUG, whatever the message
			// level. Both entries are still filtered by nivel in write.
			if (currentLevel >= LEVEL_DEBUG) {
				write(className, methodName, nivel, "Pila de la excepción: '"
						+ ex.getStackTraceString());
			}
		}
	}
	
	/** Escribe una excepción en el log. */
	public static void log(int nivel, Exception ex) {
		// Identificar el nombre de la clase
		String className = "Clase no identificada";
		String methodName = "método no identificado";
		try {
			StackTraceLine[] stack = StackTraceLine.parseException(new Exception());
			// Identificar clase y método. La cabecera de la pila de llamadas 
			// está dentro del propio LogBuffer (la línea 0). La siguiente 
			// llamada debería ser la clase y método que llamaron al LogBuffer.
			// La "línea 1" de la pila, contendrá esa información.
			className = stack[1].getClassName();
			methodName = stack[1].getMethodName();
		} catch (IOException e) {
			// No hacer nada, se quedará el texto por defecto.
		}

		if (null != ex) {
			// Texto con la pila de excepción 
			if ((ex.getMessage() != null) && (0 < (ex.getMessage().length()))) {
				write(className, methodName, nivel, "Excepción de tipo " + 
						ex.getClass().getName() + " - mensaje: " +
						ex.getMessage());
			} else {			
				write(className, methodName, nivel, "Excepción sin mensaje. Información disponible: " + 
						ex.toString());
			}
			if (currentLevel >= LEVEL_DEBUG) {
				write(className, methodName, nivel, "Pila de la excepción capturada:");
				// Escribir la pila en el log
				write(className, methodName, nivel, BasicUtils.getStackTrace(ex));
			}
		}
	}
	
	
	/** Escribe lo solicitado al log.
	 * @param nivel Nivel al que está asociado el mensaje */
	public static void log(int nivel, String texto) {
		logAtDepth(nivel, texto, 2);
	}

	/** Escribe lo solicitado al log, tomando la clase y el método
	 * de la profundidad indicada en la pila de llamadas.
	 * @param nivel Nivel al que está asociado el mensaje 
	 * @param texto Texto a mostrar
	 * @param profundidad Posición en la pila del método llamante  
	 */
	public static void logAtDepth(
			int nivel, String texto, int profundidad) {
		// Identificar el nombre de la clase
		String className = "Clase no identificada";
		String methodName = "método no identificado";
		
		try {
			// Frame 0 is this method, and each wrapper adds one. logMethodStart passes 2 and
			// LogSIAImpl 3. Only IOException is caught, so a depth past the end of the stack
			// throws.
			StackTraceLine[] stack = StackTraceLine.parseException(new IOException());
			int nRetorno = profundidad;
			// Identificar clase y método. La cabecera de la pila de llamadas 
			// está dentro del propio LogBuffer (la línea 0). La siguiente 
			// llamada debería ser la clase y método que llamaron al LogBuffer.
			// La "línea 1" de la pila, contendrá esa información.
			className = stack[nRetorno].getClassName();
			methodName = stack[nRetorno].getMethodName();
		} catch (IOException e) {
			// No hacer nada, se quedará el texto por defecto.
		}
		write(className, methodName, nivel, texto);
		
	}
	
	
	/** 
	 * Escribe lo solicitado al log.
	 * @param className Class name to log
	 * @param method Method name (or message instead) 
	 * @param nivel Label of log
	 * @param texto Text to be shown 
	 */
	private static void write(String className , String method, int nivel, String texto) {

		String changeLine  = "";
		int specialFormat = -1;
		
		// Levels are clamped. For example, -1 is treated as ERROR and 7 as DEBUG.
		int eficaz = nivel;
		if (nivel < LEVEL_NONE) {
			eficaz = LEVEL_ERROR;
		} else if (nivel > LEVEL_DEBUG) {
			eficaz = LEVEL_DEBUG;
		}

		if (eficaz <= currentLevel) {
			
			String textoNivel;
			switch (eficaz) {
				case LEVEL_NONE:
					textoNivel = LABEL_NONE;
					break;
				case LEVEL_ERROR:
					textoNivel = LABEL_ERROR;
					break;
				case LEVEL_INFO:
					textoNivel = LABEL_INFO;
					break;
				case LEVEL_DEBUG:
					textoNivel = LABEL_DEBUG;
					break;
				// Unreachable once the level has been clamped to 0..3.
				default:
					textoNivel = LABEL_INFO;
			}

		String textoThread = "";
		if (printCurrentThread) {
			// The thread text is prepended with no separator before the first bracket.
			textoThread = Thread.currentThread().toString();
		}			
		
		if (printDate) {
			String dateStr = null;
			SimpleDateFormat simpleDateFormat = null;
			String simpleDateFormatPattern = "dd/MM/yyyy HH:mm:ss";
			if (printDateMillis) {
				simpleDateFormatPattern += ".SSS";
			}
			// A new formatter is built per line, so no SimpleDateFormat instance is shared between
			// threads.
			simpleDateFormat = new SimpleDateFormat(simpleDateFormatPattern);
			GregorianCalendar currentTime = new GregorianCalendar();

			dateStr = simpleDateFormat.format(currentTime.getTime());	
			
			String textoCurrentTimeMillis = "";
			if (printCurrentTimeMillis) {
				textoCurrentTimeMillis = "[" + System.currentTimeMillis() + "] ";
			}
			
			// Layout: [dd/MM/yyyy HH:mm:ss.SSS] [millis] [class left-padded to 40] [method
			// left-padded to 30] [ERR] text.
			changeLine = textoThread + "[" + dateStr + "] " + textoCurrentTimeMillis + 
				"[" + fitToWidth(className, MAX_CLASS_WIDTH, ' ') + "] " +
				"[" + fitToWidth(method, MAX_METHOD_WIDTH, ' ') + "] " + 
				"[" + textoNivel + "] " + texto;
		} else {
			// Without the date, the epoch millis are not printed either, even if enabled.
			changeLine = textoThread + "[" + fitToWidth(className, MAX_CLASS_WIDTH, ' ') + "] " + 
				"[" + fitToWidth(method, MAX_METHOD_WIDTH, ' ') + "] " + 
				"[" + textoNivel + "] " + texto;
		}	
				
			emit (changeLine);
		}
	}
	
	
	
	/** 
	 * Emit a log line to the console and/or the log file;
	 * a long console line is truncated.
	 * 
	 * 
	 */
	private static void emit (String line) {

		// Escritura a la salida estándar
		// Se trunca la línea si es muy larga
		if (logToConsole) {
			// Locking System.out keeps the printed line and its copy in recentOutput together
			// across threads. Only console output is recorded there.
			synchronized (System.out) {
				if (null != line && line.length() > maxLineLength) {
					// Only the console copy is truncated, e.g. with 2048 the line becomes 2048
					// characters plus " ....". The file receives the full line.
					String fixedLine = line.substring(0, maxLineLength)
								 	   + " ....";
					System.out.println(fixedLine);
					recentOutput.append(fixedLine + NEWLINE);
				} else {
					System.out.println(line);
					recentOutput.append(line + NEWLINE);
				}
			}
		}

		// Escritura al fichero (crearlo si es necesario)
		if (logToFile) {
			try {
				synchronized (logFileName) {
					BasicUtils.writeToFile(logFileName, StringEncoding.getBytes(line + NEWLINE), true);
				}
			} catch (IOException ex) {
				// On a file error, the exception and the line go to standard output, even when
				// console logging is off.
				synchronized (System.out) {
					System.out.println(	"[" + new Date().toString() + "] " + 
										"[" + LOGGER_NAME + "] "  + 
										"[" + "println" + "] " + 
										"Exception: " + ex.getMessage());
					System.out.println(	"[" + new Date().toString() + "] " + 
										"[" + LOGGER_NAME + "] "  + 
										"[" + "println" + "] " + 										
										line);				
				}
			}						
		}
	
	}

	// ---------------------------------------------------------------
	// Métodos auxiliares.
	// ---------------------------------------------------------------	
	

	/** 
	 * Get the current log level
	 * @return Current log level 
	 */
	public static int getLevel() {
		return currentLevel;
	}

	
	/** Formatea un texto para la anchura indicada. 
	 * @param aString Texto a formatear
	 * @param length Tamaño del texto
	 * @param filler Relleno si faltara 
	 * @return Texto formateado */
	public static String fitToWidth(String aString, int length, char filler) {
		// Null, empty or a width below 1 gives an empty string.
		if ((null == aString) || (length < 1) || 0 == aString.length()) {
			return "";
		} else if (aString.length() > length) {
			// Recortar el texto con tres puntos
			StringBuffer result = new StringBuffer(length);
			// Widths under 6 return the text whole, even though it is longer than the width.
			if (length < 6) {
				// No permitir recorte
				return aString;
			}
			// Keeps length/2-3 leading and length/2 trailing characters. For width 40 that is 17 +
			// "..." + 20 = 40, and for width 30 it is 12 + 3 + 15 = 30.
			result.append(aString.substring(0, length / 2
					- 3));
			result
					.append("...").append(
							aString.substring(aString.length() - length / 2));
			return result.toString();
		} else {
			// Rellenar el texto por la izquierda
			return padLeft(aString, length, filler);
		}

	}
	

	/** 
	 * Para depuración de los métodos.
	 */
	public static void logMethodStart() {
		// Depth 2 skips this method, so the method that called logMethodStart is reported.
		logAtDepth(LogBuffer.LEVEL_DEBUG, "Inicio de método", 2);
	}	

	/** 
	 * Para depuración de los métodos.
	 */
	public static void logMethodEnd() {
		logAtDepth(LogBuffer.LEVEL_DEBUG, "Final de método", 2);
	}	
	
	/** Añade a la izquierda (con el filler proporcionado)para que el texto resultante
	 * tenga el tamaño proporcionado. 
	 * @return Texto formateado */
	private static String padLeft(String aField, int length,
			char filler) {
		// A NUL filler returns null. fitToWidth always passes a space.
		if ((null == aField) || (length < 1) || ('\00' == filler))
			return null;
		StringBuffer res = new StringBuffer(length);
		// Text already at or above the length gets no filler.
		for (int i = 0; i < length - aField.length(); i++)
			res.append(filler);
		res.append(aField);
		return res.toString();
	}


	/** 
	 * Obtain the last logs 
	 * @return Last logs
	 */
	public static String getRecentOutput () {
		// Holds only lines sent to the console, capped at the last 100000 characters.
		return recentOutput.toString();
	}

	
	/** 
	 * Obtain the last logs
	 * @param charNumber Number of characters
	 * @return Last logs
	 */
	public static String getRecentOutput (int charNumber) {
		return recentOutput.lastChars(charNumber);
	}
	

	/** 
	 * Change max logLineLength, 
	 * so that the maximum console line length
	 * depends on the environment.
	 * @param aMaxLineLength Maximus line length allowed
	 */
	public static void setMaxLineLength (int aMaxLineLength) {
		// Applies to console output only, and the value is not checked.
		LogBuffer.maxLineLength = aMaxLineLength; 
	}
}
