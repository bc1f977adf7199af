/*
 * Describes a document type by name, version, description and id, each a separate string with its
 * own setter.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface DocumentType
{
    java.lang.String getName();

    void setName( java.lang.String name );

    java.lang.String getVersion();

    void setVersion( java.lang.String version );

    java.lang.String getDescription();

    void setDescription( java.lang.String description );

    java.lang.String getId();

    void setId( java.lang.String id );

}
