/*
 * Pairs a generation date string with a raw List of info documents that has no setter.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface InfoCustodyType
{
    java.lang.String getGenerationDate();

    void setGenerationDate( java.lang.String generationDate );

    java.util.List getInfoDocument();

}
