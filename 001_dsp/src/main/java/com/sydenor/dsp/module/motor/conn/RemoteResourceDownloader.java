package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.KeyStoreSigner;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;

/**
 * Funciones de descarga de CRL, OCSP, Timestamp y Certificados.
 * 
 */
public class RemoteResourceDownloader extends ConnectManager {

	private static final Log log = LogFactory.getLog();
	
	/**
	 * Constructor Standard.
	 */
	private RemoteResourceDownloader() {
		super();
	}//RemoteResourceDownloader
	
	/**
	 * Descarga de un servidor remoto una CRL, utilizando HTTP como protocolo de
	 * comunicación. Esta URL proviene del punto de acceso a la CRL contenida
	 * en un certificado.
	 * 
	 * @param url String
	 *            contiene la URL (tipo HTTP) donde esta ubicada la CRL.
	 * @param connParams
	 *            Parametros de conexion utilizados para acceder a la CRL.
	 * @throws ConnectionException
	 *             Si ocurre algún problema de conexión.
	 * @throws CRLException
	 *             Si ocurre algún problema de parsing de CRL.
	 * @return Una instancia que contiene la CRL.
	 */
	public static CrlBase downloadCrlFromUrl(String url,
			ConnParams connParams) throws ConnectionException, CRLException {
		log.debug("Empezando descargaCRLDeURL desde " + url);

		try {
			RequestDataImpl res;
			res = new RequestDataImpl(url);
			res.setConnParams(connParams);
			sendRequestHTTP(res);
			
			CrlBase c = CrlBase.create(res
					.getResponse(),url);
			ConnectionUrlRecorder.countCrlRequest(url);
			return c;
		} catch (RequestData$RequestDataException e) {
			throw new ConnectionException(6, "Problema de acceso a la URL: "+url, e);
		}
	}//downloadCrlFromUrl

	/**
	 * Returns null when the property is absent or not a valid integer, for example "abc". Callers
	 * must handle null rather than expect a default value.
	 */
	public static Integer getSystemPropertyInteger(String propertyName) {
		
		Integer propertyValue;
		
		String propertyString = System.getProperty(propertyName);
		if (propertyString!=null) {
			log.debug("Recuperada propiedad " + propertyName + " con valor: " + propertyString);
			try {
				propertyValue = Integer.valueOf(propertyString);
			}catch (NumberFormatException nfe){
				log.info("Problema en establecer propiedad " + propertyName + " con valor: " + propertyString + ". Problema: " + nfe.getMessage());
				propertyValue = null;
			}
		} else {
			propertyValue = null;
		}
		
		return propertyValue;
	}

	/**
	 * Descarga de un servidor LDAP una CRL, utilizando el protocolo LDAP como
	 * comunicación. Esta URL proviene del punto de acceso a la CRL contenida en
	 * un certificado.
	 * 
	 * @param urldp
	 *            dato identificador del registro del que se recuperan las CRLs
	 * @param ip
	 *            IP del servidor LDAP
	 * @param port
	 *            Puerto del servidor LDAP
	 * @param userName
	 *            nombre del usuario para acceder al servidor LDAP si es
	 *            necesario
	 * @param passWord
	 *            contraseña para acceder al servidor LDAP si es necesario
	 * @throws ConnectionException
	 *             Si ocurre algún problema de conexión.
	 * @throws CRLException
	 *             Si ocurre algún problema de parsing de CRL.
	 * @return Una instancia que contiene la CRL.
	 */
	public static CrlBase downloadCrlFromLdapServer(String urldp,
			String ip, int port, String userName, String passWord)
			throws ConnectionException, CRLException {
		log.debug("Empezando descargaCRLdeLDAP desde " + urldp
				+ ", IP=" + ip + ", puerto=" + port + ", usuario=" + userName);

		if (BasicUtils.isEmptyOrNull(ip)) {
			throw new ConnectionException(2, "Ldap server is null");
		}//if
		
		try {
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY,
					"com.sun.jndi.ldap.LdapCtxFactory");
			// The URL is built without escaping. An IPv6 literal would need brackets already
			// present in ip to form a valid URL.
			env.put(Context.PROVIDER_URL, "ldap://" + ip + ":" + port);
			// Simple authentication needs both userName and passWord. If either is null the bind
			// is anonymous. Empty strings still count as given here, unlike the URL variant.
			if ((userName != null) && (passWord != null)) {
				env.put(Context.SECURITY_AUTHENTICATION, "simple");
				env.put(Context.SECURITY_PRINCIPAL, userName);
				env.put(Context.SECURITY_CREDENTIALS, passWord);
			}

			// The timeout value is passed to JNDI as a raw string. A failure while reading the
			// property is logged and does not stop the download.
			try {
				String timeout = System
						.getProperty("EAS_TSP_LDAP_CONNECTION_TIMEOUT");
				if (timeout != null) {
					log.debug("Timeout para conexiones ldap:" + timeout);
					env.put("com.sun.jndi.ldap.connect.timeout", timeout);
				}// if
			} catch (Throwable th) {
				log.error(
						"Error en el establecimiento de timeout en conexiones ldap: "
								+ th.getMessage());
			}

			DirContext dc = new InitialDirContext(env);
			Attributes as = dc.getAttributes(urldp);

			log.debug("Se ha descargado las CRL´s de Directorio LDAP ...");
			// The context is closed before the attributes are parsed. Attributes obtained through
			// getAttributes are already fetched, so they can still be read afterwards.
			dc.close();
			// The CRL URL is recorded before the null and empty checks below, so it is recorded
			// even when no CRL is returned.
			ConnectionUrlRecorder.countCrlRequest("dp["
					+ urldp + "].ip[" + ip
					+ "].port[" + port + "].user[" + userName + "]");
			if (as == null) {
				return null;
			}

			String originURL = urldp + " , IP=" + ip 
					+ ", port=" + port + ", user=" + userName;
			java.util.ArrayList<CrlBase> crls = getCrlsFromAttributes(as, originURL);
			CrlBase c = null;
			// Only the first CRL is returned; any others found in the entry are discarded. The
			// method returns null when no attribute matches.
			if (crls.size() > 0)
				c = crls.get(0);

			return c;
	
		} catch (NamingException ne) {
			throw new ConnectionException(2, ne);
		} 
	}

	/**
	 * Descarga de un servidor LDAP una CRL, utilizando el protocolo LDAP como
	 * comunicación. Esta URL proviene del punto de acceso a la CRL contenida en
	 * un certificado. El método no utiliza usuario y contraseña para el acceso
	 * al respositorio LDAP.
	 * 
	 * @param ldapURL
	 *            URL del directorio LDAP con el CRL publicado
	 * @throws ConnectionException
	 *             Si ocurre algún problema de conexión.
	 * @throws CRLException
	 *             Si ocurre algún problema de parsing de CRL.
	 * @return Una instancia que contiene la CRL.
	 */
	public static CrlBase downloadCrlFromLdapUrl(
			String ldapURL) throws ConnectionException,
			CRLException {
		return downloadCrlFromLdapUrlWithCredentials(ldapURL, null, null);
	}

	/**
	 * Descarga de un servidor LDAP una CRL, utilizando el protocolo LDAP como
	 * comunicación. Esta URL proviene del punto de acceso a la CRL contenida en
	 * un certificado.
	 * 
	 * @param ldapURL
	 *            contiene la URL (tipo LDAP) donde esta ubicada la CRL.
	 * @param userNameRdn
	 *            contiene el nombre de usuario del RDN 
	 * @param passWordRdn
	 *            contiene la contraseña del RDN
	 * @throws ConnectionException
	 *             Si ocurre algún problema de conexión.
	 * @throws CRLException
	 *             Si ocurre algún problema de parsing de CRL.
	 * @return Una instancia que contiene la CRL.
	 */
	public static CrlBase downloadCrlFromLdapUrlWithCredentials(
			String ldapURL, String userNameRdn, String passWordRdn)
			throws ConnectionException, CRLException {
		log.debug("Empezando descargaCRLdeLDAP usuario=" + userNameRdn);

		try {
			// No provider URL or context factory is set, so ldapURL must be a full LDAP URL that
			// JNDI can resolve on its own, or the JVM defaults apply.
			Hashtable<String, String> env = new Hashtable<String, String>();
			// Unlike downloadCrlFromLdapServer, empty strings also fall back to an anonymous bind.
			if ((!BasicUtils.isEmptyOrNull(userNameRdn)) && (!BasicUtils.isEmptyOrNull(passWordRdn))) {
				env.put(Context.SECURITY_AUTHENTICATION, "simple");
				env.put(Context.SECURITY_PRINCIPAL, userNameRdn);
				env.put(Context.SECURITY_CREDENTIALS, passWordRdn);
			}

			try {
				String timeout = System
						.getProperty("EAS_TSP_LDAP_CONNECTION_TIMEOUT");
				if (timeout != null) {
					log.debug("Timeout para conexiones ldap:" + timeout);
					env.put("com.sun.jndi.ldap.connect.timeout", timeout);
				}// if
			} catch (Throwable th) {
				log.error(
						"Error en el establecimiento de timeout en conexiones ldap: "
								+ th.getMessage());
			}

			log.debug("Conexión a LDAPURL: " + ldapURL);
			long t0 = System.currentTimeMillis();
			DirContext dc = new InitialDirContext(env);
			// The empty filter and null controls leave the scope and the attributes to JNDI and to
			// what ldapURL itself specifies.
			NamingEnumeration<SearchResult> searchRes = dc.search(ldapURL, "",
					null);
			long t1 = System.currentTimeMillis();
			log.debug("Tiempo de proceso de la petición: " + (t1 - t0)
					+ " milisegundos");

			log.debug("Se ha descargado las CRL´s de Directorio LDAP ...");
			ConnectionUrlRecorder.countCrlRequest(ldapURL);
			// The context is closed before searchRes is enumerated. Results still pending from the
			// server may then be unavailable, so changing this order affects what is read.
			dc.close();
			if (searchRes == null) {
				return null;
			}

			CrlBase c = null;
			java.util.ArrayList<CrlBase> crls = getCrlsFromEnumeration(
					searchRes, ldapURL);
			if (crls.size() > 0)
				c = crls.get(0);

			return c;

		} catch (NamingException ne) {
			throw new ConnectionException(2, ne);
		}
	}

	/**
	 * Obtiene un certificado a través de una URL.
	 * 
	 * @param url
	 *            String contiene la URL (tipo http) donde se encuentra ubicado
	 *            el certificado.
	 * @throws ConnectionException
	 *             Si ocurre algún problema de conexión.
	 * @return La instancia del Certificado, en caso de que la URL contenga un
	 *         certificado.
	 */
	public static ExtendedCertificate downloadCertificate(String url)
			throws ConnectionException {
		// A null connParams means a plain request with default connection settings from
		// RequestDataImpl.
		return downloadCertificateFromUrl(url, null);
	}//downloadCertificate

	/**
	 * Obtiene un certificado a través de una URL.
	 * 
	 * @param url
	 *            String contiene la URL (tipo http) donde se encuentra ubicado
	 *            el certificado.
	 * @param connParams
	 *            Parametros de conexion utilizados para acceder al Certificado.
	 * @throws ConnectionException
	 *             Si ocurre algún problema de conexión.
	 * @return La instancia del Certificado, en caso de que la URL contenga un
	 *         certificado.
	 */
	public static ExtendedCertificate downloadCertificateFromUrl(String url, ConnParams connParams)
			throws ConnectionException {
		log.debug("Empezando descargaCertDeURL desde " + url);
		
		try {
			RequestDataImpl res;
			res = new RequestDataImpl(url);
			res.setConnParams(connParams);
			sendRequestHTTP(res);			

			byte[] certDer = res.getResponse();
			log.debug("Se va a crear un certificado con los datos obtenidos de la url " + url);
			ExtendedCertificate cert = ExtendedCertificate.fromBytes(certDer);
			log.debug("Certificado creado con contenido de la url " + url);
			return cert;
		} catch (RequestData$RequestDataException e) {
			throw new ConnectionException(6, "Problema de acceso a la URL: "+url, e);
		}catch (CertificateException e) {
			// A parsing failure is reported as a ConnectionException with code 1, so callers see
			// only ConnectionException from this method.
			throw new ConnectionException(1, "El contenido de la URL: " + url + " no es un certificado", e);
		}		
	}//downloadCertificateFromUrl

	/**
	 * Solicita una respuesta OCSP del estado de un certificado al servicio
	 * OCSP.
	 * 
	 * @param request
	 *            array de bytes con el contenido de la OCSPRequest
	 * @param ocspUrl
	 *            url del servicio OCSP.
	 * @param connParams
	 *            Parametros de conexion utilizados para acceder al respondedor
	 *            OCSP.
	 * @throws ConnectionException
	 *             Lanzada cuando hay problema de conectividad con el servicio
	 *             OCSP.
	 * @throws OCSPException
	 *             Lanzada cuando hay problema al parsear la respuesta OCSP
	 *             enviada.
	 * @return La respuesta OCSP de nuestro servicio OCSP.
	 */
	public static OcspResponse requestOcspResponse(byte[] request, 
			String ocspUrl, ConnParams connParams)
			throws ConnectionException, OCSPException {
		log.debug("Petición de OCSP a: " + ocspUrl);
		try {
			RequestDataImpl res = new RequestDataImpl(ocspUrl);
			res.setRequest(request);
			res.setConnParams(connParams);
			res.setRequestMethod("POST");
			Properties p = new Properties();
			p.setProperty("Content-Type", "application/ocsp-request");
			res.setHttpProperties(p);
			sendRequestHTTP(res);
			byte[] response = res.getResponse();
			// The URL is recorded once the response bytes are received, before they are parsed. A
			// malformed OCSP response is still recorded.
			ConnectionUrlRecorder.countOcspRequest(ocspUrl);

			return OcspResponse.fromBytes(response, ocspUrl);
		} catch (RequestData$RequestDataException e) {
			throw new ConnectionException(6, "Problema de acceso a la URL: "+ocspUrl, e);
		}
	}//requestOcspResponse

	/**
	 * Solicita un TimeStamp al servicio de Sellado de Tiempo.
	 * 
	 * @param request
	 *            array de bytes con el contenido de la TimestampRequest que se
	 *            desea firmar.
	 * @param tspUrl
	 *            url del servicio TSP
	 * @param connParams
	 *            Parametros de conexion utilizados para acceder al TSP
	 * @throws ConnectionException
	 *             Cuando no se consigue una conexión valida con el servicio
	 *             TSP.
	 * @return Array de bytes con la TimeStampResponse.
	 */
	public static byte[] requestTimestamp(byte[] request, String tspUrl, 
			ConnParams connParams)
			throws ConnectionException {
		log.debug("Petición de TimeStamp a: " + tspUrl);
		try {
			RequestDataImpl res = new RequestDataImpl(tspUrl);
			res.setRequest(request);
			res.setConnParams(connParams);
			res.setRequestMethod("POST");
			Properties p = new Properties();
			p.setProperty("Content-Type", "application/timestamp-query");
			res.setHttpProperties(p);
			sendRequestHTTP(res);
			
			ConnectionUrlRecorder.countTsaRequest(tspUrl);
			
			return res.getResponse();
		} catch (RequestData$RequestDataException e) {
			throw new ConnectionException(6, "Problema de acceso a la URL: "+tspUrl, e);
		}
	}//requestTimestamp

	/**
	 * Solicita un TimeStamp al servicio de Sellado de Tiempo.
	 * 
	 * @param request
	 *            array de bytes con el contenido de la TimestampRequest que se
	 *            desea firmar.
	 * @param tspUrl
	 *            url del servicio TSP
	 * @param credential
	 *            Credencial proporcionada para autenticación SSL con el servidor
	 *            TSP. Si es null no se conectará por SSL.
	 * @param connTimeout
	 *            tiempo de espera máximo para lograr establecer la conexión
	 * @throws ConnectionException
	 *             Cuando no se consigue una conexión valida con el servicio
	 *             TSP.
	 * @return Array de bytes con la TimeStampResponse.
	 */
	public static byte[] requestTimestampWithCredential(byte[] request, String tspUrl,
			Credential credential, Integer connTimeout)
			throws ConnectionException {
		
		// With a null credential, connParams stays null and the request goes out without client
		// authentication.
		ConnParams connParams = null;
		try {
			if (credential != null) {
				log.debug("Petición de TimeStamp con credencial para SSL");
				if (credential instanceof KeyStoreSigner) {					
					KeyStoreSigner keyStoreSigner = (KeyStoreSigner) credential;
					
					// A null password protects the key entry. The same null value is handed to
					// ConnParams, so both must keep using the same password.
					char[] keystorePassword = null; //Por defecto sin password
					
				    // Needs the BouncyCastle provider registered under the name "BC". Otherwise a
				    // NoSuchProviderException is wrapped as code 4.
				    KeyStore client = java.security.KeyStore.getInstance("PKCS12", "BC");
					
				    // Loading with null input creates an empty in-memory store that holds only the
				    // signer's key and certificate.
				    client.load(null, null);
				    // Only the end-entity certificate is stored as the chain, so a server
				    // requiring intermediates will not receive them.
				    client.setKeyEntry("aliasCertKey", keyStoreSigner.getPrivateKey2(), keystorePassword, new Certificate[]{keyStoreSigner.getCertificate()});					
					
				    connParams = new ConnParams(client, keystorePassword);
				    connParams.setTimeout(connTimeout);
				    
				} else {
					// Credentials other than KeyStoreSigner skip ConnParams entirely and take a
					// separate send path that returns directly.
					return TimestampSender.sendTimeStampRequest(request, tspUrl, credential, connTimeout);
				}															
			}
		} catch (CryptoException e) {
			throw new ConnectionException(4, "URL: "+tspUrl, e);
		} catch (KeyStoreException e) {
			throw new ConnectionException(4, "URL: "+tspUrl, e);
		} catch (NoSuchProviderException e) {
			throw new ConnectionException(4, "URL: "+tspUrl, e);
		} catch (NoSuchAlgorithmException e) {
			throw new ConnectionException(4, "URL: "+tspUrl, e);
		} catch (java.security.cert.CertificateException e) {
			throw new ConnectionException(4, "URL: "+tspUrl, e);
		} catch (IOException e) {
			throw new ConnectionException(4, "URL: "+tspUrl, e);
		} catch (RuntimeException e) {
			// RuntimeException is caught too, so any failure while building the key store surfaces
			// as ConnectionException with code 4.
			throw new ConnectionException(4, "URL: "+tspUrl, e);
		}
		
		return requestTimestamp(request, tspUrl, connParams);
	}//requestTimestampWithCredential


	private static ArrayList<CrlBase> getCrlsFromEnumeration(
			NamingEnumeration<SearchResult> enumeration, String originURL)
			throws NamingException, CRLException {
		log.debug("getCRLs (NamingEnumeration) init");
		ArrayList<CrlBase> crls = new ArrayList<CrlBase>();
		// Results from all entries are merged in the order the enumeration returns them.
		while (enumeration.hasMore()) {
			SearchResult sr = enumeration.next();
			Attributes as = sr.getAttributes();
			crls.addAll(getCrlsFromAttributes(as, originURL));
		}
		log.debug("getCRLs (NamingEnumeration) end");
		return crls;
	}

	/**
	 * Accepts both plain and ";binary" attribute names for CRLs and ARLs. The match ignores case,
	 * and ARLs are collected in the same list as CRLs.
	 */
	private static ArrayList<CrlBase> getCrlsFromAttributes(Attributes as, String originURL)
			throws NamingException, CRLException {
		log.debug("getCRLs (Attributes) init");
		ArrayList<CrlBase> crls = new ArrayList<CrlBase>();
		NamingEnumeration<? extends Attribute> ae = as.getAll();
		while (ae.hasMore()) {
			Attribute attr = (Attribute) ae.next();
			log.debug("attribute: " + attr.getID());
			if (attr.getID().equalsIgnoreCase("certificateRevocationList")) {
				log.debug("Encontrado atributo certificateRevocationList");
				// Only the first value of each attribute is read. Further values in a multi-valued
				// attribute are ignored.
				crls.add(CrlBase.create(attr.get(), originURL));
			} else if (attr.getID().equalsIgnoreCase(
					"certificateRevocationList;binary")) {
				log.debug("Encontrado atributo certificateRevocationList;binary");
				crls.add(CrlBase.create(attr.get(), originURL));
			} else if (attr.getID().equalsIgnoreCase(
					"authorityRevocationList")) {
				log.debug("Encontrado atributo authorityRevocationList");
				crls.add(CrlBase.create(attr.get(), originURL));
			} else if (attr.getID().equalsIgnoreCase(
					"authorityRevocationList;binary")) {
				log.debug("Encontrado atributo authorityRevocationList;binary");
				crls.add(CrlBase.create(attr.get(), originURL));
			}
		}// while
		log.debug("getCRLs (Attributes) end");
		return crls;
	}

}//RemoteResourceDownloader
