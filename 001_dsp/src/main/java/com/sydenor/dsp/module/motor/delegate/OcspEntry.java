/*
 * Cache record whose value is an OcspResponse; OcspCache reads it back through getOcsp to check
 * the response's next-update dates.
 */
package com.sydenor.dsp.module.motor.delegate;

import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

import java.util.Date;

public class OcspEntry extends CacheEntry {
    public OcspEntry(String id, Date refTime, OcspResponse ocsp) {
        super(id, refTime, ocsp);
    }

    public OcspResponse getOcsp() {
        return (OcspResponse)value;
    }

    public void setOcsp(OcspResponse ocsp) {
        this.value = ocsp;
    }

    /**
     * Prints only the id and reference time; the response itself is left out.
     */
    public String toString() {
        String separador = System.getProperty("line.separator");
        StringBuffer info = new StringBuffer();
        info.append("Id: " + id + separador);
        info.append("Hora de referencia: " + refTime + separador);
        return info.toString();
    }

}
