/*
 * Fixed strings for the e-Factura signature policy: identifier, description, SHA-1 digest URI,
 * encoded policy hash and a base URN prefix.
 */
package com.sydenor.dsp.module.motor.highlevel;

/**
 * Constantes de la política de firma e-Factura y roles del firmante.
 */
public interface SignatureConstants {

	public static final String policyOid = "urn:oid:2.16.724.1.3.1.1.2.1.8";
	public static final String policyDescription = "Especificaciones de firma electrónica e-Factura v1.2";

	public static final String digestAlgorithmUri = "http://www.w3.org/2000/09/xmldsig#sha1";
	public static final String policyHash = "wKBvVxuG/ZgNkfQzBoosKjQ+T/4=";

	public static final String oidBase = "urn:oid:1.3.6.1.4.1.24491";

	/**
	 * Accepted signer role names: issuer, receiver and third party.
	 */
	public static final String issuerRole = "emisor";
	public static final String receiverRole = "receptor";
	public static final String thirdPartyRole = "tercero";

}
