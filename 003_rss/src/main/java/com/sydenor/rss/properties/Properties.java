/*
 * Reads a property through the cached store and applies the missing-value policy.
 */
package com.sydenor.rss.properties;

import org.apache.log4j.Logger;

public class Properties
{
	private static Logger log = Logger.getLogger(Properties.class);

	static String getProperty(String fileProperties, String nameProperty, boolean notNull,
			boolean warn)
	{
		String property = PropertyManager.getProperty(fileProperties, nameProperty);
		// Empty counts as undefined; with notNull a name x yields "((x))" instead of null.
		if (property == null || property.length() == 0) {
			if (warn)
				log.warn("No definida la entrada: " + nameProperty + " en " + fileProperties);
			if (notNull)
				return Propiedades.NOT_FOUND_PREFIX + nameProperty + "))";
			else
				return null;
		} else
			return property;
	}
}
