package com.sydenor.dsp.base.utils.log;

import com.sydenor.dsp.base.utils.StackTraceLine;

import java.io.IOException;
import java.util.Properties;

/**
 * Clase para creación de loggers.
 * 
 * Mediante el método <code>init()</code> del factoría se establecen las
 * propiedades globales del sistema de logs, incluyendo el tipo (Log4J, Log
 * propio, etc.) y sus propiedades.
 * 
 * Posteriormente, solo habrá que llamar a <code>getLog()</code>, o
 * <code>getLog(nombre)</code>, con el nombre del logger (normalmente el nombre
 * de la clase) para obtener un objeto de log.
 * 
 * Una vez hecho esto, se pueden usar los métodos <code>debug/info/warn/error/fatal</code>.
 * 
 * Si no se llama a <code>init()</code> antes de obtener el log, se supondrá
 * que se quiere utilizar la implementación por defecto.
 * 
 */
public class LogFactory {

	/** Tipo de log que se creará. Log4J */
	public static final String LOG4J_TYPE = "LOG4J";
	/** Tipo de log que se creará. Sistema de logs de SIA. */  
	public static final String LOGSIA_TYPE = "LOGSIA";
	/** Tipo de log que se creará. Utiliza Log4J, sin hacer inicialización.  */
	public static final String LOG4J_WITHOUT_INIT_TYPE = "LOG4J_WithouInitialization";
	/** Tipo de log que se creará por defecto. */
	public static final String DEFAULT_TYPE = LOGSIA_TYPE;

	// Se establece por defecto el LOGSIA, aunque si se hace el init
	// explícitamente con otro específico, se usa ese.

	/** Tipo de logger que se está usando en este momento. */
	private static String logType = DEFAULT_TYPE;
	/** Indica si ya se ha llamado (o se intentaron hacer) las líneas de inicialización. */
	private static boolean initialized = false;
	/** Momento en el que se hicieron las últimas iniciaciones. */
	private static long lastInitializationTime;
	

	/**
	 * Carga el log indicado con sus propiedades por defecto.
	 * 
	 * @param tipoLog
	 *            Tipo del log que se cargará. <code>LOG4J_TYPE</code> para
	 *            Log4J; <code>LOGSIA_TYPE</code> para la implementación
	 *            interna.
	 * @throws IOException
	 *             En caso de error leyendo el fichero con las propiedades (para
	 *             log4j).
	 */
	public static void init(String tipoLog) throws IOException {
		init(tipoLog, null);
	}

	/**
	 * Inicializa el log seleccionado. Los loggers creados a partir de este
	 * momento usarán esta configuración.
	 * 
	 * @param tipoLog
	 *            Tipo del log que se cargará. <code>LOG4J_TYPE</code> para
	 *            Log4J; <code>LOGSIA_TYPE</code> para la implementación
	 *            interna.
	 * @param propiedadesLog
	 *            Propiedades para el logger que se cargará. Si vale
	 *            <code>null</code> se establecerán las que haya por defecto.
	 * @throws IOException
	 *             En caso de error leyendo el fichero con las propiedades (para
	 *             log4j).
	 */
	public static void init(String tipoLog, Properties propiedadesLog)
			throws IOException {

		// A null type selects the default implementation instead of failing.
		if (tipoLog == null) {
			logType = DEFAULT_TYPE;
		} else {
			logType = tipoLog;
		}

		// Only the plain Log4J type reads properties. The no-init type is remapped below, after
		// this check, so moving that remap above here would configure it too.
		if (LOG4J_TYPE.equals(logType)) {
			Log4JImpl.configure(propiedadesLog);
		}
		
		// Log4J sin inicialización: se usa Log4J sin configurarlo
		if (LOG4J_WITHOUT_INIT_TYPE.equals(logType))
			logType = LOG4J_TYPE;

		// Unknown types configure nothing here, but createLog still falls back to LogSIAImpl and
		// prints a warning.
		if (LOGSIA_TYPE.equals(logType)) {
			LogSIAImpl.configure(propiedadesLog);
		}

		// Not reached if Log4J configuration throws, so initialized keeps its previous value.
		initialized = true;
		// Every LazyLog compares its refresh time with this value and rebuilds its backend once
		// after each init, which lets a later init switch loggers that already exist.
		lastInitializationTime = System.currentTimeMillis();
	}

	/**
	 * Obtiene un objeto para escribir en el log de los que se haya decidido
	 * utilizar en este momento. El nombre del logger será el de la clase
	 * que llama a este método.
	 */
	public static Log getLog() {
		return getLog(null);
	}

	public static Log getLog(String nombreClase) {
		
		// The first getLog without an explicit init configures the default type. A failure is only
		// printed, and a log is still returned.
		if (!initialized) {
			try {
				init(DEFAULT_TYPE);
			} catch (IOException e) {
				System.err
						.println("Problema al inicializar el sistema de logs. Info: "
								+ e.getMessage());
			}
		}

		String nombreLog = "DEFAULT";
		// Frames before LogFactory, such as Thread.getStackTrace, are skipped. The first frame
		// after the LogFactory frames is the caller. For [getStackTrace,
		// LogFactory.getLog(String), LogFactory.getLog(), NativeLog.<init>] the name becomes
		// NativeLog.
		if (nombreClase == null) {
			// Identificar el nombre de la clase. Ésta debe estar en la cabecera
			// de la pila y no estar esta clase.
			try {
				StackTraceElement[] pila = Thread.currentThread().getStackTrace();

				boolean encontradaLogFactory = false;
				String nombreClaseActual = null;
				for (int i=0; i<pila.length; i++) {
					String nombreClasePila = pila[i].getClassName();
					
					if (LogFactory.class.getName().equals(nombreClasePila)) {
						encontradaLogFactory = true;
					} else if (encontradaLogFactory) {
						// Ahora, si la clase de la pila no es LogFactory
						// deberá ser la llamante: asignarlo y salir del bucle.
						nombreClaseActual = nombreClasePila;
						break;
					}
				}
				
				if (nombreClaseActual != null) {
					nombreLog = nombreClaseActual;
				} else {
					// Used only when no frame follows LogFactory. If parsing throws IOException,
					// the name stays "DEFAULT".
					Exception ex = new Exception();
					nombreLog = StackTraceLine.parseException(ex)[2].getClassName();
				}

			} catch (IOException ex) {
				// Dejar el nombre por defecto.
			}
		} else {
			nombreLog = nombreClase;
		}

     	// Crear el log y encapsularlo en un wrapper que se actualiza si se reinicializa el sistema de logs
		return new LazyLog(createLog(nombreLog), nombreLog);
		
	}

	/**
	 * Instantiate the log class
	 * 
	 * @param nombreLog name of class
	 * @return instantiate class
	 */
	static LogBackend createLog(String nombreLog) {
        LogBackend log = null;
		// Only Log4J uses the name. LogSIAImpl ignores it and takes class and method from the call
		// stack when writing.
		if (LOG4J_TYPE.equals(logType)) {
			log = new Log4JImpl(nombreLog);
		} else if (LOGSIA_TYPE.equals(logType)) {
			log = new LogSIAImpl();
		} else {
			if (!LOGSIA_TYPE.equals(logType)) {
				if (logType != null) {
					System.err
							.println("No se ha encontrado implementación para tipo de log solicitado ("
									+ logType + ")");
				}
			}
			// Any unrecognized type still yields a working LogSIAImpl rather than null.
			log = new LogSIAImpl();
		}
		return log;
	}

	/**
	 * Get time of last log initialization
	 * 
	 * @return long The time
	 */
	public static long getLastInizializationTime() {
		// Zero until the first init, so a LazyLog created before that never refreshes until init
		// runs.
		return lastInitializationTime;
	}
	
}
