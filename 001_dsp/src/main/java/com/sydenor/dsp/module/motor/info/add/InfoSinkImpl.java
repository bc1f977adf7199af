package com.sydenor.dsp.module.motor.info.add;

/**
 * Interfaz tipo callback. Cambia el estado de <code>Info</code>
 */
public interface InfoSinkImpl extends CertificateInfo {

}
