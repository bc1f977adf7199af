/*
 * Wraps a GenericException in a checked exception, keeping it as the cause and as a field that
 * callers unwrap with getGenericException.
 */
package com.sydenor.dsp.module.motor.etsi;

import com.sydenor.dsp.base.exception.GenericException;

public class EtsiException extends Exception
{
    GenericException genericException = null;

    public EtsiException(GenericException g)
    {
        super(g);
        this.genericException = g;
    }

    public GenericException getGenericException()
    {
        return genericException;
    }
}
