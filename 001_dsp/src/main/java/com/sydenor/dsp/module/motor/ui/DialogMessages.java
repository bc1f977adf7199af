/*
 * Holds the texts shown in the signature component's dialogs as static strings with Spanish
 * defaults, read through static getters and replaced through static setters. Because every field
 * is static, a setter call changes the text for every later reader of that getter, so a
 * replacement made before a dialog is built is what that dialog shows.
 */
package com.sydenor.dsp.module.motor.ui;

/**
 * Textos de los diálogos del componente. Tienen un valor por defecto en castellano que el applet
 * sustituye con los parámetros MessageApplet.* que recibe.
 */
public class DialogMessages {

	/**
	 * The defaults write accented letters as Unicode escapes, so the source file encoding does not
	 * change the displayed text.
	 */
	private static String libraryActualizationMessage = "Actualizando librer\u00edas del componente de firma. Espere, por favor...";
	private static String validateEnvironmentMessage = "Validando el entorno de ejecuci\u00f3n del componente de firma...";
	private static String rightMessage = "Correcto";
	private static String certificateSelectWindowTitle = "Seleccione un certificado";
	/**
	 * The five column names head the certificate selection table: certificate, issuer, serial
	 * number and the start and end of validity.
	 */
	private static String certificateNameColumnName = "Certificado";
	private static String issuerColumnName = "Emisor";
	private static String serialNumberColumnName = "N\u00famero de serie";
	private static String notBeforeColumnName = "V\u00e1lido desde";
	private static String notAfterColumnName = "V\u00e1lido hasta";
	/**
	 * Title and prompt of the dialog that asks for the master password of the browser's
	 * certificate store.
	 */
	private static String nssPasswordWindowTitle = "Contrase\u00f1a del almac\u00e9n de certificados";
	private static String nssPasswordWindowMessage = "Introduzca la contrase\u00f1a maestra del almac\u00e9n de certificados del navegador";

	/**
	 * Private constructor: the class is only used through its static members.
	 */
	private DialogMessages() {
	}

	public static String getLibraryActualizationMessage() {
		return libraryActualizationMessage;
	}

	/**
	 * Each setter stores the value exactly as given, with no check; a null is kept and later
	 * returned as is by the matching getter.
	 */
	public static void setLibraryActualizationMessage(String value) {
		libraryActualizationMessage = value;
	}

	public static String getValidateEnvironmentMessage() {
		return validateEnvironmentMessage;
	}

	public static void setValidateEnvironmentMessage(String value) {
		validateEnvironmentMessage = value;
	}

	public static String getRightMessage() {
		return rightMessage;
	}

	public static void setRightMessage(String value) {
		rightMessage = value;
	}

	public static String getCertificateSelectWindowTitle() {
		return certificateSelectWindowTitle;
	}

	public static void setCertificateSelectWindowTitle(String value) {
		certificateSelectWindowTitle = value;
	}

	public static String getCertificateNameColumnName() {
		return certificateNameColumnName;
	}

	public static void setCertificateNameColumnName(String value) {
		certificateNameColumnName = value;
	}

	public static String getIssuerColumnName() {
		return issuerColumnName;
	}

	public static void setIssuerColumnName(String value) {
		issuerColumnName = value;
	}

	public static String getSerialNumberColumnName() {
		return serialNumberColumnName;
	}

	public static void setSerialNumberColumnName(String value) {
		serialNumberColumnName = value;
	}

	public static String getNotBeforeColumnName() {
		return notBeforeColumnName;
	}

	public static void setNotBeforeColumnName(String value) {
		notBeforeColumnName = value;
	}

	public static String getNotAfterColumnName() {
		return notAfterColumnName;
	}

	public static void setNotAfterColumnName(String value) {
		notAfterColumnName = value;
	}

	public static String getNssPasswordWindowTitle() {
		return nssPasswordWindowTitle;
	}

	public static void setNssPasswordWindowTitle(String value) {
		nssPasswordWindowTitle = value;
	}

	public static String getNssPasswordWindowMessage() {
		return nssPasswordWindowMessage;
	}

	public static void setNssPasswordWindowMessage(String value) {
		nssPasswordWindowMessage = value;
	}

}
