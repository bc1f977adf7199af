/*
 * Describes one metadata condition by name, type and operation strings, a list of values and a
 * primitive ignore-case flag.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface MetadataType
{
    java.lang.String getMetadataName();

    void setMetadataName( java.lang.String metadataName );

    java.lang.String getMetadataType();

    void setMetadataType( java.lang.String metadataType );

    java.lang.String getMetadataOperation();

    void setMetadataOperation( java.lang.String metadataOperation );

    /**
     * Unlike the scalar fields beside it, the values list has no setter.
     */
    java.util.List getMetadataValue();

    boolean isMetadataIgnoreCase();

    void setMetadataIgnoreCase( boolean metadataIgnoreCase );

}
