package com.sydenor.dsp.module.motor.cades;

/**
 * Estado de un sello de tiempo CAdES: si lleva los atributos de referencias (certificados y
 * revocación) y los de valores.
 */
public interface TimeStampTokenType {

    /**
     * Two separate flags, each with its own setter.
     */
    public boolean hasValues();

    public boolean hasReferences();

    public void setValues(boolean values);

    public void setReferences(boolean references);
}
