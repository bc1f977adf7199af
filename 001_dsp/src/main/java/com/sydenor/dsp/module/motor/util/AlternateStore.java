package com.sydenor.dsp.module.motor.util;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Permite el volcado de certificados, CRLs u OCSPResponses en puntos de almacenamiento alternativos.
 */
public abstract class AlternateStore {

	private static final Log log = LogFactory.getLog();

	private static final String IMPLEMENTATIONS_FILE = "alternateStoreImpl.properties";

	/**
	 * Filled once when the class loads; entries that fail to instantiate are skipped, so the list
	 * holds only created objects.
	 */
	private static List implementations = new ArrayList();

	static {
		// Consultamos una única vez las implementaciones posibles
		log.debug("Consulta de implementaciones de AlternateStore: " + IMPLEMENTATIONS_FILE);

		try {
			// The file is resolved against the working directory; if it is missing, no stores are
			// used and every store call does nothing.
			if (new File(IMPLEMENTATIONS_FILE).exists()) {
				byte[] contents = BasicUtils.readFromFile(IMPLEMENTATIONS_FILE);
				if (contents != null && contents.length > 0) {
					// Cada línea contiene el nombre de una clase de implementación
					BufferedReader dis = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(contents), StringEncoding.DEFAULT_CHARSET));

					String line = null;

					// Each line is a class name; a failing line is logged and the rest are still
					// loaded.
					while ((line = dis.readLine()) != null) {
						try {
							log.debug("Implementación: " + line);
							// A line naming a class that is not an AlternateStore is still added
							// and fails with ClassCastException in the store methods, outside
							// their try.
							Object obj = BasicUtils.getObjectInstance(line);
							implementations.add(obj);
						} catch (Throwable e) {
							log.info("Error al obtener implementación AlternateStore: " + e.getMessage());
						}
					}

				}
			}
			log.debug("Implementaciones AlternateStore: " + implementations.size());
		} catch (Exception e) {
			log.info("Error al obtener implementaciones AlternateStore: " + e.getMessage());
		}
	}

	/**
	 * Almacena el certificado en los puntos de almacenamiento alternativos
	 * 
	 * @param cert
	 *            Certificado que se desea volcar.
	 */
	public static void storeCertificate(ExtendedCertificate cert) {
		// Each store is called in turn; one store failing is logged and does not stop the others
		// or reach the caller.
		if (implementations.size() == 0) {
			return;
		}
		for (int i = 0; i < implementations.size(); i++) {
			AlternateStore as = (AlternateStore) implementations.get(i);
			try {
				as.writeCertificate(cert);
			} catch (Exception e) {
				log.error("Error storeCertificate (" + as.getClass().getName() + "):" + e.getMessage());
			}
		}
	}

	/**
	 * Almacena la CRL en los puntos de almacenamiento alternativos
	 * 
	 * @param crl
	 *            CRL a volcar.
	 */
	public static void storeCrl(CrlBase crl) {
		if (implementations.size() == 0) {
			return;
		}
		for (int i = 0; i < implementations.size(); i++) {
			AlternateStore as = (AlternateStore) implementations.get(i);
			try {
				as.writeCrl(crl);
			} catch (Exception e) {
				log.error("Error storeCRL (" + as.getClass().getName() + "):" + e.getMessage());
			}
		}
	}

	/**
	 * Almacena la OCSPResponse en los puntos de almacenamiento alternativos
	 * 
	 * @param or
	 *            OCSPResponse a volcar.
	 */
	public static void storeOcsp(OcspResponse or) {
		if (implementations.size() == 0) {
			return;
		}
		for (int i = 0; i < implementations.size(); i++) {
			AlternateStore as = (AlternateStore) implementations.get(i);
			try {
				as.writeOcsp(or);
			} catch (Exception e) {
				log.error("Error storeOCSP (" + as.getClass().getName() + "):" + e.getMessage());
			}
		}
	}

	/**
	 * Almacena el certificado
	 * 
	 * @param cert
	 *            Certificado que se desea volcar.
	 */
	public abstract void writeCertificate(ExtendedCertificate cert);

	/**
	 * Almacena la CRL
	 * 
	 * @param crl
	 *            CRL a volcar.
	 */
	public abstract void writeCrl(CrlBase crl);

	/**
	 * Almacena el OCSPResponse
	 * 
	 * @param or
	 *            OCSPResponse a volcar.
	 */
	public abstract void writeOcsp(OcspResponse or);

}
