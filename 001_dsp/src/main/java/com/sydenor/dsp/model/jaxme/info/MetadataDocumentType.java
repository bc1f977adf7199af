/*
 * Describes one metadata item of a document as name, type and value strings.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface MetadataDocumentType
{
    java.lang.String getName();

    void setName( java.lang.String name );

    java.lang.String getType();

    void setType( java.lang.String type );

    java.lang.String getValue();

    void setValue( java.lang.String value );

}
