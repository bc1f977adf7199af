/*
 * Reads one classpath properties file into memory when built and serves its values by key,
 * reloading lazily after reset.
 */
package com.sydenor.rss.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

class PlainFileSource
	implements PropertySource
{
	private Logger log = Logger.getLogger(getClass());

	private String           store;
	private java.util.Properties properties = new java.util.Properties();

	public PlainFileSource(String pStore)
	{
		store = pStore;
		// A missing resource only logs at debug level, leaving an empty table so lookups return
		// null.
		load();
	}

	public String getProperty(String key)
	{
		String result = "";
		// Set to null by reset; the next lookup rebuilds and reloads the table.
		if (properties == null)
		{
			properties = new java.util.Properties();
			load();
		}
		result = properties.getProperty(key);

		return result;
	}

	public String[] getMultiProperty(String key)
	{
		String        fullString = getProperty(key);
		// Splits on whitespace, so "a b  c" gives three entries: a, b and c.
		StringTokenizer  st         = new StringTokenizer(fullString);
		String[]       result     = new String[st.countTokens()];

		int tokenCount = 0;

		while (st.hasMoreTokens())
		{
			result[tokenCount++] = st.nextToken();
		}

		return result;
	}

	public void reset()
	{
		properties = null;
	}

	public void load()
	{
		InputStream is = PlainFileSource.class.getClassLoader().getResourceAsStream(store);
		if (is == null)
		{
			log.debug("File " + store + " not found");
			return;
		}
		try
		{
			properties.load(is);
		}
		catch (IOException e)
		{
			log.error("Error al cargar fichero de propiedades",e);
		}
	}
}
