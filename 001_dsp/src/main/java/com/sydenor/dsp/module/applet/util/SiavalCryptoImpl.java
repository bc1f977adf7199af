package com.sydenor.dsp.module.applet.util;

import com.sydenor.dsp.base.constant.SignatureOptionKeys;
import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.ini.IniFile;
import com.sydenor.dsp.module.applet.crypto.CryptoConstants;
import com.sydenor.dsp.module.applet.deploy.LibraryLoader;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateStore;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.filter.CertFilter;
import com.sydenor.dsp.module.motor.certificates.filter.CertFilterChain;
import com.sydenor.dsp.module.motor.certificates.filter.CertFilterFactory;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.ValueBuilder;
import com.sydenor.dsp.module.motor.cms.ts.TSRequestResolverHttpImpl;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampClient;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.AppleKeyStore;
import com.sydenor.dsp.module.motor.crypto.CapiStore;
import com.sydenor.dsp.module.motor.crypto.CertificateSource;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.NssStore;
import com.sydenor.dsp.module.motor.crypto.Pkcs12KeyStore;
import com.sydenor.dsp.module.motor.crypto.RssCertificateSource;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.algs.EncryptionAlgorithm;
import com.sydenor.dsp.module.motor.delegate.ConfigurableCertificateValidator;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.pdf.AppearanceConfig;
import com.sydenor.dsp.module.motor.ui.DialogMessages;
import com.sydenor.dsp.module.motor.ui.SelectionResult;
import com.sydenor.dsp.module.motor.ui.sw.StringSelectionDialog;
import com.sydenor.dsp.module.motor.xml.XmlSecurityInitializer;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.highlevel.CadesSignatureUtils;
import com.sydenor.dsp.module.motor.highlevel.HighLevelValidator;
import com.sydenor.dsp.module.motor.highlevel.PdfSignatureUtils;
import com.sydenor.dsp.module.motor.highlevel.Pkcs7Operations;
import com.sydenor.dsp.module.motor.highlevel.SignatureConstants;
import com.sydenor.dsp.module.motor.highlevel.SignatureNode;
import com.sydenor.dsp.module.motor.highlevel.XadesSigner2;
import com.sydenor.dsp.module.motor.certificates.ValidationOptions;
import com.sydenor.dsp.module.motor.cms.ts.data.TimeStampResponse;
import com.sydenor.dsp.module.motor.exception.SMIMEException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.highlevel.EnvelopeDecryptor;
import com.sydenor.dsp.module.motor.highlevel.Pkcs7Timestamper;
import com.sydenor.dsp.module.motor.highlevel.SignatureOperations;
import com.sydenor.dsp.module.motor.highlevel.SmimeSignatureUtils;
import com.sydenor.dsp.module.motor.highlevel.XadesSigner;
import com.sydenor.dsp.module.motor.highlevel.XmlEncOperations;
import com.sydenor.dsp.module.motor.info.ValidationInfo;
import com.sydenor.dsp.module.motor.pdf.SignaturePolicyAttributes;
import com.sydenor.dsp.module.motor.pdf.SigningOptions;
import com.sydenor.dsp.module.motor.xml.PolicyIdentifier;
import com.sydenor.dsp.module.motor.xml.SignatureParameters;
import com.sydenor.dsp.module.motor.xml.SignaturePolicy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLClassLoader;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeBodyPart;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementación de las operaciones del applet de firma SIAVAL ({@link
 * com.sydenor.dsp.module.applet.SiavalCryptoApplet}) sobre el motor de firma/validación.
 * <p>
 * Todas las operaciones devuelven un texto: <code>000#resultado</code> si terminan
 * correctamente (documentos y firmas en base64) o <code>código#mensaje</code> con el mensaje
 * de la excepción del motor. Las operaciones de establecimiento de propiedades devuelven
 * "true"/"false".
 * </p>
 */
public class SiavalCryptoImpl extends BaseImpl implements CryptoConstants {

	/** Tipo de almacén adjuntado con el contenido de un PKCS#12. */
	public static final String ORIGIN_P12 = "P12";

	/** Tipo de almacén adjuntado con la configuración de un servidor RSS (fichero ini). */
	public static final String ORIGIN_RSS = "RSS";

	/** Descripción de la firma (establecerPropiedadDescription). */
	public static final String DESCRIPTION_KEY = "Description";

	/** Código de CryptoException: no se ha encontrado el certificado o se ha cancelado la selección. */
	protected static final int ERROR_CERTIFICATE_NOT_FOUND = 8;

	/** Código de CryptoException: no se ha podido abrir el almacén de certificados. */
	protected static final int ERROR_STORE = 9;

	/** Tipo de navegador/almacén (CryptoConstants). */
	private int browserType = NES4;

	private String uiMode = null;

	private URLClassLoader classLoader = null;

	private LibraryLoader libraryLoader = null;

	/** Almacén de certificados del navegador/sistema (abierto la primera vez que se usa). */
	private CertificateSource browserSource = null;

	/** Almacenes adjuntados por adjuntarAlmacenCertificadosYClaves, por alias. */
	private Map attachedSources = new LinkedHashMap();

	/** Filtros de certificados añadidos por agregarFiltroCertificados, por tipo de almacén. */
	private Map certificateFilters = new HashMap();

	/** Validador configurado con el fichero de configuración de validación (null: solo integridad). */
	private ConfigurableCertificateValidator certificateValidator = null;

	private CertificateSearchEngine searchEngine = null;

	/** Parámetros de las operaciones (lista de claves admitidas). */
	private ParameterStore parameterStore = new ParameterStore();

	/** Parámetros que solo se usan en la siguiente operación. */
	private List singleUseKeys = new ArrayList();

	/** Propiedades de firma XML (forma canónica, rol, descripción...). */
	private Properties signatureProperties = new Properties();

	/** Propiedades de inicialización del applet. */
	private Properties settings = new Properties();

	/** Algoritmo de hash de las firmas (null: el de la credencial). */
	private DigestAlgorithm digestAlgorithm = null;

	private boolean batchMode = false;

	/** Credencial usada durante el modo por lotes. */
	private Credential batchCredential = null;

	private AppearanceConfig appearanceConfig = null;

	private String appearanceFile = null;

	private String appearanceStyle = null;

	/*
	 * Inicialización
	 */

	/**
	 * Crea la implementación para el applet.
	 * @param browserType Tipo de navegador (CryptoConstants)
	 * @param uiMode Modo de interfaz de usuario
	 * @param configInputStream Configuración de validación; null si solo se comprueba integridad
	 * @param classLoader Cargador de las librerías descargadas
	 * @param libraryLoader Cargador de librerías del applet
	 */
	public SiavalCryptoImpl(int browserType, String uiMode, InputStream configInputStream, URLClassLoader classLoader,
			LibraryLoader libraryLoader) throws GenericException {
		this(browserType, configInputStream);
		this.uiMode = uiMode;
		this.classLoader = classLoader;
		this.libraryLoader = libraryLoader;
		log.debug("Modo de interfaz de usuario: " + uiMode);
	}

	/**
	 * Crea la implementación para las extensiones SIAVAL sin applet.
	 * @param browserType Tipo de navegador (CryptoConstants)
	 * @param configInputStream Configuración de validación; null si solo se comprueba integridad
	 */
	public SiavalCryptoImpl(int browserType, InputStream configInputStream) throws GenericException {
		this.browserType = browserType;
		log.debug("Tipo de navegador: " + browserType);
		if (configInputStream != null) {
			log.debug("Cargando configuración de validación");
			try {
				this.certificateValidator = new ConfigurableCertificateValidator(configInputStream);
			} finally {
				try {
					configInputStream.close();
				} catch (IOException e) {
					// nada
				}
			}
			this.searchEngine = new CertificateSearchEngine(this.certificateValidator);
		} else {
			log.info("Sin configuración de validación: en las validaciones solo se comprobará integridad");
		}
	}

	/**
	 * Inicialización estática: proveedores criptográficos y librería de seguridad XML.
	 */
	public static void initialize() {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		XmlSecurityInitializer.initialize();
	}

	/**
	 * Propiedades de inicialización (verifyCertificatePrivateKey,
	 * checkTimeStampingKeyPurposeObligatory, checkTimeStampingKeyPurposeCritical).
	 */
	public void setSettings(Properties settings) {
		this.settings = (settings == null) ? new Properties() : settings;
		Enumeration names = this.settings.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = this.settings.getProperty(name);
			log.debug("Propiedad de inicialización " + name + ": " + value);
			// Las comprobaciones del sello de tiempo se leen como propiedades de entorno
			if (name.startsWith("checkTimeStampingKeyPurpose")) {
				System.setProperty(name, value);
			}
		}
		applyVerifyPrivateKey();
	}

	/**
	 * Aplica la propiedad verifyCertificatePrivateKey al almacén CryptoAPI, si se ha indicado.
	 */
	private void applyVerifyPrivateKey() {
		String verify = this.settings.getProperty("verifyCertificatePrivateKey");
		if (verify != null && this.browserSource instanceof CapiStore) {
			((CapiStore) this.browserSource).setVerifyPrivateKey(Boolean.valueOf(verify).booleanValue());
		}
	}

	public void beginBatchMode() {
		log.info("Inicio de modo por lotes");
		this.batchMode = true;
		this.batchCredential = null;
	}

	public void endBatchMode() {
		log.info("Fin de modo por lotes");
		this.batchMode = false;
		this.batchCredential = null;
	}

	/*
	 * Apariencia PDF
	 */

	public String getAppearanceFile() {
		return this.appearanceFile;
	}

	public void setAppearanceFile(String appearanceFile) {
		this.appearanceFile = appearanceFile;
	}

	public String getAppearanceStyle() {
		return this.appearanceStyle;
	}

	public void setAppearanceStyle(String style) {
		this.appearanceStyle = style;
	}

	public void setAppearanceConfig(AppearanceConfig appearanceConfig) {
		this.appearanceConfig = appearanceConfig;
	}

	/*
	 * Propiedades
	 */

	/**
	 * Establece un parámetro de las operaciones.
	 * @return "true" si se ha almacenado, "false" en otro caso
	 */
	public String setProperty(String property, String newValue) {
		log.debug("Estableciendo propiedad " + property + ": " + newValue);
		if ("PDF_SIGNATURE_APPARIENCE_PROPERTIES_FILE".equals(property)) {
			this.appearanceFile = newValue;
			return Boolean.TRUE.toString();
		}
		String ret = this.parameterStore.setParameter(property, newValue);
		if (Boolean.valueOf(ret).booleanValue()) {
			this.singleUseKeys.remove(property);
		}
		return ret;
	}

	/**
	 * Establece un parámetro que solo se usa en la siguiente operación.
	 * @return "true" si se ha almacenado, "false" en otro caso
	 */
	public String setSingleUseProperty(String property, String newValue) {
		log.debug("Estableciendo propiedad de un solo uso " + property + ": " + newValue);
		String ret = this.parameterStore.setParameter(property, newValue);
		if (Boolean.valueOf(ret).booleanValue() && !this.singleUseKeys.contains(property)) {
			this.singleUseKeys.add(property);
		}
		return ret;
	}

	/**
	 * Devuelve el valor actual de un parámetro.
	 */
	public String reloadProperty(String requestedProperty) {
		String value = this.parameterStore.getParameter(requestedProperty);
		log.debug("Valor de la propiedad " + requestedProperty + ": " + value);
		return ok(value);
	}

	/**
	 * Elimina un parámetro.
	 * @return "true"
	 */
	public String removeProperty(String property) {
		log.debug("Eliminando propiedad " + property);
		this.parameterStore.removeParameter(property);
		this.singleUseKeys.remove(property);
		return Boolean.TRUE.toString();
	}

	/**
	 * Establece una propiedad de entorno de Java.
	 */
	public void setEnvironmentProperty(String property, String newValue) {
		log.debug("Estableciendo propiedad de entorno " + property + ": " + newValue);
		if (isEmpty(property)) {
			return;
		}
		if (newValue == null) {
			System.getProperties().remove(property);
		} else {
			System.setProperty(property, newValue);
		}
	}

	/**
	 * Establece la descripción que acompaña a las firmas.
	 * @return "true"
	 */
	public String setDescriptionProperty(String description) {
		log.debug("Estableciendo descripción: " + description);
		if (description == null) {
			this.signatureProperties.remove(DESCRIPTION_KEY);
		} else {
			this.signatureProperties.setProperty(DESCRIPTION_KEY, description);
		}
		return Boolean.TRUE.toString();
	}

	/**
	 * Establece el algoritmo de hash de las firmas.
	 * @return "true" si el algoritmo es conocido, "false" en otro caso
	 */
	public String setHashAlgorithm(String algorithm) {
		try {
			DigestAlgorithm alg = DigestAlgorithm.forName(algorithm);
			CryptoUtils.setDefaultDigest(alg);
			this.digestAlgorithm = alg;
			log.debug("Algoritmo de hash establecido: " + alg.getName());
			return Boolean.TRUE.toString();
		} catch (Exception e) {
			log.error("Algoritmo de hash no válido: " + algorithm + ". " + e);
			return Boolean.FALSE.toString();
		}
	}

	/**
	 * Establece el método de forma canónica de las firmas XML.
	 * @param methodName URI del método
	 * @param params Parámetros del método (lista de prefijos incluidos)
	 * @return true si se ha establecido
	 */
	public boolean setXmlCanonicalizationMethod(String methodName, String params) {
		log.debug("Forma canónica XML: " + methodName + " (" + params + ")");
		if (isEmpty(methodName)) {
			this.signatureProperties.remove("XML_CANONICALIZATION_METHOD");
			this.signatureProperties.remove("XML_CANONICALIZATION_METHOD_PARAMS");
			return false;
		}
		this.signatureProperties.setProperty("XML_CANONICALIZATION_METHOD", methodName);
		if (isEmpty(params)) {
			this.signatureProperties.remove("XML_CANONICALIZATION_METHOD_PARAMS");
		} else {
			this.signatureProperties.setProperty("XML_CANONICALIZATION_METHOD_PARAMS", params);
		}
		return true;
	}

	/**
	 * Valor de un parámetro de las operaciones.
	 */
	protected String getParameter(String key) {
		return this.parameterStore.getParameter(key);
	}

	protected boolean isParameterTrue(String key) {
		return Boolean.valueOf(this.parameterStore.getParameter(key)).booleanValue();
	}

	/**
	 * Elimina los parámetros de un solo uso tras una operación.
	 */
	protected void clearSingleUseProperties() {
		for (Iterator it = this.singleUseKeys.iterator(); it.hasNext();) {
			String key = (String) it.next();
			log.debug("Eliminando propiedad de un solo uso: " + key);
			this.parameterStore.removeParameter(key);
		}
		this.singleUseKeys.clear();
	}

	/**
	 * Propiedades de firma (copia) para el motor.
	 */
	protected Properties getSignatureProperties() {
		Properties props = new Properties();
		props.putAll(this.signatureProperties);
		return props;
	}

	/**
	 * Algoritmo de hash de las firmas: el establecido, o el de la credencial.
	 */
	protected DigestAlgorithm getDigestAlgorithm(Credential credential) throws CryptoException {
		if (this.digestAlgorithm != null) {
			return this.digestAlgorithm;
		}
		return credential.getDigestAlgorithm();
	}

	/*
	 * Almacenes de certificados
	 */

	/**
	 * Almacén de certificados del navegador o del sistema, según el tipo de navegador.
	 * @return El almacén, o null si el tipo de navegador no tiene almacén propio
	 */
	protected synchronized CertificateSource getBrowserSource() throws GenericException {
		if (this.browserSource != null) {
			return this.browserSource;
		}
		switch (this.browserType) {
			case SUN_MOZ_WIN:
			case SUN_MOZ_LIN:
			case SUN_MOZ_MAC:
				log.debug("Abriendo almacén NSS");
				NssStore nss = new NssStore();
				nss.open(nss.findProfilePath());
				this.browserSource = nss;
				break;
			case SUN_IE:
			case MSJVM_IE:
				log.debug("Abriendo almacén CryptoAPI");
				CapiStore capi = new CapiStore();
				capi.initialize(null);
				this.browserSource = capi;
				applyVerifyPrivateKey();
				break;
			case SUN_SAFARI_MAC:
				log.debug("Abriendo almacén del llavero de Apple");
				this.browserSource = new AppleKeyStore();
				break;
			default:
				// SUN_P12 y NES4: solo los almacenes adjuntados
				log.debug("Sin almacén de navegador para el tipo " + this.browserType);
				break;
		}
		return this.browserSource;
	}

	/**
	 * Todos los almacenes disponibles: el del navegador y los adjuntados.
	 */
	protected List getSources() throws GenericException {
		List sources = new ArrayList();
		CertificateSource bs = null;
		try {
			bs = getBrowserSource();
		} catch (GenericException e) {
			// Si hay almacenes adjuntos se sigue con ellos
			if (this.attachedSources.isEmpty()) {
				throw e;
			}
			log.warn("No se ha podido abrir el almacén del navegador: " + e.getDisplayMessage());
		} catch (LinkageError e) {
			// Librería nativa del almacén no disponible
			if (this.attachedSources.isEmpty()) {
				throw new CryptoException(ERROR_STORE, "No se ha podido cargar el almacén del navegador", e);
			}
			log.warn("No se ha podido cargar el almacén del navegador: " + e);
		}
		if (bs != null) {
			sources.add(bs);
		}
		sources.addAll(this.attachedSources.values());
		return sources;
	}

	/**
	 * Adjunta un almacén de certificados y claves.
	 * @param certEncodedWithContent PKCS#12 en base64 (o, con origen RSS, el fichero ini de conexión en base64)
	 * @param certPassword Contraseña del PKCS#12
	 * @param certAlias Alias con el que se identifica el almacén
	 * @param origin Tipo de almacén: P12 (por defecto) o RSS
	 * @param auth Datos del segundo factor de autenticación (RSS)
	 * @param ownerId Identificador del titular (RSS)
	 * @return 000#alias del almacén adjuntado
	 */
	public String addCertificateAndKeyStore(String certEncodedWithContent, String certPassword, String certAlias, String origin,
			String auth, String ownerId) {
		try {
			byte[] content = decodeBase64(certEncodedWithContent);
			String key = isEmpty(certAlias) ? encodeBase64(CryptoUtils.digestDefault(content)) : certAlias;
			CertificateSource source = null;
			if (ORIGIN_RSS.equalsIgnoreCase(origin)) {
				log.info("Adjuntando almacén RSS: " + key);
				source = createRssSource(content, certAlias, auth, ownerId);
			} else {
				log.info("Adjuntando almacén PKCS#12: " + key);
				char[] pwd = (certPassword == null) ? new char[0] : certPassword.toCharArray();
				source = new Pkcs12KeyStore(new ByteArrayInputStream(content), pwd);
			}
			this.attachedSources.put(key, source);
			this.batchCredential = null;
			return ok(key);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Almacén remoto RSS a partir de su fichero ini ([RSS_INI] URL, LoginUser, LoginPass, X509CertificateSSL).
	 */
	private CertificateSource createRssSource(byte[] iniContent, String certAlias, String auth, String ownerId) throws Exception {
		IniFile ini = new IniFile(new ByteArrayInputStream(iniContent));
		String url = ini.getValue(RssCertificateSource.RSS_INI_SECTION, RssCertificateSource.URL_KEY);
		String user = ini.getValue(RssCertificateSource.RSS_INI_SECTION, RssCertificateSource.LOGIN_USER_KEY);
		String password = RssCertificateSource.decodeLoginPassword(ini);
		String sslCert = getParameter(ParameterStore.RSS_CERTIFICATE_SSL_KEY);
		if (isEmpty(sslCert)) {
			sslCert = ini.getValue(RssCertificateSource.RSS_INI_SECTION, RssCertificateSource.X509_CERTIFICATE_SSL_KEY);
		}
		ExtendedCertificate certificate = null;
		if (!isEmpty(sslCert)) {
			certificate = ExtendedCertificate.fromEncoded(decodeBase64(sslCert));
		}
		return new RssCertificateSource(url, user, ownerId, password, certificate, null, getParameter(ParameterStore.RSS_PIN_KEY),
				getParameter(ParameterStore.RSS_SFDA_VALUE_KEY), certAlias, auth);
	}

	/**
	 * Elimina un almacén adjuntado.
	 * @return 000#alias del almacén eliminado
	 */
	public String removeCertificateAndKeyStore(String certEncodedWithContent, String certPassword, String certAlias) {
		try {
			String key = certAlias;
			if (isEmpty(key)) {
				key = encodeBase64(CryptoUtils.digestDefault(decodeBase64(certEncodedWithContent)));
			}
			if (this.attachedSources.remove(key) == null) {
				throw new CryptoException(ERROR_STORE, "Almacén no adjuntado: " + key);
			}
			log.info("Almacén eliminado: " + key);
			this.batchCredential = null;
			return ok(key);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Certificado de un almacén del navegador.
	 * @param storeType Tipo de almacén (USER_CERTS, CA_CERTS, OTHER_CERTS, ALL_CERTS, USER_AND_OTHER_CERTS)
	 * @param alias Alias, nombre (CN) o número de serie del certificado; vacío para elegirlo
	 * @return 000#certificado en base64
	 */
	public String getCertificateFromStore(String storeType, String alias) {
		try {
			String type = isEmpty(storeType) ? STORE_PERSONAL : storeType;
			List certs = new ArrayList();
			CertificateSource bs = getBrowserSource();
			if (bs != null) {
				certs.addAll(Arrays.asList(nonNull(bs.listCertificatesFor(type))));
			}
			if (STORE_PERSONAL.equals(type) || STORE_TODOS.equals(type) || STORE_PERSONALOTROS.equals(type)) {
				for (Iterator it = this.attachedSources.values().iterator(); it.hasNext();) {
					certs.addAll(Arrays.asList(nonNull(((CertificateSource) it.next()).listCertificates())));
				}
			}
			ExtendedCertificate[] list = applyFilters(type, (ExtendedCertificate[]) certs.toArray(new ExtendedCertificate[0]));
			ExtendedCertificate found = null;
			if (isEmpty(alias)) {
				found = chooseCertificate(list);
			} else {
				for (int i = 0; i < list.length && found == null; i++) {
					if (matchesAlias(list[i], alias)) {
						found = list[i];
					}
				}
			}
			if (found == null) {
				throw new CryptoException(ERROR_CERTIFICATE_NOT_FOUND, "Certificado no encontrado: " + alias);
			}
			return okBase64(found.getEncoded());
		} catch (Throwable e) {
			return error(e);
		}
	}

	/*
	 * Filtros de certificados
	 */

	/**
	 * Añade un filtro de certificados para un tipo de almacén.
	 * @param storeType Tipo de almacén al que se aplica (vacío: todos)
	 * @param alias Alias, nombre (CN) o DN que deben contener los certificados (vacío: cualquiera)
	 * @param issuerDN DN (o parte) del emisor (vacío: cualquiera)
	 * @param sn Número de serie en hexadecimal o decimal (vacío: cualquiera)
	 * @return "true"
	 */
	public String addCertificateFilter(String storeType, String alias, String issuerDN, String sn) {
		String type = isEmpty(storeType) ? STORE_TODOS : storeType;
		log.debug("Añadiendo filtro de certificados [" + type + "]: alias=" + alias + ", emisor=" + issuerDN + ", serie=" + sn);
		List filters = (List) this.certificateFilters.get(type);
		if (filters == null) {
			filters = new ArrayList();
			this.certificateFilters.put(type, filters);
		}
		filters.add(new CertificateCriteria(alias, issuerDN, "false".equals(sn) ? null : sn));
		return Boolean.TRUE.toString();
	}

	/**
	 * Elimina los filtros de un tipo de almacén (vacío: todos).
	 * @return "true"
	 */
	public String clearCertificateFilter(String storeType) {
		log.debug("Eliminando filtros de certificados: " + storeType);
		if (isEmpty(storeType)) {
			this.certificateFilters.clear();
		} else {
			this.certificateFilters.remove(storeType);
		}
		return Boolean.TRUE.toString();
	}

	/**
	 * Aplica los filtros añadidos: un certificado pasa si cumple alguno de los criterios de su tipo de
	 * almacén y alguno de los criterios generales (los que no hay no restringen).
	 */
	protected ExtendedCertificate[] applyFilters(String storeType, ExtendedCertificate[] certs) {
		List typeFilters = (List) this.certificateFilters.get(storeType);
		List allFilters = STORE_TODOS.equals(storeType) ? null : (List) this.certificateFilters.get(STORE_TODOS);
		List result = new ArrayList();
		for (int i = 0; i < certs.length; i++) {
			if (matchesAny(typeFilters, certs[i]) && matchesAny(allFilters, certs[i])) {
				result.add(certs[i]);
			}
		}
		return (ExtendedCertificate[]) result.toArray(new ExtendedCertificate[0]);
	}

	private static boolean matchesAny(List filters, X509Certificate cert) {
		if (filters == null || filters.isEmpty()) {
			return true;
		}
		for (Iterator it = filters.iterator(); it.hasNext();) {
			if (((CertificateCriteria) it.next()).matches(cert)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Aplica el filtro de los ficheros de configuración de filtros (certfilter.ini para firma,
	 * certfilterdecrypt.ini para descifrado) si existen.
	 */
	protected ExtendedCertificate[] applyConfiguredFilter(ExtendedCertificate[] certs, boolean decrypt) throws Exception {
		String file = decrypt ? AppConstants.CERT_FILTER_DECRYPT_INI_FILE : AppConstants.CERT_FILTER_INI_FILE;
		InputStream is = com.sydenor.dsp.module.motor.util.ResourceLoader.openResource("/" + file);
		if (is == null) {
			return certs;
		}
		CertFilter filter = null;
		try {
			filter = CertFilterFactory.loadFilter(is);
		} finally {
			is.close();
		}
		log.debug("Aplicando filtro de certificados de " + file + ": " + filter);
		X509Certificate[] filtered = CertFilterChain.chainOf(filter).filter(certs);
		List result = new ArrayList();
		for (int i = 0; i < certs.length; i++) {
			for (int j = 0; filtered != null && j < filtered.length; j++) {
				if (certs[i].equals(filtered[j])) {
					result.add(certs[i]);
					break;
				}
			}
		}
		return (ExtendedCertificate[]) result.toArray(new ExtendedCertificate[0]);
	}

	/**
	 * Criterios de un filtro de certificados.
	 */
	static class CertificateCriteria {
		private final String alias;
		private final String issuerDN;
		private final String serialNumber;

		CertificateCriteria(String alias, String issuerDN, String serialNumber) {
			this.alias = alias;
			this.issuerDN = issuerDN;
			this.serialNumber = serialNumber;
		}

		boolean matches(X509Certificate cert) {
			if (!isEmpty(alias) && !matchesAlias(cert, alias)) {
				return false;
			}
			if (!isEmpty(issuerDN)
					&& cert.getIssuerX500Principal().getName().toUpperCase().indexOf(normalizeDN(issuerDN)) < 0
					&& cert.getIssuerDN().getName().toUpperCase().indexOf(issuerDN.trim().toUpperCase()) < 0) {
				return false;
			}
			if (!isEmpty(serialNumber) && !matchesSerial(cert, serialNumber)) {
				return false;
			}
			return true;
		}
	}

	private static String normalizeDN(String dn) {
		return StringUtils.replaceAll(dn.trim().toUpperCase(), ", ", ",");
	}

	/**
	 * Un certificado corresponde a un alias si su CN, su DN o su número de serie coinciden, o si su DN
	 * contiene el texto indicado.
	 */
	protected static boolean matchesAlias(X509Certificate cert, String alias) {
		String a = alias.trim();
		String dn = cert.getSubjectX500Principal().getName();
		String cn = getCommonName(cert);
		if (a.equalsIgnoreCase(cn) || a.equalsIgnoreCase(dn) || a.equalsIgnoreCase(cert.getSubjectDN().getName())) {
			return true;
		}
		if (matchesSerial(cert, a)) {
			return true;
		}
		return dn.toUpperCase().indexOf(normalizeDN(a)) >= 0;
	}

	private static boolean matchesSerial(X509Certificate cert, String sn) {
		BigInteger serial = cert.getSerialNumber();
		String s = StringUtils.replaceAll(sn.trim(), " ", "");
		if (s.equalsIgnoreCase(serial.toString(16)) || s.equals(serial.toString())) {
			return true;
		}
		try {
			return serial.equals(new BigInteger(s, 16));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * CN del titular del certificado (o su DN completo si no tiene).
	 */
	protected static String getCommonName(X509Certificate cert) {
		return getCommonName(cert.getSubjectX500Principal().getName());
	}

	/**
	 * CN de un DN (o el DN completo si no tiene).
	 */
	protected static String getCommonName(String dn) {
		String[] parts = dn.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.toUpperCase().startsWith("CN=")) {
				return p.substring(3);
			}
		}
		return dn;
	}

	private static ExtendedCertificate[] nonNull(ExtendedCertificate[] certs) {
		return certs == null ? new ExtendedCertificate[0] : certs;
	}

	/*
	 * Selección de credenciales
	 */

	/**
	 * Credencial de firma: la del certificado indicado, la del modo por lotes o la que el usuario
	 * elija.
	 * @param certEncoded Certificado en base64 (vacío para elegirlo)
	 */
	protected Credential getCredential(String certEncoded) throws Exception {
		return getCredential(certEncoded, false);
	}

	/**
	 * Credencial de firma o descifrado.
	 * @param certEncoded Certificado en base64 (vacío para elegirlo)
	 * @param decrypt true para descifrado (se aplica el filtro de descifrado)
	 */
	protected Credential getCredential(String certEncoded, boolean decrypt) throws Exception {
		byte[] wanted = decodeOptionalBase64(certEncoded);
		if (wanted == null && this.batchMode && this.batchCredential != null) {
			log.debug("Usando la credencial del modo por lotes");
			return this.batchCredential;
		}
		List sources = getSources();
		List certs = new ArrayList();
		List owners = new ArrayList();
		for (Iterator it = sources.iterator(); it.hasNext();) {
			CertificateSource source = (CertificateSource) it.next();
			ExtendedCertificate[] list = nonNull(source.listKeyCertificates());
			for (int i = 0; i < list.length; i++) {
				certs.add(list[i]);
				owners.add(source);
			}
		}
		log.debug("Certificados con clave privada: " + certs.size());
		ExtendedCertificate chosen = null;
		if (wanted != null) {
			for (int i = 0; i < certs.size() && chosen == null; i++) {
				if (Arrays.equals(((ExtendedCertificate) certs.get(i)).getEncoded(), wanted)) {
					chosen = (ExtendedCertificate) certs.get(i);
				}
			}
			if (chosen == null) {
				throw new CryptoException(ERROR_CERTIFICATE_NOT_FOUND, "El certificado indicado no está en el almacén");
			}
		} else {
			ExtendedCertificate[] list = (ExtendedCertificate[]) certs.toArray(new ExtendedCertificate[0]);
			list = applyConfiguredFilter(list, decrypt);
			list = applyFilters(STORE_PERSONAL, list);
			String batchAlias = getParameter(ParameterStore.BATCH_CERTIFICATE_KEY);
			if (this.batchMode && !isEmpty(batchAlias)) {
				for (int i = 0; i < list.length && chosen == null; i++) {
					if (matchesAlias(list[i], batchAlias)) {
						chosen = list[i];
					}
				}
				if (chosen == null) {
					throw new CryptoException(ERROR_CERTIFICATE_NOT_FOUND, "Certificado del modo por lotes no encontrado: " + batchAlias);
				}
			} else {
				chosen = chooseCertificate(list);
			}
		}
		CertificateSource owner = (CertificateSource) owners.get(certs.indexOf(chosen));
		Credential credential = owner.getCredential(chosen);
		if (credential == null) {
			throw new CryptoException(ERROR_CERTIFICATE_NOT_FOUND, "No se ha obtenido la credencial del certificado");
		}
		log.info("Certificado seleccionado: " + chosen.getSubjectX500Principal().getName());
		if (this.batchMode) {
			this.batchCredential = credential;
		}
		return credential;
	}

	/**
	 * Diálogo de selección de certificado.
	 * @return El certificado elegido (nunca null)
	 * @throws CryptoException Si no hay certificados o se cancela la selección
	 */
	protected ExtendedCertificate chooseCertificate(ExtendedCertificate[] certs) throws CryptoException {
		if (certs == null || certs.length == 0) {
			throw new CryptoException(ERROR_CERTIFICATE_NOT_FOUND, "No hay certificados disponibles");
		}
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String[] items = new String[certs.length];
		for (int i = 0; i < certs.length; i++) {
			items[i] = getCommonName(certs[i]) + "  |  " + getCommonName(certs[i].getIssuerX500Principal().getName()) + "  |  "
					+ certs[i].getSerialNumber().toString(16) + "  |  " + df.format(certs[i].getNotBefore()) + " - "
					+ df.format(certs[i].getNotAfter());
		}
		StringSelectionDialog dialog = new StringSelectionDialog(items);
		String title = DialogMessages.getCertificateSelectWindowTitle();
		if (!isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setMessage(DialogMessages.getCertificateNameColumnName() + "  |  " + DialogMessages.getIssuerColumnName() + "  |  "
				+ DialogMessages.getSerialNumberColumnName() + "  |  " + DialogMessages.getNotBeforeColumnName() + " - "
				+ DialogMessages.getNotAfterColumnName());
		SelectionResult result = dialog.showSelection();
		if (result == null || result.getIndices() == null || result.getIndices().length == 0) {
			throw new CryptoException(ERROR_CERTIFICATE_NOT_FOUND, "Selección de certificado cancelada");
		}
		return certs[result.getIndices()[0]];
	}

	/**
	 * Certificados de los destinatarios de un cifrado (lista de certificados en base64 separados por $%$).
	 */
	protected X509Certificate[] parseCertificates(String certEncoded) throws Exception {
		String[] parts = StringUtils.splitKeepDelimiter(certEncoded, LIST_SEPARATOR, false);
		List certs = new ArrayList();
		for (int i = 0; i < parts.length; i++) {
			if (!isEmpty(parts[i])) {
				certs.add(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(decodeBase64(parts[i]))));
			}
		}
		if (certs.isEmpty()) {
			throw new CryptoException(ERROR_BAD_INPUT, "No se ha indicado certificado");
		}
		return (X509Certificate[]) certs.toArray(new X509Certificate[0]);
	}

	/*
	 * Sellos de tiempo y validación
	 */

	/**
	 * Gestor de sellos de tiempo para la TSA indicada.
	 * @param tsaUrl URL de la TSA
	 * @return El gestor, o null si no se indica TSA
	 */
	protected TimeStampManager createTimeStampManager(String tsaUrl) throws GenericException {
		if (isEmpty(tsaUrl)) {
			return null;
		}
		log.debug("TSA: " + tsaUrl);
		TimeStampClient client = new TimeStampClient(new TSRequestResolverHttpImpl(tsaUrl));
		client.setUrl(tsaUrl);
		return new TimeStampManager(client);
	}

	/**
	 * Almacén de certificados de confianza para las validaciones (null: solo integridad).
	 */
	protected CertificateStore getCertificateStore() {
		if (this.searchEngine == null) {
			return null;
		}
		return new CertificateStore(this.searchEngine);
	}

	/**
	 * Opciones de firma CMS/CAdES a partir de los parámetros: la descripción establecida va como
	 * atributo firmado (2.5.4.13).
	 */
	protected SignatureOptions createSignatureOptions() {
		// "embedded" marca una contrafirma en el motor (sin atributo content-type): no se activa aquí
		SignatureOptions options = new SignatureOptions();
		String description = this.signatureProperties.getProperty(DESCRIPTION_KEY);
		if (description != null) {
			// El motor toma los atributos firmados de "certificatePath"
			ValueBuilder attributes = new ValueBuilder();
			attributes.addText(description);
			options.setCertificatePath(attributes);
		}
		return options;
	}

	/**
	 * Cifrado simétrico para los sobres.
	 */
	protected EncryptionAlgorithm getEncryptionAlgorithm(String algorithm) throws GenericException {
		if (isEmpty(algorithm)) {
			return CryptoUtils.getDefaultSymmetric();
		}
		return EncryptionAlgorithm.forName(algorithm);
	}

	/**
	 * Fichero temporal de trabajo (se borra al salir).
	 */
	protected static File createTempFile(String prefix) throws IOException {
		File f = File.createTempFile(prefix, ".tmp");
		f.deleteOnExit();
		return f;
	}

	protected static void close(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				// nada
			}
		}
	}

	protected static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// nada
			}
		}
	}

	/*
	 * Firma XML (XAdES)
	 */

	/**
	 * Parámetros de firma XAdES a partir de los parámetros de la llamada: el objeto de política
	 * (propiedades <code>clave=valor</code> separadas por ';', en claro o en base64) y los
	 * parámetros XML_OPTIONS_PARAMS y ADD_SIGNING_CERTIFICATE.
	 * @param policyObject Objeto de política de la llamada (puede ser vacío)
	 * @param properties Propiedades de firma que se completan con las del objeto de política
	 */
	protected SignatureParameters createXadesParameters(String policyObject, Properties properties) {
		SignatureParameters params = new SignatureParameters();
		Properties options = new Properties();
		String xmlOptions = getParameter(SignatureOptionKeys.xmlOptionsParamsKey);
		if (!isEmpty(xmlOptions)) {
			options.putAll(StringUtils.parseProperties(xmlOptions, ";", "="));
		}
		if (!isEmpty(policyObject)) {
			options.putAll(parsePolicyObject(policyObject));
		}
		String addCert = getParameter(SignatureOptionKeys.addSigningCertificateKey);
		if (addCert != null) {
			params.setIncludeSigningCertificate(Boolean.valueOf(addCert).booleanValue());
		}
		String policyId = options.getProperty(POLICY_ID_KEY);
		if (!isEmpty(policyId)) {
			params.setSignaturePolicyId(policyId);
		}
		String commitment = options.getProperty(COMMITMENT_TYPE_KEY);
		if (!isEmpty(commitment)) {
			params.setCommitmentTypeId(commitment);
		}
		if (options.getProperty(XadesSigner2.ADD_KEY_VALUE_TO_SIGNATURE_KEY) != null
				|| options.getProperty(XadesSigner2.ADD_KEY_INFO_REFERENCE_KEY) != null) {
			params.setIncludeKeyInfo(true);
		}
		properties.putAll(options);
		return params;
	}

	/**
	 * Propiedades del objeto de política: <code>clave=valor;clave=valor</code>, en claro o en base64.
	 */
	protected Properties parsePolicyObject(String policyObject) {
		String text = policyObject;
		if (policyObject.trim().matches("[A-Za-z0-9+/\\s]+=*")) {
			try {
				String decoded = utf8(decodeBase64(policyObject));
				if (decoded.indexOf('=') > 0) {
					text = decoded;
				}
			} catch (CryptoException e) {
				log.warn("Objeto de política no válido: " + policyObject);
			}
		}
		Properties props = StringUtils.parseProperties(text, ";\n", "=");
		log.debug("Objeto de política: " + props);
		return props;
	}

	/** Propiedad del objeto de política con el identificador de la política de firma. */
	public static final String POLICY_ID_KEY = "SignaturePolicyId";

	/** Propiedad del objeto de política con el tipo de compromiso. */
	public static final String COMMITMENT_TYPE_KEY = "CommitmentTypeId";

	/**
	 * Firma un documento XML (firma "enveloped" sobre el documento completo).
	 */
	protected byte[] signXmlBytes(byte[] document, String certEncoded, String policyObject, String origin) throws Exception {
		log.debug("Firma XML, origen: " + origin);
		Credential credential = getCredential(certEncoded);
		Properties props = getSignatureProperties();
		SignatureParameters params = createXadesParameters(policyObject, props);
		applyDigest(params, credential);
		boolean onlySignature = isParameterTrue(SignatureOptionKeys.xmlSignatureReturnOnlyElementSignatureKey);
		return XadesSigner2.signBytes(document, credential, props, null, params, onlySignature);
	}

	private void applyDigest(SignatureParameters params, Credential credential) throws CryptoException {
		if (this.digestAlgorithm != null) {
			params.setDigestAlgorithm(this.digestAlgorithm);
		}
	}

	public String signXmlDocument(String xmlDocBase64Encoded, String certEncoded, String policyObject, String origin) {
		try {
			return okBase64(signXmlBytes(decodeBase64(xmlDocBase64Encoded), certEncoded, policyObject, origin));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signXmlFile(String pathFileName, String certEncoded, String policyObject, String origin, String pathDest) {
		try {
			byte[] result = signXmlBytes(readFile(pathFileName), certEncoded, policyObject, origin);
			writeFile(pathDest, result);
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Contrafirma todas las firmas XML del documento.
	 */
	protected byte[] signSignedXmlBytes(byte[] document, String certEncoded, String policyObject, String origin) throws Exception {
		log.debug("Contrafirma XML, origen: " + origin);
		Document doc = parseXml(document);
		NodeList nl = doc.getElementsByTagNameNS(XMLDSIG_NS, "Signature");
		List ids = new ArrayList();
		for (int i = 0; i < nl.getLength(); i++) {
			String id = ((Element) nl.item(i)).getAttribute("Id");
			if (!isEmpty(id)) {
				ids.add(id);
			}
		}
		if (ids.isEmpty()) {
			throw new XAdESException(6, "El documento no contiene firmas con identificador");
		}
		Credential credential = getCredential(certEncoded);
		Properties props = getSignatureProperties();
		SignatureParameters params = createXadesParameters(policyObject, props);
		applyDigest(params, credential);
		for (Iterator it = ids.iterator(); it.hasNext();) {
			String id = (String) it.next();
			log.debug("Contrafirmando la firma " + id);
			doc = XadesSigner2.signDocumentById(doc, credential, id, new ArrayList(), props, params);
		}
		return XmlDocumentUtil.toBytes(doc);
	}

	public String signSignedXmlDocument(String xmlDocString, String certEncoded, String policyObject, String origin) {
		try {
			return okBase64(signSignedXmlBytes(decodeBase64(xmlDocString), certEncoded, policyObject, origin));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signSignedXmlFile(String pathFileName, String certEncoded, String policyObject, String origin, String pathDest) {
		try {
			writeFile(pathDest, signSignedXmlBytes(readFile(pathFileName), certEncoded, policyObject, origin));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Firma XML con varias referencias.
	 * @param strings URIs de las referencias separadas por $%$ (#id, xpath:..., xpath2Filter:...)
	 * @param addDefault Si se firma además el documento completo
	 * @param uri URIs externas separadas por $%$
	 * @param keyId Si no es vacío, se incluye y referencia el KeyInfo
	 */
	protected byte[] signXmlMultipleReferences(byte[] document, String certEncoded, String policyObject, String origin,
			String strings, boolean addDefault, String uri, String keyId) throws Exception {
		log.debug("Firma XML con varias referencias, origen: " + origin);
		Credential credential = getCredential(certEncoded);
		Properties props = getSignatureProperties();
		SignatureParameters params = createXadesParameters(policyObject, props);
		applyDigest(params, credential);
		if (!isEmpty(keyId)) {
			params.setIncludeKeyInfo(true);
			props.setProperty(XadesSigner2.ADD_KEY_INFO_REFERENCE_KEY, Boolean.TRUE.toString());
		}
		String[] uris = isEmpty(strings) ? null : StringUtils.splitKeepDelimiter(strings, LIST_SEPARATOR, false);
		String[] plainUris = isEmpty(uri) ? null : StringUtils.splitKeepDelimiter(uri, LIST_SEPARATOR, false);
		List refs = XadesSigner2.buildReferenceList(addDefault, uris, plainUris, null, null);
		boolean onlySignature = isParameterTrue(SignatureOptionKeys.xmlSignatureReturnOnlyElementSignatureKey);
		return XadesSigner2.signBytesWithReferenceList(document, credential, props, refs, params, onlySignature);
	}

	public String signXmlDocumentMultipleReferences(String xmlDocBase64Encoded, String certEncoded, String policyObject, String origin,
			String strings, boolean addDefault, String uri, String keyId) {
		try {
			return okBase64(signXmlMultipleReferences(decodeOptionalBase64(xmlDocBase64Encoded), certEncoded, policyObject, origin,
					strings, addDefault, uri, keyId));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signXmlFileMultipleReferences(String pathFileName, String certEncoded, String policyObject, String origin,
			String strings, String pathDest, boolean addDefault, String uri, String keyId) {
		try {
			byte[] document = isEmpty(pathFileName) ? null : readFile(pathFileName);
			writeFile(pathDest, signXmlMultipleReferences(document, certEncoded, policyObject, origin, strings, addDefault, uri, keyId));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Firma XML "enveloping" (documento base64 con la información a firmar).
	 * @param xmlDocBase64Encoded Documento XML que contiene los datos a firmar, en base64 (vacío: documento genérico)
	 * @param b64SourceDocEncoded URI de los datos a firmar, en base64
	 * @param isDetached true para devolver solo la firma
	 * @param xSign Identificador del nuevo elemento (puede ser vacío)
	 * @param obPath No usado en la versión de documento
	 */
	public String signXmlEnvelopingDocument(String xmlDocBase64Encoded, String b64SourceDocEncoded, boolean isDetached,
			String certEncoded, String xSign, String obPath) {
		try {
			log.debug("Firma XML enveloping, objeto: " + obPath);
			Credential credential = getCredential(certEncoded);
			Properties props = getSignatureProperties();
			SignatureParameters params = createXadesParameters(null, props);
			applyDigest(params, credential);
			byte[] uriBytes = isEmpty(b64SourceDocEncoded) ? new byte[0] : utf8(b64SourceDocEncoded);
			return okBase64(XadesSigner2.signDataWithBytes(credential, decodeOptionalBase64(xmlDocBase64Encoded), uriBytes,
					xSign == null ? "" : xSign, props, params, isDetached));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Firma XML "enveloping" de un fichero.
	 * @param pathSrc Fichero XML que contiene los datos a firmar
	 * @param isDetached "true" para guardar solo la firma
	 * @param xSign Identificador del nuevo elemento (puede ser vacío)
	 * @param obPath URI de los datos a firmar dentro del documento
	 * @param pathDest Fichero de la firma
	 */
	public String signXmlEnvelopingFile(String pathSrc, String certEncoded, String isDetached, String xSign, String obPath,
			String pathDest) {
		try {
			Credential credential = getCredential(certEncoded);
			Properties props = getSignatureProperties();
			SignatureParameters params = createXadesParameters(null, props);
			applyDigest(params, credential);
			byte[] result = XadesSigner2.signData(credential, readFile(pathSrc), obPath == null ? "" : obPath,
					xSign == null ? "" : xSign, props, params, Boolean.valueOf(isDetached).booleanValue());
			writeFile(pathDest, result);
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/** Nombre del elemento que contiene un documento no XML firmado en XAdES. */
	public static final String NON_XML_ELEMENT = "DocumentoOriginal";

	/**
	 * Firma en XAdES un documento no XML: el documento se incluye en base64 en un elemento
	 * DocumentoOriginal (con su tipo MIME y nombre) que la firma envuelve en un ds:Object.
	 * @param pathDest Fichero destino (si es vacío se devuelve la firma en base64)
	 */
	public String signNonXmlDocumentToFile(String base64OriginalData, String base64Certificate, String base64PolicyObject,
			String mime, String pathDest, String fileName) {
		try {
			byte[] data = decodeBase64(base64OriginalData);
			Document doc = newXmlDocument();
			Element root = doc.createElement("DocumentSignatures");
			doc.appendChild(root);
			Element content = doc.createElement(NON_XML_ELEMENT);
			content.setAttribute("Id", NON_XML_ELEMENT);
			content.setAttribute("Encoding", XMLDSIG_NS + "base64");
			if (!isEmpty(mime)) {
				content.setAttribute("MimeType", mime);
			}
			if (!isEmpty(fileName)) {
				content.setAttribute("FileName", fileName);
			}
			content.appendChild(doc.createTextNode(encodeBase64(data)));
			root.appendChild(content);

			Credential credential = getCredential(base64Certificate);
			Properties props = getSignatureProperties();
			SignatureParameters params = createXadesParameters(base64PolicyObject, props);
			applyDigest(params, credential);
			byte[] result = XadesSigner2.signData(credential, XmlDocumentUtil.toBytes(doc), "#" + NON_XML_ELEMENT, "", props, params,
					true);
			if (isEmpty(pathDest)) {
				return okBase64(result);
			}
			writeFile(pathDest, result);
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Obtiene el documento original de una firma XAdES de un documento no XML.
	 * @param pathDest Fichero destino (si es vacío se devuelve el documento en base64)
	 */
	public String getOriginalOfNonXmlSignature(String base64XAdESSignature, String pathDest) {
		try {
			Document doc = parseXml(decodeBase64(base64XAdESSignature));
			NodeList nl = doc.getElementsByTagName(NON_XML_ELEMENT);
			if (nl.getLength() == 0) {
				throw new XAdESException(6, "La firma no contiene el elemento " + NON_XML_ELEMENT);
			}
			byte[] data = decodeBase64(nl.item(0).getTextContent());
			if (isEmpty(pathDest)) {
				return okBase64(data);
			}
			writeFile(pathDest, data);
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/*
	 * Factura electrónica
	 */

	/**
	 * Firma una factura electrónica (Facturae) con la política de firma e-Factura.
	 * @param origin Rol del firmante: emisor (por defecto), receptor o tercero
	 */
	protected byte[] signEInvoiceBytes(byte[] document, String certEncoded, String origin) throws Exception {
		String role = SignatureConstants.issuerRole;
		if (SignatureConstants.receiverRole.equalsIgnoreCase(origin)) {
			role = SignatureConstants.receiverRole;
		} else if (SignatureConstants.thirdPartyRole.equalsIgnoreCase(origin)) {
			role = SignatureConstants.thirdPartyRole;
		}
		log.debug("Firma de factura electrónica, rol: " + role);
		Credential credential = getCredential(certEncoded);
		Properties props = getSignatureProperties();
		props.setProperty(XadesSigner2.SIGNER_ROLE, role);
		props.setProperty(XadesSigner2.SIGNING_TIME, Boolean.TRUE.toString());
		SignatureParameters params = createXadesParameters(null, props);
		applyDigest(params, credential);
		params.setSignaturePolicyId(SignatureConstants.policyOid);
		params.setPolicyInfo(new SignaturePolicy(new PolicyIdentifier(SignatureConstants.policyOid,
				SignatureConstants.policyDescription, null, new String[] { SignatureConstants.digestAlgorithmUri }), null,
				SignatureConstants.policyHash, null, null));
		params.setSignerRole(role);
		params.setClaimedRoles(new String[] { role });
		return XadesSigner2.signBytes(document, credential, props, null, params, false);
	}

	public String signEInvoiceDocument(String xmlDocBase64Encoded, String certEncoded, String origin) {
		try {
			return okBase64(signEInvoiceBytes(decodeBase64(xmlDocBase64Encoded), certEncoded, origin));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signEInvoiceFile(String path, String certEncoded, String origin, String pathDest) {
		try {
			writeFile(pathDest, signEInvoiceBytes(readFile(path), certEncoded, origin));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/*
	 * PKCS#7 / CMS
	 */

	public String signPkcs7Document(String base64String, boolean isDetached) {
		try {
			Credential credential = getCredential(null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Pkcs7Operations.transformPkcs7(new ByteArrayInputStream(decodeBase64(base64String)), credential,
					getDigestAlgorithm(credential), isDetached, out, createSignatureOptions());
			return okBase64(out.toByteArray());
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signPkcs7File(String pathFileName, String pathDest, boolean isDetached) {
		InputStream in = null;
		OutputStream out = null;
		try {
			Credential credential = getCredential(null);
			in = openFile(pathFileName);
			checkWrite(pathDest);
			out = new FileOutputStream(pathDest);
			Pkcs7Operations.transformPkcs7(in, credential, getDigestAlgorithm(credential), isDetached, out, createSignatureOptions());
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
			close(out);
			clearSingleUseProperties();
		}
	}

	/**
	 * Añade un firmante a una firma PKCS#7.
	 * @param signature Firma PKCS#7
	 * @param detached Datos firmados si la firma es "detached" (null si es "attached")
	 * @param signedAttributes Si se incluyen atributos firmados
	 */
	protected byte[] addPkcs7Signer(InputStream signature, InputStream detached, boolean signedAttributes) throws Exception {
		Credential credential = getCredential(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Pkcs7Operations.transformDetached(signature, detached, credential, out, null, createSignatureOptions(), signedAttributes);
		return out.toByteArray();
	}

	public String addSignerToPkcs7Document(String pkcs7SignatureDocEncoded) {
		return addSignerToPkcs7AttachedDocument(pkcs7SignatureDocEncoded);
	}

	/**
	 * Añade un firmante a un fichero PKCS#7; devuelve la firma en base64.
	 */
	public String addSignerToPkcs7File(String pkcs7SignatureFilePath, boolean attached) {
		try {
			log.debug("Añadiendo firmante a PKCS#7 (attached=" + attached + ")");
			return okBase64(addPkcs7Signer(new ByteArrayInputStream(readFile(pkcs7SignatureFilePath)), null, true));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String addSignerToPkcs7AttachedDocument(String pkcs7SignatureDocEncoded) {
		try {
			return okBase64(addPkcs7Signer(new ByteArrayInputStream(decodeBase64(pkcs7SignatureDocEncoded)), null, true));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String addSignerToPkcs7AttachedFile(String pkcs7SignatureFilePath, boolean getAuth, String pathDest) {
		try {
			writeFile(pathDest, addPkcs7Signer(new ByteArrayInputStream(readFile(pkcs7SignatureFilePath)), null, getAuth));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String addSignerToPkcs7DetachedDocument(String pkcs7SignatureDocEncoded, String pkcs7DetachedSignatureEncoded) {
		try {
			return okBase64(addPkcs7Signer(new ByteArrayInputStream(decodeBase64(pkcs7SignatureDocEncoded)),
					new ByteArrayInputStream(decodeBase64(pkcs7DetachedSignatureEncoded)), true));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String addSignerToPkcs7DetachedFile(String pkcs7SignatureFilePath, boolean getAuth, String pkcs7DetachedSignatureFilePath,
			boolean verifyCert, String pathDest) {
		InputStream data = null;
		try {
			log.debug("Añadiendo firmante a PKCS#7 detached (verificar certificado=" + verifyCert + ")");
			data = openFile(pkcs7DetachedSignatureFilePath);
			writeFile(pathDest, addPkcs7Signer(new ByteArrayInputStream(readFile(pkcs7SignatureFilePath)), data, getAuth));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(data);
			clearSingleUseProperties();
		}
	}

	protected byte[] pkcs7SignatureSequence(byte[] signature, String certEncoded) throws Exception {
		Credential credential = getCredential(certEncoded);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Pkcs7Operations.processLeaves(new ByteArrayInputStream(signature), credential, out, createSignatureOptions());
		return out.toByteArray();
	}

	public String signPkcs7DocumentSignatureSequence(String b64DocEncodedWithFirmas, String certEncoded) {
		try {
			return okBase64(pkcs7SignatureSequence(decodeBase64(b64DocEncodedWithFirmas), certEncoded));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signPkcs7FileSignatureSequence(String pathSrc, String certEncoded, String pathDest) {
		try {
			writeFile(pathDest, pkcs7SignatureSequence(readFile(pathSrc), certEncoded));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Identifica las firmas de un PKCS#7: devuelve el XML con el árbol de firmas.
	 */
	public String identifyPkcs7DocumentSignatures(String pkcs7SignatureDocEncoded) {
		try {
			return ok(utf8(Pkcs7Operations.exportSignaturesXml(new ByteArrayInputStream(decodeBase64(pkcs7SignatureDocEncoded)))));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String identifyPkcs7FileSignatures(String pkcs7SignatureFilePath) {
		try {
			return ok(utf8(Pkcs7Operations.exportSignaturesXml(new ByteArrayInputStream(readFile(pkcs7SignatureFilePath)))));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Extrae el contenido de un PKCS#7; si se pide, antes se valida la firma y, si no es válida, se
	 * lanza el error de la validación en lugar de devolver el contenido.
	 */
	protected byte[] extractPkcs7Content(byte[] signature, boolean verify) throws Exception {
		if (verify) {
			log.debug("Validando la firma antes de extraer el contenido");
			ValidationInfo info = HighLevelValidator.validatePkcs7Streams(new ByteArrayInputStream(signature), null,
					getCertificateStore(), null, new Date());
			log.info("Resultado de la validación: " + utf8(info.toBytes()));
			if (!info.isValid()) {
				throw info.getLastException();
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Pkcs7Operations.extractContent(new ByteArrayInputStream(signature), out);
		return out.toByteArray();
	}

	public String extractPkcs7DocumentContent(String pkcs7SignatureDocEncoded, boolean verifyCertificate) {
		try {
			return okBase64(extractPkcs7Content(decodeBase64(pkcs7SignatureDocEncoded), verifyCertificate));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String extractPkcs7FileContent(String pkcs7SignatureFilePath, String pathDest) {
		try {
			writeFile(pathDest, extractPkcs7Content(readFile(pkcs7SignatureFilePath), false));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/*
	 * CAdES
	 */

	protected byte[] signCadesBytes(InputStream content, boolean isDetached, String certEncoded) throws Exception {
		Credential credential = getCredential(certEncoded);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CadesSignatureUtils.signCades(content, credential, getDigestAlgorithm(credential), isDetached, out, createSignatureOptions());
		return out.toByteArray();
	}

	public String signCadesDocument(String b64DocEncoded, boolean isDetached, boolean hasAuth, String certEncoded) {
		try {
			log.debug("Firma CAdES (detached=" + isDetached + ", atributos=" + hasAuth + ")");
			return okBase64(signCadesBytes(new ByteArrayInputStream(decodeBase64(b64DocEncoded)), isDetached, certEncoded));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signCadesFile(String pathSrc, String pathDest, boolean isDetached, String certEncoded) {
		InputStream in = null;
		try {
			in = openFile(pathSrc);
			writeFile(pathDest, signCadesBytes(in, isDetached, certEncoded));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
			clearSingleUseProperties();
		}
	}

	/**
	 * Añade una firma CAdES: un nuevo firmante (cofirma) o, si se indica, una contrafirma de todas
	 * las firmas existentes.
	 * @param signature Firma CAdES
	 * @param detached Datos firmados si la firma es "detached" (puede ser null)
	 * @param certEncoded Certificado del firmante (vacío para elegirlo)
	 * @param counterSign true para contrafirmar las firmas existentes
	 */
	protected byte[] addCadesSigner(byte[] signature, InputStream detached, String certEncoded, boolean counterSign,
			String policyObject) throws Exception {
		Credential credential = getCredential(certEncoded);
		String[] childrenIds = null;
		if (counterSign) {
			List ids = new ArrayList();
			collectSignatureIds(CadesSignatureUtils.getSignatureList(new ByteArrayInputStream(signature)), ids);
			childrenIds = (String[]) ids.toArray(new String[0]);
			log.debug("Contrafirmando firmas CAdES: " + ids);
		}
		if (!isEmpty(policyObject)) {
			log.debug("Objeto de política: " + parsePolicyObject(policyObject));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CadesSignatureUtils.signCadesWithContent(new ByteArrayInputStream(signature), detached, credential,
				getDigestAlgorithm(credential), out, childrenIds, createSignatureOptions());
		return out.toByteArray();
	}

	private static void collectSignatureIds(List nodes, List ids) {
		if (nodes == null) {
			return;
		}
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			SignatureNode node = (SignatureNode) it.next();
			ids.add(node.getId());
			collectSignatureIds(node.getChildren(), ids);
		}
	}

	/**
	 * Añade un firmante (counterSignCert null: el certificado es certOrPolicy) o contrafirma las firmas
	 * (counterSignCert es el certificado y certOrPolicy el objeto de política) de una firma CAdES en base64.
	 */
	public String addSignerToCadesDocument(String b64Signature, String b64DetachedData, boolean isDetached, String counterSignCert,
			String certOrPolicy) {
		try {
			boolean counterSign = counterSignCert != null;
			String cert = counterSign ? counterSignCert : certOrPolicy;
			String policy = counterSign ? certOrPolicy : null;
			byte[] data = isDetached ? decodeOptionalBase64(b64DetachedData) : null;
			return okBase64(addCadesSigner(decodeBase64(b64Signature), data == null ? null : new ByteArrayInputStream(data), cert,
					counterSign, policy));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Añade un firmante (sin objeto de política) o contrafirma las firmas (con objeto de política) de
	 * un fichero CAdES.
	 */
	public String addSignerToCadesFile(String pathSrc, String dSrcPath, String certEncoded, String policyObjectString, String pathDest) {
		InputStream data = null;
		try {
			if (!isEmpty(dSrcPath)) {
				data = openFile(dSrcPath);
			}
			writeFile(pathDest, addCadesSigner(readFile(pathSrc), data, certEncoded, policyObjectString != null, policyObjectString));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(data);
			clearSingleUseProperties();
		}
	}

	protected byte[] cadesSignatureSequence(byte[] signature, String certEncoded) throws Exception {
		Credential credential = getCredential(certEncoded);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CadesSignatureUtils.signUnsignedLeaves(new ByteArrayInputStream(signature), credential, out, createSignatureOptions());
		return out.toByteArray();
	}

	public String signCadesDocumentSignatureSequence(String b64DocEncoded, String certEncoded) {
		try {
			return okBase64(cadesSignatureSequence(decodeBase64(b64DocEncoded), certEncoded));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signCadesFileSignatureSequence(String pathSrc, String certEncoded, String pathDest) {
		try {
			writeFile(pathDest, cadesSignatureSequence(readFile(pathSrc), certEncoded));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	protected byte[] cadesSignatureLevel(byte[] signature, String certEncoded, String level) throws Exception {
		Credential credential = getCredential(certEncoded);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CadesSignatureUtils.signCadesAtLevel(new ByteArrayInputStream(signature), level, credential, out, createSignatureOptions());
		return out.toByteArray();
	}

	public String signCadesDocumentSignatureLevel(String b64DocEncoded, String certEncoded, String nivelFirma) {
		try {
			return okBase64(cadesSignatureLevel(decodeBase64(b64DocEncoded), certEncoded, nivelFirma));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String signCadesFileSignatureLevel(String pathSrc, String certEncoded, String nivelFirma, String pathDest) {
		try {
			writeFile(pathDest, cadesSignatureLevel(readFile(pathSrc), certEncoded, nivelFirma));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Identifica las firmas de una firma CAdES: devuelve el XML con el árbol de firmas.
	 */
	public String identifyCadesDocumentSignatures(String b64DocEncoded) {
		try {
			return ok(utf8(CadesSignatureUtils.toXmlIdentifiers(new ByteArrayInputStream(decodeBase64(b64DocEncoded)),
					isParameterTrue(SignatureOptionKeys.addExtraInfoKey))));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String identifyCadesFileSignatures(String pathSrc) {
		try {
			return ok(utf8(CadesSignatureUtils.toXmlIdentifiers(new ByteArrayInputStream(readFile(pathSrc)),
					isParameterTrue(SignatureOptionKeys.addExtraInfoKey))));
		} catch (Throwable e) {
			return error(e);
		}
	}

	protected byte[] extractCadesContent(byte[] signature) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CadesSignatureUtils.convertCades(new ByteArrayInputStream(signature), out);
		return out.toByteArray();
	}

	public String extractCadesDocumentContent(String b64DocEncoded, boolean isDetached) {
		try {
			if (isDetached) {
				throw new CAdESException(1, "Una firma detached no contiene los datos firmados");
			}
			return okBase64(extractCadesContent(decodeBase64(b64DocEncoded)));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String extractCadesFileContent(String pathSrc, String pathDest) {
		try {
			writeFile(pathDest, extractCadesContent(readFile(pathSrc)));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/*
	 * PDF / PAdES
	 */

	/**
	 * Opciones de firma PDF con la apariencia cargada.
	 * @param signingTime Fecha de la firma, yyyy-MM-dd'T'HH:mm:ss'Z' en UTC (vacío: la fecha actual)
	 * @param isPades true para firma PAdES
	 * @param reason Razón de la firma
	 */
	protected SigningOptions createPdfSigningOptions(Credential credential, String signingTime, boolean isPades, String reason)
			throws Exception {
		Date date = null;
		if (!isEmpty(signingTime)) {
			try {
				date = CommonUtils.getDate(signingTime);
			} catch (ParseException e) {
				throw new CryptoException(ERROR_BAD_INPUT, "Fecha de firma incorrecta: " + signingTime, e);
			}
		}
		// Copia: la razón y el firmante de esta firma no quedan en la apariencia compartida
		AppearanceConfig appearance = this.appearanceConfig != null ? this.appearanceConfig.copy() : null;
		if (appearance == null) {
			appearance = new AppearanceConfig();
		}
		if (!isEmpty(reason)) {
			appearance.setReason(reason);
		}
		SignaturePolicyAttributes policy = isPades ? new SignaturePolicyAttributes() : null;
		SigningOptions options = PdfSignatureUtils.createPdfSigner(credential, policy, appearance,
				createTempFile("pdfsign"), null, isPades);
		options.setSigningTime(date);
		return options;
	}

	/**
	 * Firma un PDF.
	 * @param pdfDocString Ruta del fichero PDF o documento PDF en base64
	 * @param base64CertEncoded Certificado de firma (vacío para elegirlo)
	 * @param signingTime Fecha de la firma, yyyy-MM-dd'T'HH:mm:ss'Z' en UTC (vacío: la fecha actual)
	 * @param style Estilo de la apariencia (ya cargado en la apariencia por el applet)
	 * @param isPades true para PAdES
	 * @param reason Razón de la firma
	 */
	public String signPdf(String pdfDocString, String base64CertEncoded, String signingTime, String style, boolean isPades,
			String reason) {
		try {
			log.debug("Firma PDF (PAdES=" + isPades + ", estilo=" + style + ")");
			boolean isFile = !isEmpty(pdfDocString) && new File(pdfDocString).isFile();
			byte[] pdf = isFile ? null : decodeBase64(pdfDocString);
			if (isFile) {
				getFileAccessPolicy().checkRead(pdfDocString);
			}
			Credential credential = getCredential(base64CertEncoded);
			SigningOptions options = createPdfSigningOptions(credential, signingTime, isPades, reason);
			if (!isFile) {
				return okBase64(PdfSignatureUtils.signPdfBytes(pdf, options));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PdfSignatureUtils.signPdfString(pdfDocString, out, options);
			return okBase64(out.toByteArray());
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Firma un PDF en base64 con el certificado que elija el usuario.
	 */
	public String signPdfBase64(String pdfDocString, String signingTime, String style, boolean isPades, String reason) {
		try {
			log.debug("Firma PDF base64 (PAdES=" + isPades + ", estilo=" + style + ")");
			byte[] pdf = decodeBase64(pdfDocString);
			Credential credential = getCredential(null);
			SigningOptions options = createPdfSigningOptions(credential, signingTime, isPades, reason);
			return okBase64(PdfSignatureUtils.signPdfBytes(pdf, options));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/*
	 * XML
	 */

	protected static final String XMLDSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

	protected static Document newXmlDocument() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().newDocument();
	}

	protected static Document parseXml(byte[] data) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(data));
	}

	/*
	 * Validación
	 */

	/**
	 * Resultado de una validación: el informe XML del motor en base64.
	 */
	protected String validationResult(ValidationInfo info) throws Exception {
		return okBase64(info.toBytes());
	}

	/**
	 * Valida una firma CMS/PKCS#7.
	 * @param verifyCertificate false para comprobar solo la integridad
	 */
	protected String validatePkcs7(InputStream signature, InputStream data, boolean verifyCertificate) throws Exception {
		return validationResult(HighLevelValidator.validatePkcs7Streams(signature, data,
				verifyCertificate ? getCertificateStore() : null, null, new Date()));
	}

	public String validatePkcs7AttachedDocument(String pkcs7DocEncoded) {
		try {
			return validatePkcs7(new ByteArrayInputStream(decodeBase64(pkcs7DocEncoded)), null, true);
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String validatePkcs7AttachedFile(String pkcs7FilePath, boolean verifyCertificate) {
		InputStream in = null;
		try {
			in = openFile(pkcs7FilePath);
			return validatePkcs7(in, null, verifyCertificate);
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
		}
	}

	public String validatePkcs7DetachedDocument(String b64DocEncoded, String pkcs7SignatureDocEncoded) {
		try {
			return validatePkcs7(new ByteArrayInputStream(decodeBase64(pkcs7SignatureDocEncoded)),
					new ByteArrayInputStream(decodeBase64(b64DocEncoded)), true);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Valida un fichero PKCS#7 "detached".
	 * @param dataFilePath Fichero de datos
	 * @param verifyCertificate false para comprobar solo la integridad
	 * @param signatureFilePath Fichero de firma
	 * @param base64Files true si los ficheros contienen los datos en base64
	 */
	public String validatePkcs7DetachedFile(String dataFilePath, boolean verifyCertificate, String signatureFilePath,
			boolean base64Files) {
		try {
			byte[] data = readFile(dataFilePath);
			byte[] signature = readFile(signatureFilePath);
			if (base64Files) {
				data = decodeBase64(utf8(data));
				signature = decodeBase64(utf8(signature));
			}
			return validatePkcs7(new ByteArrayInputStream(signature), new ByteArrayInputStream(data), verifyCertificate);
		} catch (Throwable e) {
			return error(e);
		}
	}

	protected String validateCades(InputStream signature, InputStream data) throws Exception {
		return validationResult(HighLevelValidator.validateCadesStreamsWithOptions(signature, data, getCertificateStore(), null,
				new Date(), new ValidationOptions(false, false, false)));
	}

	/**
	 * Valida una firma CAdES en base64.
	 * @param docEncoded Firma "attached", o datos firmados si se indica la firma "detached"
	 * @param detachedSignatureEncoded Firma "detached" (null para "attached")
	 */
	public String validateCadesDocument(String docEncoded, String detachedSignatureEncoded, boolean hasAuth) {
		try {
			if (detachedSignatureEncoded == null) {
				return validateCades(new ByteArrayInputStream(decodeBase64(docEncoded)), null);
			}
			log.debug("Validación CAdES detached (atributos=" + hasAuth + ")");
			return validateCades(new ByteArrayInputStream(decodeBase64(detachedSignatureEncoded)),
					new ByteArrayInputStream(decodeBase64(docEncoded)));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Valida un fichero CAdES.
	 * @param pathPKCS7File Fichero de firma
	 * @param dataPath Fichero de datos firmados para firmas "detached" (null para "attached")
	 */
	public String validateCadesFile(String pathPKCS7File, String dataPath) {
		InputStream sig = null;
		InputStream data = null;
		try {
			sig = openFile(pathPKCS7File);
			if (!isEmpty(dataPath)) {
				data = openFile(dataPath);
			}
			return validateCades(sig, data);
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(sig);
			close(data);
		}
	}

	public String validateXmlSignatureDocument(String b64DocEncoded) {
		try {
			return validationResult(HighLevelValidator.validateXmlStream(new ByteArrayInputStream(decodeBase64(b64DocEncoded)),
					getCertificateStore(), null, new Date()));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String validateXmlSignatureFile(String pathXmlFile) {
		InputStream in = null;
		try {
			in = openFile(pathXmlFile);
			return validationResult(HighLevelValidator.validateXmlStream(in, getCertificateStore(), null, new Date()));
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
		}
	}

	protected String validatePdf(String fileLocation, InputStream pdf) throws Exception {
		return validationResult(HighLevelValidator.validatePdfStream(fileLocation, pdf, getCertificateStore(), null, new Date(), null,
				new File(System.getProperty("java.io.tmpdir"))));
	}

	public String validatePdfDocument(String b64DocEncoded) {
		try {
			return validatePdf(null, new ByteArrayInputStream(decodeBase64(b64DocEncoded)));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String validatePdfFile(String pathPDFFile) {
		InputStream in = null;
		try {
			in = openFile(pathPDFFile);
			return validatePdf(pathPDFFile, in);
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
		}
	}

	public String validateSmimeDocument(String b64DocEncoded) {
		try {
			return validationResult(HighLevelValidator.validateSmime(new ByteArrayInputStream(decodeBase64(b64DocEncoded)),
					getCertificateStore(), null, new Date()));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String validateSmimeFile(String pathSMIMEFile) {
		InputStream in = null;
		try {
			in = openFile(pathSMIMEFile);
			return validationResult(HighLevelValidator.validateSmime(in, getCertificateStore(), null, new Date()));
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
		}
	}

	/*
	 * Validación distribuida (primer paso)
	 */

	/**
	 * Primer paso de la validación distribuida de una firma CMS en base64.
	 * @param docEncoded Firma "attached", o datos firmados si se indica la firma "detached"
	 * @param detachedSignatureEncoded Firma "detached" (null para "attached")
	 */
	public String distributedValidationCmsDocument(String docEncoded, String detachedSignatureEncoded, boolean verify) {
		try {
			if (detachedSignatureEncoded == null) {
				return validationResult(HighLevelValidator.validateCmsFirstPass(new ByteArrayInputStream(decodeBase64(docEncoded)),
						null));
			}
			log.debug("Validación distribuida CMS detached (verificar=" + verify + ")");
			return validationResult(HighLevelValidator.validateCmsFirstPass(new ByteArrayInputStream(decodeBase64(detachedSignatureEncoded)),
					new ByteArrayInputStream(decodeBase64(docEncoded))));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String distributedValidationCmsFile(String pathAttachedPKCS7File, String pathDettachedSignatureFile) {
		InputStream sig = null;
		InputStream data = null;
		try {
			sig = openFile(pathAttachedPKCS7File);
			if (!isEmpty(pathDettachedSignatureFile)) {
				data = openFile(pathDettachedSignatureFile);
			}
			return validationResult(HighLevelValidator.validateCmsFirstPass(sig, data));
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(sig);
			close(data);
		}
	}

	public String distributedValidationCadesDocument(String docEncoded, String detachedSignatureEncoded, boolean verify) {
		try {
			if (detachedSignatureEncoded == null) {
				return validationResult(HighLevelValidator.validateCadesFirstPass(
						new ByteArrayInputStream(decodeBase64(docEncoded)), null));
			}
			log.debug("Validación distribuida CAdES detached (verificar=" + verify + ")");
			return validationResult(HighLevelValidator.validateCadesFirstPass(new ByteArrayInputStream(decodeBase64(detachedSignatureEncoded)),
					new ByteArrayInputStream(decodeBase64(docEncoded))));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String distributedValidationCadesFile(String pathAttachedCMSSignature, String pathDettachedContent) {
		InputStream sig = null;
		InputStream data = null;
		try {
			sig = openFile(pathAttachedCMSSignature);
			if (!isEmpty(pathDettachedContent)) {
				data = openFile(pathDettachedContent);
			}
			return validationResult(HighLevelValidator.validateCadesFirstPass(sig, data));
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(sig);
			close(data);
		}
	}

	public String distributedValidationPdfDocument(String b64DocEncoded) {
		try {
			return validationResult(HighLevelValidator.validatePdfFirstPass(null, new ByteArrayInputStream(decodeBase64(b64DocEncoded)),
					null, new File(System.getProperty("java.io.tmpdir"))));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String distributedValidationPdfFile(String pathPDFDocument) {
		InputStream in = null;
		try {
			in = openFile(pathPDFDocument);
			return validationResult(HighLevelValidator.validatePdfFirstPass(pathPDFDocument, in, null,
					new File(System.getProperty("java.io.tmpdir"))));
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
		}
	}

	public String distributedValidationXmlDocument(String b64DocEncoded) {
		try {
			return validationResult(HighLevelValidator.validateXmlFirstPass(new ByteArrayInputStream(decodeBase64(b64DocEncoded)), true,
					null));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String distributedValidationXmlFile(String pathXMLDocument) {
		InputStream in = null;
		try {
			in = openFile(pathXMLDocument);
			return validationResult(HighLevelValidator.validateXmlFirstPass(in, true, null));
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
		}
	}

	/*
	 * Sellos de tiempo
	 */

	protected TimeStampManager requireTimeStampManager(String tsaString) throws GenericException {
		TimeStampManager tsm = createTimeStampManager(tsaString);
		if (tsm == null) {
			throw new TimeStampException(1, "No se ha indicado la TSA");
		}
		return tsm;
	}

	protected static String[] splitIds(String ids) {
		if (isEmpty(ids)) {
			return null;
		}
		return StringUtils.splitKeepDelimiter(ids, LIST_SEPARATOR, false);
	}

	/**
	 * Añade sellos de tiempo (XAdES-T) a las firmas de un documento XML.
	 * @param ids Identificadores de las firmas separados por $%$ (vacío: todas)
	 * @param complete Si se completa la firma
	 */
	protected byte[] timestampXml(byte[] document, String tsaString, String ids, boolean complete) throws Exception {
		TimeStampManager tsm = requireTimeStampManager(tsaString);
		SignatureParameters params = createXadesParameters(null, getSignatureProperties());
		String[] idList = splitIds(ids);
		if (idList != null) {
			return XadesSigner.signByIds(document, tsm, idList, complete, params);
		}
		return XadesSigner.timestampOptional(document, this.searchEngine, tsm, complete, params);
	}

	public String addTimestampToXmlDocument(String xmlDocBase64Encoded, String tsaString) {
		try {
			return okBase64(timestampXml(decodeBase64(xmlDocBase64Encoded), tsaString, null, false));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Añade sellos de tiempo a las firmas de un fichero XML; devuelve el resultado en base64.
	 */
	public String addTimestampToXmlFile(String pathFileName, String tsaString, String origin) {
		try {
			log.debug("Sello de tiempo XML, origen: " + origin);
			return okBase64(timestampXml(readFile(pathFileName), tsaString, null, false));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Añade sellos de tiempo a las firmas indicadas de un documento XML.
	 * @param ids Identificadores de las firmas separados por $%$ (vacío: todas)
	 * @param complete "true" para completar las firmas
	 */
	public String addTimestampToXmlSignaturesDocument(String xmlDocBase64Encoded, String tsaString, String ids, String complete) {
		try {
			return okBase64(timestampXml(decodeBase64(xmlDocBase64Encoded), tsaString, ids,
					Boolean.valueOf(complete).booleanValue()));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String addTimestampToXmlSignaturesFile(String pathFileName, String tsaString, String ids, String complete,
			String pathDest) {
		try {
			writeFile(pathDest, timestampXml(readFile(pathFileName), tsaString, ids, Boolean.valueOf(complete)
					.booleanValue()));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Añade sellos de tiempo a las firmas de un PKCS#7.
	 * @param ids Identificadores de las firmas separados por $%$ (vacío: todas)
	 */
	protected byte[] timestampPkcs7(byte[] signature, String tsaString, String ids) throws Exception {
		TimeStampManager tsm = requireTimeStampManager(tsaString);
		String[] idList = splitIds(ids);
		if (idList == null) {
			return Pkcs7Timestamper.timestamp(signature, tsm);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Pkcs7Timestamper.timestampByIds(new ByteArrayInputStream(signature), out, tsm, idList, false);
		return out.toByteArray();
	}

	public String addTimestampToSignedPkcs7Document(String base64String, String tsaString) {
		try {
			return okBase64(timestampPkcs7(decodeBase64(base64String), tsaString, null));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Añade sellos de tiempo a las firmas de un fichero PKCS#7; devuelve el resultado en base64.
	 * @param ids Identificadores de las firmas separados por $%$ (vacío: todas)
	 */
	public String addTimestampToSignedPkcs7File(String pathSrc, String tsaString, String ids) {
		try {
			return okBase64(timestampPkcs7(readFile(pathSrc), tsaString, ids));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Firma en PKCS#7 y añade un sello de tiempo a la firma.
	 */
	protected byte[] signAndTimestampPkcs7(byte[] content, String tsaString, boolean isDetached) throws Exception {
		TimeStampManager tsm = requireTimeStampManager(tsaString);
		Credential credential = getCredential(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Pkcs7Operations.transformPkcs7(new ByteArrayInputStream(content), credential, getDigestAlgorithm(credential), isDetached, out,
				createSignatureOptions());
		return Pkcs7Timestamper.timestamp(out.toByteArray(), tsm);
	}

	/**
	 * Firma un documento en PKCS#7 con sello de tiempo.
	 * @param isBinary "false" si el documento es texto (no base64)
	 */
	public String addTimestampToPkcs7Document(String base64String, String tsaString, String isDetached, String isBinary) {
		try {
			byte[] content = "false".equalsIgnoreCase(isBinary) ? utf8(base64String) : decodeBase64(base64String);
			return okBase64(signAndTimestampPkcs7(content, tsaString, Boolean.valueOf(isDetached).booleanValue()));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Firma un fichero en PKCS#7 con sello de tiempo.
	 * @param isDetached "true" para firma "detached"
	 * @param data No usado
	 */
	public String addTimestampToPkcs7File(String pathSrc, String tsaString, String isDetached, String data,
			String pathDest) {
		try {
			writeFile(pathDest, signAndTimestampPkcs7(readFile(pathSrc), tsaString, Boolean.valueOf(isDetached)
					.booleanValue()));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Añade sellos de tiempo (CAdES-T) a las firmas de una firma CAdES.
	 * @param ids Identificadores de las firmas separados por $%$ (vacío: todas)
	 * @param onlyLeaves Si solo se sellan las firmas sin contrafirmas
	 */
	protected byte[] timestampCades(byte[] signature, String tsaString, String ids, boolean onlyLeaves) throws Exception {
		TimeStampManager tsm = requireTimeStampManager(tsaString);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[] idList = splitIds(ids);
		if (idList == null) {
			SignatureOperations.applyTimeStamp(new ByteArrayInputStream(signature), onlyLeaves, tsm, out);
		} else {
			SignatureOperations.applyTimeStampByIds(new ByteArrayInputStream(signature), out, tsm, idList, false);
		}
		return out.toByteArray();
	}

	/**
	 * Añade sellos de tiempo a una firma CAdES en base64.
	 * @param tsaString URL de la TSA
	 * @param onlyLeaves Si solo se sellan las firmas sin contrafirmas
	 */
	public String addTimestampToSignedCadesDocument(String base64SignatureEncoded, String tsaString, boolean onlyLeaves) {
		try {
			return okBase64(timestampCades(decodeBase64(base64SignatureEncoded), tsaString, null, onlyLeaves));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Añade sellos de tiempo a un fichero CAdES; devuelve el resultado en base64.
	 * @param ids Identificadores de las firmas separados por $%$ (vacío: todas)
	 * @param onlyLeaves Si solo se sellan las firmas sin contrafirmas
	 */
	public String addTimestampToSignedCadesFile(String pathSrc, String tsaString, String ids,
			boolean onlyLeaves) {
		try {
			return okBase64(timestampCades(readFile(pathSrc), tsaString, ids, onlyLeaves));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Firma en CAdES ("attached") y añade un sello de tiempo.
	 */
	protected byte[] signAndTimestampCades(byte[] content, String tsaString, String commitmentType) throws Exception {
		TimeStampManager tsm = requireTimeStampManager(tsaString);
		log.debug("Firma CAdES-T, tipo de compromiso: " + commitmentType);
		byte[] signature = signCadesBytes(new ByteArrayInputStream(content), false, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SignatureOperations.applyTimeStamp(new ByteArrayInputStream(signature), false, tsm, out);
		return out.toByteArray();
	}

	/**
	 * Firma un documento en CAdES con sello de tiempo.
	 * @param isBinary "false" si el documento es texto (no base64)
	 */
	public String addTimestampToCadesDocument(String base64String, String tsaString, String commitmentType,
			String isBinary) {
		try {
			byte[] content = "false".equalsIgnoreCase(isBinary) ? utf8(base64String)
					: decodeBase64(base64String);
			return okBase64(signAndTimestampCades(content, tsaString, commitmentType));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Firma un fichero en CAdES con sello de tiempo; devuelve el resultado en base64.
	 * @param isBinary "false" si el fichero contiene el documento en base64
	 */
	public String addTimestampToCadesFile(String pathSrc, String tsaString, String commitmentType,
			String fileHashPublicKeyBase64Encoded, String isBinary) {
		try {
			byte[] content = readFile(pathSrc);
			if ("false".equalsIgnoreCase(isBinary)) {
				content = decodeBase64(utf8(content));
			}
			return okBase64(signAndTimestampCades(content, tsaString, commitmentType));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/*
	 * Sobres PKCS#7 y cifrado XML
	 */

	/**
	 * Certificados destinatarios: los indicados o, si no se indica ninguno, el que elija el usuario.
	 */
	protected X509Certificate[] getRecipients(String certEncoded) throws Exception {
		if (isEmpty(certEncoded)) {
			return new X509Certificate[] { getCredential(null, true).getCertificate() };
		}
		return parseCertificates(certEncoded);
	}

	public String encryptPkcs7Document(String b64DocEncoded, String certEncoded, String algorithm) {
		try {
			return okBase64(XmlEncOperations.encryptPkcs7Bytes(decodeBase64(b64DocEncoded), getRecipients(certEncoded),
					getEncryptionAlgorithm(algorithm)));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String encryptPkcs7File(String pathSrc, String certEncoded, String algorithm, String pathDest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			X509Certificate[] recipients = getRecipients(certEncoded);
			in = openFile(pathSrc);
			checkWrite(pathDest);
			out = new FileOutputStream(pathDest);
			XmlEncOperations.encryptPkcs7Stream(in, recipients, getEncryptionAlgorithm(algorithm), out);
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Credenciales para descifrar.
	 * @param certEncoded Certificado destinatario (vacío: se elige o se prueban todos)
	 * @param firstPos true para probar todas las credenciales de los almacenes (se usa la primera
	 *            destinataria)
	 */
	protected List getDecryptionCredentials(String certEncoded, boolean firstPos) throws Exception {
		List credentials = new ArrayList();
		if (!isEmpty(certEncoded) || !firstPos) {
			credentials.add(getCredential(certEncoded, true));
			return credentials;
		}
		for (Iterator it = getSources().iterator(); it.hasNext();) {
			credentials.addAll(getAllCredentials((CertificateSource) it.next()));
		}
		return credentials;
	}

	/**
	 * Todas las credenciales de un almacén.
	 */
	protected List getAllCredentials(CertificateSource source) throws Exception {
		List credentials = new ArrayList();
		ExtendedCertificate[] certs = nonNull(source.listKeyCertificates());
		for (int i = 0; i < certs.length; i++) {
			Credential c = source.getCredential(certs[i]);
			if (c != null) {
				credentials.add(c);
			}
		}
		return credentials;
	}

	/**
	 * Credenciales de un fichero PKCS#12.
	 */
	protected List getP12Credentials(String p12Path, String passwd) throws Exception {
		InputStream in = openFile(p12Path);
		try {
			return getAllCredentials(new Pkcs12KeyStore(in, passwd == null ? new char[0] : passwd.toCharArray()));
		} finally {
			close(in);
		}
	}

	public String decryptPkcs7Document(String b64Doc, String certEncoded, boolean firstPos) {
		try {
			byte[] data = decodeBase64(b64Doc);
			return okBase64(EnvelopeDecryptor.decryptPkcs7(data, getDecryptionCredentials(certEncoded, firstPos)));
		} catch (Throwable e) {
			return error(e);
		}
	}

	protected String decryptPkcs7ToFile(String pathDoc, List credentials, String pathDest) throws Exception {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = openFile(pathDoc);
			checkWrite(pathDest);
			out = new FileOutputStream(pathDest);
			EnvelopeDecryptor.decryptPkcs7Stream(in, credentials, out, true);
			return ok(pathDest);
		} finally {
			close(in);
			close(out);
		}
	}

	public String decryptPkcs7File(String pathDoc, String certEncoded, String pathDest, boolean firstPos) {
		try {
			return decryptPkcs7ToFile(pathDoc, getDecryptionCredentials(certEncoded, firstPos), pathDest);
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String decryptPkcs7DocumentWithP12(String b64Doc, String p12Path, String passwd) {
		try {
			byte[] data = decodeBase64(b64Doc);
			return okBase64(EnvelopeDecryptor.decryptPkcs7(data, getP12Credentials(p12Path, passwd)));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String decryptPkcs7FileWithP12(String pathDoc, String p12Path, String passwd, String pathDest) {
		try {
			return decryptPkcs7ToFile(pathDoc, getP12Credentials(p12Path, passwd), pathDest);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Cifra un documento XML (el documento completo).
	 * @param algorithm Algoritmo de cifrado simétrico (vacío: el de por defecto)
	 * @param boolSign "true" para firmar el documento (XAdES) antes de cifrarlo
	 */
	protected byte[] encryptXmlBytes(byte[] document, String certEncoded, String algorithm, String boolSign) throws Exception {
		X509Certificate[] recipients = getRecipients(certEncoded);
		byte[] content = document;
		if (Boolean.valueOf(boolSign).booleanValue()) {
			log.debug("Firmando el documento XML antes de cifrarlo");
			content = signXmlBytes(document, null, null, null);
		}
		return XmlEncOperations.encryptXml(content, null, recipients, getEncryptionAlgorithm(algorithm));
	}

	public String encryptXmlDocument(String b64Doc, String certEncoded, String algorithm, String boolSign) {
		try {
			return okBase64(encryptXmlBytes(decodeBase64(b64Doc), certEncoded, algorithm, boolSign));
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String encryptXmlFile(String pathDoc, String certEncoded, String algorithm, String boolSign, String pathDest) {
		try {
			writeFile(pathDest, encryptXmlBytes(readFile(pathDoc), certEncoded, algorithm, boolSign));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	public String decryptXmlDocument(String b64Doc, String certEncoded, boolean firstPos) {
		try {
			byte[] data = decodeBase64(b64Doc);
			return okBase64(EnvelopeDecryptor.decryptXmlEnc(data, getDecryptionCredentials(certEncoded, firstPos)));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String decryptXmlFile(String pathDoc, String certEncoded, String pathDest, boolean firstPos) {
		try {
			byte[] data = readFile(pathDoc);
			writeFile(pathDest, EnvelopeDecryptor.decryptXmlEnc(data, getDecryptionCredentials(certEncoded, firstPos)));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String decryptXmlDocumentWithP12(String b64Doc, String p12Path, String passwd) {
		try {
			byte[] data = decodeBase64(b64Doc);
			return okBase64(EnvelopeDecryptor.decryptXmlEnc(data, getP12Credentials(p12Path, passwd)));
		} catch (Throwable e) {
			return error(e);
		}
	}

	public String decryptXmlFileWithP12(String pathDoc, String p12Path, String passwd, String pathDest) {
		try {
			byte[] data = readFile(pathDoc);
			writeFile(pathDest, EnvelopeDecryptor.decryptXmlEnc(data, getP12Credentials(p12Path, passwd)));
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/*
	 * Generación S/MIME
	 */

	/**
	 * Genera un mensaje S/MIME firmado con un texto y ficheros adjuntos.
	 * @param text Texto del mensaje
	 * @param certEncoded Certificado de firma (vacío para elegirlo)
	 * @param attachmentPaths Rutas de los ficheros adjuntos separadas por $%$ (puede ser vacío)
	 * @param capabilities Capacidades S/MIME
	 * @param signingTime Hora de firma
	 * @param mimeType Tipo MIME
	 * @return 000#mensaje S/MIME en base64
	 */
	public String generateSmimeWithAttachments(String text, String certEncoded, String attachmentPaths, String capabilities,
			String signingTime, String mimeType) {
		InputStream[] files = null;
		try {
			String[] names = null;
			String[] paths = splitIds(attachmentPaths);
			if (paths != null) {
				files = new InputStream[paths.length];
				names = new String[paths.length];
				for (int i = 0; i < paths.length; i++) {
					files[i] = new ByteArrayInputStream(readFile(paths[i]));
					names[i] = new File(paths[i]).getName();
				}
			}
			Credential credential = getCredential(certEncoded);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			SmimeSignatureUtils.signSmimeWithAttachments(credential, out, getDigestAlgorithm(credential), text == null ? ""
					: text, files, names, emptyToNull(capabilities), emptyToNull(signingTime), emptyToNull(mimeType));
			return okBase64(out.toByteArray());
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/**
	 * Genera un mensaje S/MIME firmado a partir de un MimeBodyPart.
	 * @param mimeBodyPart Contenido MIME (BaseImpl.parseMimeBodyPart)
	 * @param certEncoded Certificado de firma (vacío para elegirlo)
	 * @param pathDest Fichero destino (vacío: se devuelve en base64)
	 * @param capabilities Capacidades S/MIME
	 * @param signingTime Hora de firma
	 * @param mimeType Tipo MIME
	 * @param boundary Separador MIME del contenido
	 */
	public String generateSmimeFromMimeBodyPart(MimeBodyPart mimeBodyPart, String certEncoded, String pathDest, String capabilities,
			String signingTime, String mimeType, String boundary) {
		try {
			if (mimeBodyPart == null) {
				throw new SMIMEException(6, "Contenido MIME no válido");
			}
			log.debug("Generando S/MIME, separador: " + boundary);
			ByteArrayOutputStream mime = new ByteArrayOutputStream();
			mimeBodyPart.writeTo(mime);
			Credential credential = getCredential(certEncoded);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			SmimeSignatureUtils.signSmime(credential, out, getDigestAlgorithm(credential), new ByteArrayInputStream(mime.toByteArray()),
					emptyToNull(capabilities), emptyToNull(signingTime), emptyToNull(mimeType));
			if (isEmpty(pathDest)) {
				return okBase64(out.toByteArray());
			}
			writeFile(pathDest, out.toByteArray());
			return ok(pathDest);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	private static String emptyToNull(String s) {
		return isEmpty(s) ? null : s;
	}

	/*
	 * Firma de hash
	 */

	/**
	 * Firma (PKCS#1) el hash de un documento.
	 * @param b64DocEncoded Documento en base64
	 * @param certEncoded Certificado de firma (vacío para elegirlo)
	 * @param alg Algoritmo de hash (vacío: el establecido o el de la credencial)
	 * @param tsaUrl URL de la TSA (vacío: sin sello de tiempo)
	 * @return 000#firma en base64 y, si se pidió, $%$ y el sello de tiempo de la firma en base64
	 */
	public String encryptHash(String b64DocEncoded, String certEncoded, String alg, String tsaUrl) {
		try {
			byte[] document = decodeBase64(b64DocEncoded);
			Credential credential = getCredential(certEncoded);
			DigestAlgorithm digest = isEmpty(alg) ? getDigestAlgorithm(credential) : DigestAlgorithm.forName(alg);
			byte[] signature = credential.signStream(new ByteArrayInputStream(document), digest);
			String result = encodeBase64(signature);
			TimeStampManager tsm = createTimeStampManager(tsaUrl);
			if (tsm != null) {
				TimeStampResponse response = tsm.requestFromStream(new ByteArrayInputStream(signature));
				result = result + LIST_SEPARATOR + encodeBase64(response.getTokenBytes());
			}
			return ok(result);
		} catch (Throwable e) {
			return error(e);
		} finally {
			clearSingleUseProperties();
		}
	}

	/*
	 * Protección de configuración
	 */

	/**
	 * Protege las contraseñas de un fichero de configuración de validación.
	 * @param fileName Fichero de configuración
	 * @param pathDest Fichero destino (vacío: se sobrescribe el original)
	 */
	public String protectConfigFile(String fileName, String pathDest) {
		try {
			String target = isEmpty(pathDest) ? fileName : pathDest;
			getFileAccessPolicy().checkRead(fileName);
			checkWrite(target);
			ConfigurableCertificateValidator.protectPasswords(fileName, target);
			return ok(target);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/**
	 * Protege la contraseña de un fichero ini de RSS.
	 * @param filePath Fichero ini
	 * @param pathDest Fichero destino (vacío: se sobrescribe el original)
	 */
	public String protectRssIniFile(String filePath, String pathDest) {
		try {
			String target = isEmpty(pathDest) ? filePath : pathDest;
			getFileAccessPolicy().checkRead(filePath);
			checkWrite(target);
			RssCertificateSource.protectIniPasswords(filePath, target);
			return ok(target);
		} catch (Throwable e) {
			return error(e);
		}
	}

	/*
	 * Ficheros
	 */

	/**
	 * Lee un fichero (readFileInText).
	 * @param isBase64 true para devolverlo en base64, false como texto UTF-8
	 */
	public String readFileAsText(String fileName, boolean isBase64) {
		try {
			byte[] data = readTextFile(fileName);
			return isBase64 ? okBase64(data) : ok(utf8(data));
		} catch (Throwable e) {
			return error(e);
		}
	}

	/** Resultado de seleccionarFichero cuando el usuario cancela. */
	public static final String SELECT_FILE_CANCEL = "";

	/**
	 * Selección de un fichero con un diálogo Swing.
	 * @param title Título del diálogo
	 * @param filterDescription Descripción del filtro
	 * @param filtros Extensiones admitidas separadas por ';' o ',' (vacío: todas)
	 * @param startDir Directorio inicial
	 * @return 000#ruta del fichero elegido, o 000# si se cancela
	 */
	public String selectFile(final String title, final String filterDescription, final String filtros, final String startDir) {
		try {
			final String[] selected = new String[1];
			Runnable chooser = new Runnable() {
				public void run() {
					JFileChooser fc = isEmpty(startDir) ? new JFileChooser() : new JFileChooser(startDir);
					if (!isEmpty(title)) {
						fc.setDialogTitle(title);
					}
					if (!isEmpty(filtros)) {
						String[] exts = StringUtils.split(filtros, ";,| ");
						for (int i = 0; i < exts.length; i++) {
							String ext = exts[i].trim();
							if (ext.startsWith("*.")) {
								ext = ext.substring(2);
							} else if (ext.startsWith(".")) {
								ext = ext.substring(1);
							}
							exts[i] = ext;
						}
						fc.setFileFilter(new FileNameExtensionFilter(isEmpty(filterDescription) ? filtros : filterDescription, exts));
					}
					if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
						selected[0] = fc.getSelectedFile().getAbsolutePath();
					}
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				chooser.run();
			} else {
				SwingUtilities.invokeAndWait(chooser);
			}
			if (selected[0] == null) {
				log.debug("Selección de fichero cancelada");
				return ok(SELECT_FILE_CANCEL);
			}
			log.debug("Fichero seleccionado: " + selected[0]);
			return ok(selected[0]);
		} catch (Throwable e) {
			return error(e);
		}
	}
}
