package com.sydenor.dsp.module.motor.dv.jaxme;

/**
 * The CRLs part of an InfoValidationType. It is written only when set.
 */
public interface CRLsType
{
    /**
     * Raw list with no setter: each entry is the DER encoding (byte[]) of one CRL, added through
     * this list.
     */
    java.util.List getCRL();

}
