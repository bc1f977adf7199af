/*
 * Contract for a keyed string store that can be cleared and reloaded.
 */
package com.sydenor.rss.properties;

public interface PropertySource
{
	public     static final String  propertySeparator = "$";

	String   getProperty(String key);

	String[] getMultiProperty(String key);

	void     reset();

	void     load();
}
