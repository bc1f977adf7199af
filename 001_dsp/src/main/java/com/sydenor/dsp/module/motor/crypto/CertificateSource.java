package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CryptoException;

/**
 * Orígenes de certificado. Ofrece todos los elementos para que una clase
 * de certificado, KeyStore, Almacén, o virtualmente cualquier cosa que
 * encierre certificados opere.
 *
 * <p>Posee constantes globales para todos los tipos posibles de clases
 * derivadas. Las constantes no tienen por qué tener significado en todos
 * los tipos</p>
 */
public abstract interface CertificateSource {
    /**
     * Category names meant for use by subclasses; not every source gives them meaning.
     */
    public static final String USER_CERTS = "USER_CERTS";
    public static final String CA_CERTS = "CA_CERTS";
    public static final String OTHER_CERTS = "OTHER_CERTS";
    public static final String ALL_CERTS = "ALL_CERTS";
    public static final String USER_AND_OTHER_CERTS = "USER_AND_OTHER_CERTS";

    /** Mensaje a mostrar en la interfaz de usuario cuando se requiera la password. */
	public static final String PASSWORD_PROMPT_MESSAGE="Introduzca la contraseña indicada";

    /** Título para la ventana de contraseña de acceso al almacén */
	public static final String PASSWORD_TITLE="Contraseña de acceso";

 	/**
     * Mensaje a mostrar en
     * la interfaz de usuario cuando se requiera introducir datos para el segundo factor.
     */
	public static final String SECOND_FACTOR_DATA_MESSAGE="Datos requeridos por el segundo factor de autenticación";

    /**
     * Lista todos los certificados
     *
     * @return array de certificados
     * @throws CryptoException si hay problemas recuperando certificados
     */
    public abstract ExtendedCertificate[] listCertificates() throws CryptoException;

    /**
     * Obtiene una credencial concreta para un certificado.
     *
     * @return clase contenedora de la pareja <clave privada, certificado>
     * @throws CryptoException si hay problemas creando la credencial
     */
    public abstract Credential getCredential( ExtendedCertificate certificate ) throws CryptoException;

    /**
     * Informa si la instancia contiene un cerificado con clave privada
     *
     * @param certificate certificado buscado
     * @throws CryptoException si hay algún error en la recuperación de los datos
     */
    public abstract boolean hasPrivateKey( ExtendedCertificate certificate ) throws CryptoException;

 	/**
     * Lista todos los certificados que poseen claves privadas
     *
     * @return array de certificados
     * @throws CryptoException si hay problemas recuperando certificados
     */
    public abstract ExtendedCertificate[] listKeyCertificates() throws CryptoException;

    /**
		 * Retornar los certificados que cumplan una serie de restricciones
		 * específicas, como número de contrato, etc...
		 *
		 * @throws CryptoException si hay problemas recuperando certificados
		 */
    public abstract ExtendedCertificate[] listCertificatesFor( String contractId )
            throws CryptoException;

}
