package com.sydenor.rss.admin.operation.addowner.model;

/**
 * The interface <code>ParametersType</code> maps the complexType <code>ParametersType</code>.
 */
public interface ParametersType {
    /**
     * Key and value are marshalled as child elements, key first.
     */
    public String getKey();
    public void setKey(String pValue);

    public String getValue();
    public void setValue(String pValue);
}
