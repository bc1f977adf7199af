package com.sydenor.dsp.module.motor.certificates;

/**
 * Opciones de validación de la ruta de certificación: confianza, fechas y revocación.
 */
public class PathValidationOptions extends ChainOptions {

    public PathValidationOptions(boolean trust, boolean caducity, boolean checkCrl) {
        // Same as the three-argument ChainOptions: needsCaducity follows trust and full validation
        // is off.
        super(trust, caducity, checkCrl);
    }
}
