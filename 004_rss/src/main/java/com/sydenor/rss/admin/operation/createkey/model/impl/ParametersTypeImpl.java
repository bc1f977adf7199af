/*
 * Plain bean holding the key and value strings of a parameters element; both are null until set.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class ParametersTypeImpl
	implements com.sydenor.rss.admin.operation.createkey.model.ParametersType
{
	public ParametersTypeImpl() {
	}

	private java.lang.String _key;

	public java.lang.String getKey() {
		return _key;
	}

	public void setKey( java.lang.String pKey){
		_key = pKey;
	}

	private java.lang.String _value;

	public java.lang.String getValue() {
		return _value;
	}

	public void setValue( java.lang.String pValue){
		_value = pValue;
	}


}
