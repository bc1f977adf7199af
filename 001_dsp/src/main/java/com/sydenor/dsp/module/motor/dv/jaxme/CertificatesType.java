package com.sydenor.dsp.module.motor.dv.jaxme;

/**
 * The Certificates part of an InfoValidationType. It is written only when set.
 */
public interface CertificatesType
{
    /**
     * Raw list with no setter: each entry is the DER encoding (byte[]) of one certificate, added
     * through this list.
     */
    java.util.List getCertificate();

}
