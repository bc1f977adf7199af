/*
 * One pair of key and value strings.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface ParametersType {

    String getKey();

    void setKey(String key);

    String getValue();

    void setValue(String value);
}
