package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.module.motor.MotorBootstrap;
import org.apache.xml.security.keys.keyresolver.implementations.X509CertificateResolver;

import org.apache.xml.security.Init;
import org.apache.xml.security.keys.keyresolver.KeyResolver;

/**
 * Clase de inicialización de entorno de seguridad XML.
 *
 */
public final class XmlSecurityInitializer {
	/*
	 * Variable interna para comprobar la inicialización. Debe de ser
	 * estática, pues es la inicialización del entorno.
	 */
	private static boolean initialized = false;


	/**
	 * Inicialización del entorno. Se debe de llamar antes de usar.
	 */
	public static void initialize() {
		if(!initialized) {
			try {
				// Se inicializa el resolvente de claves
				KeyResolver.init();
				
				// Se registra el resolvente de certificados X509
				try {
					// A registration failure is only logged, so initialization carries on without
					// this resolver.
					KeyResolver.register(X509CertificateResolver.class.getName());
				} catch(Exception e) {
					System.err.println("Problema al registrar KeyResolver para tratamiento de firmas XML. " + e.getLocalizedMessage());
				}
				
				// Se inicializa la configuración
				Init.init();
				
				// Se inicializa el módulo motor
				MotorBootstrap.initialize();

				// Y se da el entorno por inicializado
				initialized = true;
			} catch(Exception e) {
				System.err.println("Error al inicializar entorno XML.");
				e.printStackTrace();
			}
		}
	}
	
}
