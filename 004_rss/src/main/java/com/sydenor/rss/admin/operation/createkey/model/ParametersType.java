/*
 * Key/value string pair in the createkey model, matching the pair AssociateCertificateParser fills
 * from SfdaParameter.
 */
package com.sydenor.rss.admin.operation.createkey.model;

/**
 * Java interface for ParametersType.
 */
public interface ParametersType {
    public java.lang.String getKey();
    public void setKey( java.lang.String param);
    public java.lang.String getValue();
    public void setValue( java.lang.String param);
}
