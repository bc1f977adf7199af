/*
 * Holds one name/value pair of strings as a plain bean; both fields start null, and the setters
 * store whatever they are given, null included.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalAttributesType;

public class OriginalAttributesTypeImpl  implements OriginalAttributesType {
    private String name;
    private String value;

    public OriginalAttributesTypeImpl() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        name = pName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String pValue) {
        value = pValue;
    }
}
