package com.sydenor.dsp.module.motor.asn1;

/**
 * Calificador de una política de firma (SigPolicyQualifierInfo): OID del calificador y su valor
 * codificado en DER.
 */
public class PolicyInfo {

    private String oid = null;
    private byte[] value = null;

    public PolicyInfo(String oid, byte[] value) {
        this.oid = oid;
        this.value = value;
    }

    public String getOid() {
        return oid;
    }

    public byte[] getValue() {
        // Returns the stored array, not a copy; changes made through it alter this object.
        return value;
    }
}
