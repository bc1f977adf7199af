package com.sydenor.dsp.module.motor.dv.jaxme;

/**
 * The OCSPs part of an InfoValidationType. It is written only when set.
 */
public interface OCSPsType
{
    /**
     * Raw list with no setter: each entry is the DER encoding (byte[]) of one OCSP response, added
     * through this list.
     */
    java.util.List getOCSP();

}
