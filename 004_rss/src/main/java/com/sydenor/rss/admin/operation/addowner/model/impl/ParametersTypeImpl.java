/*
 * Stores a parameter as two strings with no checks; a null key or value is left out when the
 * parameter is written.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.ParametersType;

/**
 * This class is an implementation of the interface <code>@ParametersType</code>.
 *
 */
public class ParametersTypeImpl
    implements ParametersType {
    private String _key;
    private String _value;

    public ParametersTypeImpl() {
    }

    public String getKey() {
        return _key;
    }
    public void setKey(String pValue) {
        _key = pValue;
    }
    public String getValue() {
        return _value;
    }
    public void setValue(String pValue) {
        _value = pValue;
    }
}
