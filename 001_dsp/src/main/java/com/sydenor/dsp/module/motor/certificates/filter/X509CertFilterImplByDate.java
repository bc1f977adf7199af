/*
 * Keeps only the certificates that are inside their validity period at the current time given by
 * DateFactory.now(). Survivors are returned in input order as ExtendedCertificate wrappers, and a
 * null input gives an empty array.
 */
package com.sydenor.dsp.module.motor.certificates.filter;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.io.InputStream;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class X509CertFilterImplByDate extends CertFilter {

	private final Log log = LogFactory.getLog();

	public X509CertFilterImplByDate(final InputStream is) throws Exception {
		super(is);
	}

	@Override
	public X509Certificate[] filter(final X509Certificate[] certs) throws CertificateException {

		final List valid = new ArrayList();
		if (certs != null) {
			/*
			 * Recorrer los certificados y mirar si están dentro de su periodo de validez.
			 */
			for (int ic = 0; ic < certs.length; ic++) {
				// The wrapper, not the original object, is what ends up in the result.
				final ExtendedCertificate cert = ExtendedCertificate.of(certs[ic]);

				log.debug("Analizando si certificado cumple el filtro: " + cert.getSubjectDN().getName());

				try {
					// Either validity exception just drops the certificate after a debug log; no
					// error reaches the caller.
					cert.checkValidity(DateFactory.now());
					log.debug("Certificado válido: " + cert.getSubjectDN().getName());
					valid.add(cert);
				} catch (final CertificateExpiredException cee) {
					log.debug("Certificado caducado: " + cert.getSubjectDN().getName());
				} catch (final CertificateNotYetValidException cnyve) {
					log.debug("Certificado no válido aún: " + cert.getSubjectDN().getName());
				}

			}
		}

		// Both branches give an empty array when nothing passed, so callers never receive null.
		final X509Certificate[] valuated = (valid.size() > 0) ? (X509Certificate[]) valid.toArray(new X509Certificate[0]) : new X509Certificate[0];
		return valuated;
	}
	
	@Override
	public String toString() {
		return X509CertFilterImplByDate.class.getSimpleName() + "[" + "CertificateValid" + "]";
	}
}
