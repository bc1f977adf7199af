/*
 * Declares a plain pair of string properties, key and value, each with a getter and a setter;
 * ObjectFactory can create instances.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

public interface ParametersType {

    

    /**
     * Getter
     */
    public java.lang.String getKey();

    /**
     * Setter
     */
    public void setKey(java.lang.String key);

    /**
     * Getter
     */
    public java.lang.String getValue();

    /**
     * Setter
     */
    public void setValue(java.lang.String value);

}
