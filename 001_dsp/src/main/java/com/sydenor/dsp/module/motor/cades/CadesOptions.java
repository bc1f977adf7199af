package com.sydenor.dsp.module.motor.cades;

/**
 * Enumeración con las diferentes opciones de firma CAdES.
 */
public enum CadesOptions {
    CAdES_1_7_4_PRE_2104,
    CAdES_1_7_4_2014;

    /**
     * Needs the exact constant name. An unknown name throws IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public static CadesOptions fromName(String name) {
        return Enum.valueOf(CadesOptions.class, name);
    }
}
