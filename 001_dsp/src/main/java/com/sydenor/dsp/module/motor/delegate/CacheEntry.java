/*
 * Base record for the CRL and OCSP caches, holding an id, a reference time and the cached object.
 * The caches set the reference time to the moment of insertion and measure an entry's age from it,
 * while subclasses expose the object through a typed getter.
 */
package com.sydenor.dsp.module.motor.delegate;

import java.util.Date;

public abstract class CacheEntry {
    protected String id;
    protected Date refTime;
    protected Object value;

    protected CacheEntry(String id, Date refTime, Object value) {
        super();
        this.id = id;
        this.refTime = refTime;
        this.value = value;
    }

    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
    public Date getRefTime() { return refTime; }
    public void setRefTime(Date refTime) { this.refTime = refTime; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    /**
     * Puts one field on each line using the platform line separator; value is printed through its
     * own toString.
     */
    public String toString() {
        String separador = System.getProperty("line.separator");
        StringBuffer info = new StringBuffer();
        info.append("Id: " + id + separador);
        info.append("Hora de referencia: " + refTime + separador);
        info.append("Object: " + value);
        return info.toString();
    }

}
