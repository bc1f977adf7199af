/*
 * Key settings inside a CreateKey request: a short key size plus string algorithm and parameter
 * fields, each exposed as a getter/setter pair.
 */
package com.sydenor.rss.admin.operation.createkey.model;

/**
 * Java interface for KeyDataType.
 */
public interface KeyDataType {
    /**
     * Because the key size is a short, it cannot exceed 32767.
     */
    public short getKeySize();
    public void setKeySize( short param);
    public java.lang.String getKeyParam();
    public void setKeyParam( java.lang.String param);
    public java.lang.String getAlgorithm();
    public void setAlgorithm( java.lang.String param);
    public java.lang.String getAlgorithmParam();
    public void setAlgorithmParam( java.lang.String param);
}
