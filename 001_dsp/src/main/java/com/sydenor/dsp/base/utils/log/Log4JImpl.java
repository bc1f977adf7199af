/*
 * Adapts the Log interface onto a log4j Logger fetched by name, and each level method forwards
 * directly to it. The static configure must run before loggers are created for the settings to
 * take effect, and LogFactory.init calls it for the LOG4J type. It first installs the
 * per-class-loader repository selector. It then configures log4j either from the given properties
 * or, when they are null, from a default properties resource.
 */
package com.sydenor.dsp.base.utils.log;

import com.sydenor.dsp.base.utils.BasicUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Implementación del sistema de logs basada en Log4J.
 */
public class Log4JImpl implements LogBackend {

	private static final String LOG_CONFIG_ERROR_MESSAGE = "Error estableciendo las propiedades del logger.";

	private Logger logger = null;


	public static void configure(Properties propiedadesLog4J) throws IOException {
		// Installing the selector first registers a fresh hierarchy for the current thread's
		// context class loader, so the configuration below lands in that hierarchy rather than in
		// the shared default one.
		LogRepositorySelector.initialize();
		if (propiedadesLog4J == null) {
			// Usar los valores por defecto si no se han específicado
			InputStream entrada = null;
			try {
				// The default file is log4j.properties in LogFactory's package, resolved through
				// LogFactory's class loader, e.g.
				// com/sydenor/dsp/base/utils/log/log4j.properties.
				String ficheroPropiedadesLog4J = LogFactory.class.getPackage()
						.getName().replace('.', '/')
						+ "/log4j.properties";
				entrada = LogFactory.class.getClassLoader()
						.getResourceAsStream(ficheroPropiedadesLog4J);
				Properties propsLog = new Properties();
				propsLog.load(entrada);
				PropertyConfigurator.configure(propsLog);
			} catch (IOException e) {
				System.err.println(LOG_CONFIG_ERROR_MESSAGE);
				throw e;
			} finally {
				BasicUtils.close(entrada);
			}
		} else {
			// Inicialización de log4J si se dispone de las propiedades
			PropertyConfigurator.configure(propiedadesLog4J);
		}
	}
	
	/**
	 * The logger comes from whichever repository the selector returns for the constructing
	 * thread's context class loader at this moment.
	 */
	public Log4JImpl(String nombreClase) {
		logger = Logger.getLogger(nombreClase);
	}
	
	public void debug(Object objeto) {
		logger.debug(objeto);
	}

	public void debug(Object objeto, Throwable error) {
		logger.debug(objeto, error);
	}

	public void error(Object objeto) {
		logger.error(objeto);
	}

	public void error(Object objeto, Throwable error) {
		logger.error(objeto, error);
	}

	public void fatal(Object objeto) {
		logger.fatal(objeto);
	}

	public void fatal(Object objeto, Throwable error) {
		logger.fatal(objeto, error);
	}

	public void info(Object objeto) {
		logger.info(objeto);
	}

	public void info(Object objeto, Throwable error) {
		logger.info(objeto, error);
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	public void warn(Object objeto) {
		logger.warn(objeto);
	}

	public void warn(Object objeto, Throwable error) {
		logger.warn(objeto, error);
	}

}
