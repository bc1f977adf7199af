package com.sydenor.dsp.module.motor.cades;

/**
 * Petición de reescritura de un SignedData existente (ver CmsSigner.reencodeSignedData). La
 * subclase indica la operación: añadir firmas o contrafirmas (CmsCounterSignRequest) o
 * completar el valor de una firma (SignatureAddition). Una petición de esta clase solo
 * reescribe el documento.
 */
public class CmsSignRequest {
}
