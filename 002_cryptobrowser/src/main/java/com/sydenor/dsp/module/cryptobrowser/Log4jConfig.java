package com.sydenor.dsp.module.cryptobrowser;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Log configuration for the External Browser application.
 *
 */
public class Log4jConfig {

	/**
	 * Set up logging mechanism.
	 * 
	 * @param strFile	Output file
	 * @param level		log level
	 */
	public static void setDefaultConfig(String strFile, Level level) {
		
		// Set the default logging properties
		PatternLayout layout = new PatternLayout();
		// Date, thread name fixed to 14 characters, logger name fixed to 35, level, then the
		// message.
		layout.setConversionPattern("%d (%14.14t) [%35.35c] %-5p - %m%n");
					
		// Console appender, created but not attached to the logger
		ConsoleAppender consoleAppender = new ConsoleAppender();
		consoleAppender.setLayout(layout);
		consoleAppender.activateOptions();

		// Write publications to the standard log file
		RollingFileAppender fileAppender = new RollingFileAppender();
		fileAppender.setFile(strFile);
		fileAppender.setLayout(layout);
		// The file is opened here; the size and backup limits are set afterwards on the open
		// appender.
		fileAppender.activateOptions();
		fileAppender.setMaxFileSize("5MB");
		fileAppender.setMaxBackupIndex(10);
		
		// Only loggers under this package write to the file at the chosen level.
		Logger root = Logger.getLogger("com.sydenor.dsp.module.cryptobrowser");
		root.setLevel(level);
		root.addAppender(fileAppender);
		
		Logger log = Logger.getLogger(Log4jConfig.class);
		log.debug("Log DEBUG configuration set.");
		log.info("Log INFO configuration set.");
		log.warn("Log WARN configuration set.");
	}
	
}
