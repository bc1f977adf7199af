package com.sydenor.dsp.module.motor.cades;

/**
 * Parámetros de lectura de documentos CAdES.
 */
public class CadesParameters {

    /**
     * Ajustes por defecto (las versiones de CAdES admitidas de CadesDefaults).
     */
    public static final CadesDefaults DEFAULT = CadesDefaults.INSTANCE;
}
