package com.sydenor.dsp.module.motor.asn1;

/**
 * Calificador de un tipo de compromiso (CommitmentTypeQualifier): OID del calificador y su
 * valor.
 */
public class CommitmentTypeIndication2 {

    private String oid = null;
    private byte[] value = null;

    public CommitmentTypeIndication2(String oid, byte[] value) {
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
