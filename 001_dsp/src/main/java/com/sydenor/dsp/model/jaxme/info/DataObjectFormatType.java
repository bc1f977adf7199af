/*
 * Describes the format of a data object through four strings: description, object identifier, MIME
 * type and encoding. The interface does not check any of them.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface DataObjectFormatType
{
    java.lang.String getDescription();

    void setDescription( java.lang.String description );

    java.lang.String getObjectIdentifier();

    void setObjectIdentifier( java.lang.String objectIdentifier );

    java.lang.String getMimeType();

    void setMimeType( java.lang.String mimeType );

    java.lang.String getEncoding();

    void setEncoding( java.lang.String encoding );

}
