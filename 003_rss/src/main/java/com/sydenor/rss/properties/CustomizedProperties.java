/*
 * Resolves a property from a custom/ override file, falling back to the named base file.
 */
package com.sydenor.rss.properties;

import org.apache.log4j.Logger;

public class CustomizedProperties
{
	private static final String CUSTOM_PREFIX = "custom/";

	private static Logger log = Logger.getLogger(CustomizedProperties.class);

	public static String getProperty(String fileProperties, String nameProperty, boolean notNull)
	{
		return getProperty(fileProperties, nameProperty, notNull, notNull);
	}

	public static String getProperty(String fileProperties, String nameProperty, boolean notNull,
			boolean warn)
	{
		// Override lookup is silent and yields null when missing or empty; the caller's flags
		// apply only to the base lookup.
		String customProperty = Properties.getProperty(CUSTOM_PREFIX + fileProperties, nameProperty, false, false);
		if (customProperty != null)
			return customProperty;
		else
			return Properties.getProperty(fileProperties, nameProperty, notNull, warn);
	}
}
