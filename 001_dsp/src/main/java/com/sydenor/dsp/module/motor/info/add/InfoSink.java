package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

/**
 * Interfaz tipo callback. Cambia el estado de <code>Info</code>
 */
public interface InfoSink extends InfoSink2 {

	/** Indica que comienza la verificación */
	public void startVerification ();

	/** Se limpia todo lo acumulado hasta el momento */
	public void reset();
	
	/** Se pasa la información al contenedor de información		 */
	public void finishVerification ();
	
	/** Sirve para indicar el signer	 */
	public void setSigner (ExtendedCertificate signer);
}
