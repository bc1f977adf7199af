package com.sydenor.dsp.module.motor.spv;

/**
 * Antes de la validación de una firma, esta clase debe ser rellenada con
 * los valores del firmante de esta firma.
 *
 * Dado este objeto, a través de getSignature* obtendrás
 * toda la información correspondiente a los atributos que provienen
 * de la firma.
 *
 */

public class PlainSignatureAttributes extends SignatureAttributes
{
    // This is empty class, nothing here

}
