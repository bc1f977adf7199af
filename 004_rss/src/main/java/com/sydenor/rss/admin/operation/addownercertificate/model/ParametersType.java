/*
 * A key and value string pair, both exposed as plain properties.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

public interface ParametersType {
	String getKey();

	void setKey(String _value);

	String getValue();

	void setValue(String _value);
}
