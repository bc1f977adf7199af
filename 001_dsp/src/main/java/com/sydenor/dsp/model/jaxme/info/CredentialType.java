/*
 * Describes a credential by a string id, type and description, each with a plain getter and
 * setter.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface CredentialType
{
    java.lang.String getId();

    void setId( java.lang.String id );

    java.lang.String getType();

    void setType( java.lang.String type );

    java.lang.String getDescription();

    void setDescription( java.lang.String description );

}
