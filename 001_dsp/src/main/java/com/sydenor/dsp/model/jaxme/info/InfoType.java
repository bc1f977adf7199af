/*
 * Names one info entry by name and OID and carries its value as a ValueType object rather than a
 * string.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface InfoType
{
    java.lang.String getName();

    void setName( java.lang.String name );

    java.lang.String getOID();

    void setOID( java.lang.String OID );

    com.sydenor.dsp.model.jaxme.info.ValueType getValue();

    void setValue( com.sydenor.dsp.model.jaxme.info.ValueType value );

}
