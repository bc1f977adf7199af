/*
 * Cache record whose value is a CrlBase; CrlCache stores these and reads the CRL back through
 * getCrl to check its next-update date.
 */
package com.sydenor.dsp.module.motor.delegate;

import com.sydenor.dsp.module.motor.certificates.CrlBase;

import java.util.Date;

public class CrlEntry extends CacheEntry {
    public CrlEntry(String id, Date refTime, CrlBase crl) {
        super(id, refTime, crl);
    }

    /**
     * The cast throws ClassCastException if setValue stored something other than a CrlBase.
     */
    public CrlBase getCrl() {
        return (CrlBase)value;
    }

    public void setCrl(CrlBase crl) {
        this.value = crl;
    }

    /**
     * Summarises the CRL by its next-update date and version instead of printing the whole object.
     */
    public String toString() {
        String separador = System.getProperty("line.separator");
        StringBuffer info = new StringBuffer();
        info.append("Id: " + id + separador);
        info.append("Hora de referencia: " + refTime + separador);

        CrlBase crl = (CrlBase)value;
        info.append("X509CRL info: ");
        info.append("- next updated: " + crl.getNextUpdate() +
                    separador);
        info.append("\t\t\t\t- version: " + crl.getVersion() + separador);
        return info.toString();
    }


}
