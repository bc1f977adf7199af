/*
 * Wraps a single claimed role as one string value.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ClaimedRoleType
{
    java.lang.String getValue();

    void setValue( java.lang.String value );

}
