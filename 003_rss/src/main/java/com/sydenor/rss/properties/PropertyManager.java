/*
 * Keeps one cached PlainFileSource per store name in a static map, created and loaded on first
 * access.
 */
package com.sydenor.rss.properties;

import java.util.HashMap;
import java.util.Map;

public class PropertyManager
{
	public static final Map stores = new HashMap();

	public static String getProperty(String store, String key)
	{
		String         result = "";
		PropertySource prop;

		prop   = getSource(store);
		result = prop.getProperty(key);

		return result;
	}

	public static String getProperty(String store, String key, String defaultValue)
	{
		String result = getProperty(store, key);

		// The default applies only when the key is absent; an empty value is returned as it is.
		return result != null ? result : defaultValue;
	}

	private static PropertySource getSource(String store)
	{
		PropertySource prop = null;

		if (stores.containsKey(store))
		{
			prop = (PropertySource) stores.get(store);
		}
		else
		{
			prop = new PlainFileSource(store);
			stores.put(store, prop);
		}

		return prop;
	}

	public static String[] getMultiProperty(String store, String key)
	{
		PropertySource prop;

		prop = getSource(store);

		return prop.getMultiProperty(key);
	}
	public static void reset(String store)
	{
		// Drops the cached source so the next lookup of any kind re-reads the file from the
		// classpath.
		stores.remove(store);
	}
}
