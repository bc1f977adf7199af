package com.sydenor.dsp.module.motor;

import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Inicialización del módulo motor. Se llama antes de cualquier operación criptográfica:
 * registra el proveedor BouncyCastle ("BC") y la tabla de implementaciones de las clases
 * abstractas del motor. Solo actúa la primera vez.
 * 
 * No obtiene ningún Log, pues se llama desde inicializadores estáticos anteriores al del log de
 * sus clases.
 */
public final class MotorBootstrap {

	/** Clase abstracta -> clase que la implementa. */
	private static final Hashtable implementations = new Hashtable();

	/**
	 * Read and written only inside the synchronized initialize(), under the class lock.
	 */
	private static boolean initialized = false;

	private MotorBootstrap() {
	}

	/**
	 * Inicializa el motor, si no se ha hecho ya.
	 */
	public static synchronized void initialize() {
		if (initialized) {
			return;
		}
		// Proveedor criptográfico que usa todo el motor por el nombre "BC"
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			// Added only when no provider named BC is registered, so one registered earlier is
			// kept.
			Provider bc = new BouncyCastleProvider();
			Security.addProvider(bc);
		}

		// Biblioteca de seguridad XML (firma y cifrado), que usan XadesSigner y XmlEncOperations
		org.apache.xml.security.Init.init();

		// Implementaciones por defecto
		implementations.put("com.sydenor.dsp.module.motor.certificates.ExtendedCertificate",
				"com.sydenor.dsp.module.motor.certificates.CertificateWrapper");

		// Set last, so if a step above throws, it stays false and the next call runs every step
		// again.
		initialized = true;
	}

	/**
	 * Igual que initialize().
	 */
	public static void init() {
		initialize();
	}

	/**
	 * Nombre de la clase que implementa la indicada.
	 * 
	 * @return El nombre, o <code>null</code> si no hay implementación registrada.
	 */
	public static String findImplementation(String className) {
		// Initializes first, so lookups work even when nothing called initialize() before.
		initialize();
		return (String) implementations.get(className);
	}

}
