package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

import java.security.cert.CertificateException;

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

	/** Se rellena la información básica del certificado */
	public void fillBasicInfo () throws CertificateException;

	/** Se rellena la información de extensiones del certificado */
	public void fillExtensionsInfo () throws CertificateException;

	/** Se rellena la información de atributos (EsInfo) del certificado */
	public void fillEsInfo () throws CertificateException;
}
