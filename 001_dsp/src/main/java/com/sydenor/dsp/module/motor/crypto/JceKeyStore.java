package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.filter.X509CertFilterImplByKeyUsage;
import com.sydenor.dsp.module.motor.crypto.util.HashUtil;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fuente de certificados basada en un almacén JCE. Puede ser cualquier archivo
 * PKCS12 o cualquier almacén proporcionado por proveedores JCE (Keychain,
 * etc...).
 */
public class JceKeyStore implements CertificateSource {

	static {
		MotorBootstrap.init();
	}

	private final static Log log = LogFactory.getLog();

	/** Contraseña del keyStore JCE */
	private char[] password = null;

	/** Instancia de KeyStore de JCE */
	private KeyStore keyStore = null;

	/** Es la instancia de proveedor devuelta por KeyStore */
	private String provider = CryptoUtils.getProvider();

	/**
	 * Indica que las claves privadas no se recuperan hasta el momento de la firma
	 */
	private boolean keyDeferred = false;

	// Hashtable con el hash de la contraseña en hexadecimal
	private static Hashtable passwordHashes = new Hashtable();
	// Hashtable con las marcas de tiempo de carga de almacenes JCE
	private static Hashtable cacheTimes = new Hashtable();
	// Cache de instancias de almacenes JCE
	private static Hashtable instanceCache = new Hashtable();
	// Cache con los tipos de almacenes y sus respectivas clases de proveedor
	private static Hashtable keyStoreClasses = new Hashtable();

	/**
	 * Registra una nueva clase en el sistema en la lista de almacenes.<br>
	 * La existencia de la clase se comprueba al acceder a ella.
	 *
	 * @param type     string con el tipo de almacén (implementación)
	 * @param keyStore nombre de la clase, que debe extender de JceKeyStore.
	 */
	protected static final void registerKeyStore(String type, String keyStore) {
		log.debug("KeyStore " + type + " registrado para " + keyStore);
		keyStoreClasses.put(type, keyStore);
	}

	/**
	 * A partir de una ruta a un fichero, crea una instancia o usa una ya cargada
	 * previamente.
	 *
	 * <P>
	 * Las instancias cargadas se mantienen en cache durante 30 minutos, indexadas
	 * por tipo, ruta y hash de la contraseña.
	 *
	 * @param type         tipo de almacén registrado mediante registerKeyStore.
	 * @param pathToKeyStr ruta al fichero de credenciales.
	 * @param pwd          contraseña para acceder al almacén.
	 * @param provider     proveedor JCE para obtener el almacén, útil para
	 *                     almacenes no implementados en proveedores estándar.
	 * @return almacén cargado desde cache o nuevo a partir de la infromación del
	 *         fichero.
	 * @throws CryptoException           error de inicialización del almacén,
	 *                                   encapsula la excepción original.
	 * @throws FileNotFoundException     el almacén indicado no existe
	 */
	protected static final JceKeyStore loadCachedKeyStore( final String type, String pathToKeyStr,
			char[] pwd, String provider ) throws CryptoException, FileNotFoundException {
		// The cache key joins type, path and the hex SHA-1 of the password, so the same file
		// opened with a different password gets its own entry; an unregistered type fails before
		// any file is touched.
		JceKeyStore keyStoreTmp = null;
		// Intentar recuperar de cache usando: Ruta, tipo y contraseña
		String keyStoreClass = (String) keyStoreClasses.get( type );
		// Only types added through registerKeyStore can be loaded; the stored value is a class
		// name resolved by reflection at line 139.
		if ( keyStoreClass == null )
			throw new CryptoException( 12, "KeyStore " + type + " not available" );

		// Expired entries are evicted on every call, so there is no background thread; a store
		// unused for more than 30 minutes is reopened from disk on the next request.
		try {
			// Limpiar cache si es necesario
			evictExpiredCache();

			// Determina el hash de la contraseña
			final String sPassHash = ByteUtils.toHex
					( HashUtil.sha1( StringEncoding.getBytes( new String( pwd ) ) ) );

			// Establecer clave en cache: <tipo><ruta><hash de contraseña>
			final String cacheKey = type + pathToKeyStr + sPassHash;

			// An instance is reused only when both instanceCache and passwordHashes hold the key;
			// if they disagree, all three tables drop the entry and a fresh load follows.
			if ( instanceCache.containsKey( cacheKey ) ) {
				// Si no hay entrada en la HT de contraseñas de cache, NO conseguir
				// la instancia en cache y liberar cualquier resto que haya quedado.
				if ( passwordHashes.containsKey( cacheKey ) ) {
					keyStoreTmp = (JceKeyStore) instanceCache.get( cacheKey );
					log.debug( "PKCS12 en caché: " + type + pathToKeyStr );
				} else {
					// Borrar caché por incoherencia
					evictCacheEntry( cacheKey );
				}
			}

			// Si no está en cache, crear nueva instancia
			if ( keyStoreTmp == null ) {
				log.debug( "PKCS12 aún no está en caché: " + type + pathToKeyStr );
				// The stream opened here is handed to the subclass constructor and closed in this
				// method once the store is created; a missing file throws FileNotFoundException
				// before any reflection happens.
				FileInputStream fis = new FileInputStream( pathToKeyStr );
				Object[] params = { fis, pwd, provider };
				// The constructor is looked up by exact parameter types (InputStream, char[],
				// String), so a registered class must declare that constructor; a null provider
				// uses the default JCE provider.
				Class[] params_args = new Class[ params.length ];
				params_args[ 0 ] = InputStream.class;
				params_args[ 1 ] = char[].class;
				params_args[ 2 ] = String.class;
				try {
					keyStoreTmp = (JceKeyStore) BasicUtils.getObjectInstance
						( keyStoreClass, params, params_args );
				} catch ( Exception e ) {
					// Exceptions keep their cause; other Throwables, such as linkage errors, keep
					// only their message.
					throw new CryptoException( 3, e );
				} catch ( Throwable nf ) {
					throw new CryptoException( 3, nf.getMessage() );
				} finally {
					try {
						fis.close();
					} catch ( java.io.IOException e ) {
						log.debug( "Error cerrando fichero: " + pathToKeyStr );
					}
				}

				// Guardar en cache
				cacheTimes.put( cacheKey, DateFactory.now() );
				instanceCache.put( cacheKey, keyStoreTmp );
				passwordHashes.put( cacheKey, sPassHash );
			}

			// Devolver el valor
			return keyStoreTmp;
		} catch ( NoSuchAlgorithmException e ) {
			// Code 5 covers failures while hashing the password, as opposed to code 3 for failures
			// creating the store.
			throw new CryptoException( 5, e );
		}
	}

	/**
	 * Recorrer todas las entradas de cache y determinar qué elementos hay que
	 * eliminar por tiempo.
	 */
	private static final void evictExpiredCache() {
		// Establecer tiempo de vida de cache en milisegundos
		final long cache_time = (long) ( 30 * 60 * 1000 );
		// An entry expires when its load time plus 30 minutes (1,800,000 ms) is before now; the
		// time is set only on load, not on reuse, so a store is reloaded 30 minutes after it was
		// opened no matter how often it is used.
		Date dLastUse;
		// Recorrer los tiempos de cache para ver qué resultados han de eliminarse
		Enumeration oEnum = cacheTimes.keys();
		while ( oEnum.hasMoreElements() ) {
			// Removal happens while enumerating cacheTimes.keys(); Hashtable enumerations do not
			// fail fast, so removing the current key does not throw.
			String sBomb = (String) oEnum.nextElement();
			dLastUse = (Date) cacheTimes.get( sBomb );
			if ( ( new Date( BasicUtils.getTimeMillis( dLastUse ) +
					cache_time ) ).before( DateFactory.now() ) ) {
				// Borra la cache en todas las HT
				evictCacheEntry( sBomb );
			}
		}
	}

	/**
	 * Eliminar una entrada en cache de todos los lugares posibles
	 *
	 * @param cacheKey clave de cache
	 */
	private static final void evictCacheEntry( String cacheKey ) {
		// Removes the key from all three tables so they stay in step; keys that are absent are
		// ignored.
		cacheTimes.remove( cacheKey );
		instanceCache.remove( cacheKey );
		passwordHashes.remove( cacheKey );
	}

	/**
	 * Opens a store from an already open stream without going through the cache; the caller keeps
	 * ownership of the stream.
	 */
	public static JceKeyStore openKeyStore( String type, InputStream in, char[] pwd, String provider )
			throws CryptoException {
		return new JceKeyStore( type, in, pwd, provider );
	}

	/**
	 * Crea un almacén JCE a partir de un KeyStore de JCE ya instanciado. Es un
	 * envoltorio para poder tratarlos todos por igual en las clases de firma, etc.
	 *
	 * @param keyStore instancia del keyStore de JCE
	 * @return Instancia JceKeyStore creado
	 * @throws CryptoException variedad de errores en función del proveedor del
	 *                         almacén
	 */
	public static JceKeyStore wrapKeyStore( KeyStore keyStore ) throws CryptoException {
		return new JceKeyStore( keyStore );
	}

	/**
	 * Construye un almacén JCE a partir de un array de credenciales y su
	 * correspondiente array de certificados. Se usan las clases propias
	 * de extensión de los certificados.
	 *
	 * <P>
	 * <b>IMPORTANTE:</b>La implementación de JCE debe ser capaz de manejar esos
	 * certificados.
	 *
	 * @param type      tipo de almacén a generar
	 * @param providerName nombre del proveedor de derivación de almacén
	 * @param pasword      contraseña de cada entrada (se usa la misma para todas)
	 * @param privateKeys  array de claves vinculadas a certificados
	 * @param certificates array de certificados
	 * @return Instancia del almacén rellena
	 * @throws CryptoException si hay errores del proveedor JCE o en la gestión
	 *                         de certificados
	 */
	public static KeyStore buildKeyStore( String type, String providerName, char[] pasword,
			PrivateKey[] privateKeys, Certificate[] certificates ) throws CryptoException {
		try {
			// load(null, null) creates an empty store, which must happen before setKeyEntry can be
			// called.
			KeyStore ks = KeyStore.getInstance( type, providerName );
			ks.load( null, null );
			// Keys and certificates are paired by index, so privateKeys must be at least as long
			// as certificates; every entry gets the alias "aliasCertKey-" plus its index and the
			// same password.
			for ( int i = 0; i < certificates.length; i++ ) {
				ExtendedCertificate x509 = ExtendedCertificate.fromCertificate
						( certificates[ i ] );
				PrivateKey k = privateKeys[ i ];
				log.debug( "Añadiendo certificado y clave " + i + " al Keystore. SubjectDN={" +
						x509.getSubjectDN().getName() + "}, Serial={" + x509.getSerialNumber().toString( 16 ) +
						"}, KeyUsage={" + X509CertFilterImplByKeyUsage.keyUsageToString( x509.getKeyUsage() ) + "}" );
				ks.setKeyEntry( "aliasCertKey-" + i, k, pasword, new Certificate[]{ x509 } );
			}
			return ks;
		} catch ( KeyStoreException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.security.NoSuchProviderException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.security.NoSuchAlgorithmException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.security.cert.CertificateException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.io.IOException e ) {
			throw new CryptoException( 3, e );
		} catch ( com.sydenor.dsp.module.motor.exception.CertificateException e ) {
			throw new CryptoException( 3, e );
		} catch ( Exception e ) {
			throw new CryptoException( 3, e );
		}
	}

	/**
	 * Subclasses use this constructor through reflection from loadCachedKeyStore.
	 */
	protected JceKeyStore( String type, InputStream in, char[] pwd, String provider )
			throws CryptoException {
		loadKeyStore( type, in, pwd, provider );
	}

	protected void loadKeyStore( String type, InputStream in, char[] pwd, String provider )
			throws CryptoException {
		try {
			// The password is kept by reference and reused later by getAliasPassword for every
			// key.
			this.password = pwd;
			if ( provider != null ) {
				// Especificado un provider
				log.debug( "Almacén con proveedor específico: " + provider );
				// With a named provider, that provider's name is kept as the provider; otherwise
				// the default from CryptoUtils stays in place even though the JCE may choose
				// another provider.
				keyStore = KeyStore.getInstance( type, provider );
				// En este caso string, para conveniencia
				this.provider = provider;
			} else {
				// KeyStore genérico o de provider genérico
				keyStore = KeyStore.getInstance( type );
			}
			keyStore.load( in, password );
			log.debug( "Almacen JCE abierto correctamente." );
		} catch ( java.security.KeyStoreException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.security.NoSuchProviderException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.security.NoSuchAlgorithmException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.security.cert.CertificateException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.io.FileNotFoundException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.io.IOException e ) {
			throw new CryptoException( 3, e );
		} catch ( java.lang.ClassCastException e ) {
			// A ClassCastException while loading is reported as a store that is not JCE or is
			// corrupt.
			throw new CryptoException( 3, "Not JCE or corrupt JCE.", e );
		} catch ( java.lang.RuntimeException e ) {
			throw new CryptoException( 3, e );
		}
	}

	/**
	 * Crear instancia para soportar subclases
	 */
	protected JceKeyStore() throws CryptoException {
		super();
	}

	public JceKeyStore( KeyStore keyStore ) throws CryptoException {
		setKeyStore( keyStore );
	}

	public void setKeyStore( KeyStore keyStore ) throws CryptoException {
		try {
			// A wrapped store has no known password, so getAliasPassword returns null until a
			// subclass overrides it.
			password = null;
			this.keyStore = keyStore;
			// Throws NullPointerException, wrapped as code 3, if keyStore is null.
			this.provider = keyStore.getProvider().getName();
			log.debug( "Almacén con proveedor: " + provider );
			log.debug( "Almacen JCE configurado correctamente." );
		} catch ( RuntimeException e ) {
			throw new CryptoException( 3, e );
		}
	}

	/**
	 * Returns each alias's certificate followed by its chain, with no duplicates; the order
	 * follows the alias enumeration.
	 */
	public final ExtendedCertificate[] listCertificates() throws CryptoException {
		try {
			ArrayList alList = new ArrayList();
			ExtendedCertificate certificate;
			Certificate[] cChain;
			Enumeration enumeration = keyStore.aliases();
			while ( enumeration.hasMoreElements() ) {
				String s = (String) enumeration.nextElement();
				certificate = CertificateSearchEngine.toOwnCertificate( keyStore.getCertificate( s ) );
				// Removing duplicates relies on ExtendedCertificate.equals; contains makes this
				// quadratic in the number of certificates.
				if ( !alList.contains( certificate ) )
					alList.add( certificate );

				cChain = keyStore.getCertificateChain( s );
				if ( cChain != null ) {
					for ( int i = 0; i < cChain.length; i++ ) {
						certificate = CertificateSearchEngine.toOwnCertificate( cChain[ i ] );
						if ( !alList.contains( certificate ) )
							alList.add( certificate );
					}
				}
			}
			return (ExtendedCertificate[]) alList.toArray( new ExtendedCertificate[ alList.size() ] );
		} catch ( java.security.KeyStoreException e ) {
			throw new CryptoException( 5, e );
		} catch ( com.sydenor.dsp.module.motor.exception.CertificateException e ) {
			throw new CryptoException( 5, e );
		}
	}

	/**
	 * Takes the first key entry whose certificate equals the one given; entries that hold only a
	 * certificate are skipped.
	 */
	public final Credential getCredential( ExtendedCertificate certificate ) throws CryptoException {
		try {
			String alias = null;
			boolean found = false;
			Enumeration enumeration = keyStore.aliases();

			while ( enumeration.hasMoreElements() ) {
				alias = (String) enumeration.nextElement();
				if ( keyStore.isKeyEntry( alias ) &&
						certificate.equals( keyStore.getCertificate( alias ) ) ) {
					found = true;
					break;
				}
			}

			// After the loop, alias holds the last alias checked, so this check is what stops a
			// wrong alias from being used.
			if ( !found )
				throw new CryptoException( 4,
						"Certificate is not signer: " + certificate.getSubjectDN().getName() );

			// Buscar cadena de certificación en el almacén
			Certificate[] cChain = keyStore.getCertificateChain( alias );
			// Assumes a key entry always has a chain; a null chain would throw
			// NullPointerException, which is not wrapped.
			ExtendedCertificate[] exCerts = new ExtendedCertificate[cChain.length];
			for ( int i = 0; i < cChain.length; i++ )
				exCerts[ i ] = CertificateSearchEngine.toOwnCertificate( cChain[ i ] );

			// Retrasar el acceso a la clave privada
			PrivateKey pk = null;
			// In deferred mode the signer gets a null key and the alias, and the key is read from
			// the store when it is used.
			if ( isKeyDeferred() ) {
				log.debug( "La clave privada se recuperará en el momento del uso del alias: " + alias );
			} else {
				log.debug( "Recuperando clave privada de alias: " + alias );
				pk = (PrivateKey) keyStore.getKey( alias, getAliasPassword( alias ) );
				log.debug( "Clave privada recuperada: " + alias );
			}

			KeyStoreSigner signer = new KeyStoreSigner( this, alias, pk, certificate, exCerts );
			signer.setProvider( getProvider() );
			return signer;
		} catch ( KeyStoreException e ) {
			throw new CryptoException( 4, e );
		} catch ( NoSuchAlgorithmException e ) {
			throw new CryptoException( 4, e );
		} catch ( UnrecoverableKeyException e ) {
			throw new CryptoException( 4, e );
		} catch ( com.sydenor.dsp.module.motor.exception.CertificateException e ) {
			throw new CryptoException( 4, e );
		}
	}

	/**
	 * Determina si las claves privadas se recuperarán en el momento de firmar
	 *
	 * @return true si la clave privada se obtiene en el momento de firmar
	 */
	private boolean isKeyDeferred() {
		return keyDeferred;
	}

	/**
	 * Define que las claves privadas se establezcan on-demand.
	 *
	 * @param keyDeferred true si las claves privadas se obtienen en el momento
	 *                    de firmar
	 */
	protected void setKeyDeferred(boolean keyDeferred) {
		this.keyDeferred = keyDeferred;
	}

	/**
	 * Comprobar si existe clave privada para un certificado en el almacén
	 */
	public final boolean hasPrivateKey( ExtendedCertificate certificate ) {
		boolean found = false;
		try {
			String alias = null;
			Enumeration enumeration = keyStore.aliases();

			while ( enumeration.hasMoreElements() ) {
				alias = (String) enumeration.nextElement();
				if ( keyStore.isKeyEntry( alias ) &&
						certificate.equals( keyStore.getCertificate( alias ) ) ) {
					found = true;
					break;
				}
			}

			// The match already required isKeyEntry, so this returns true whenever found is set.
			if ( found )
				return keyStore.isKeyEntry( alias );
		} catch ( KeyStoreException e ) {
			// Error de acceso al almacén: se considera sin clave privada
		}
		return false;
	}

	public final ExtendedCertificate[] listKeyCertificates() throws CryptoException {
		try {
			ArrayList alList = new ArrayList();
			Enumeration enumeration = keyStore.aliases();
			while ( enumeration.hasMoreElements() ) {
				String s = (String) enumeration.nextElement();
				if ( keyStore.isKeyEntry( s ) ) {
					log.debug( "Alias con certificado y clave privada: " + s );
					alList.add( CertificateSearchEngine.toOwnCertificate( keyStore.getCertificate( s ) ) );
				}
			}
			return (ExtendedCertificate[]) alList.toArray( new ExtendedCertificate[ alList.size() ] );
		} catch ( java.security.KeyStoreException e ) {
			throw new CryptoException( 5, e );
		} catch ( com.sydenor.dsp.module.motor.exception.CertificateException e ) {
			throw new CryptoException( 5, e );
		}
	}

	/**
	 * @return nombre del proveedor del almacén
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * @param string nombre del proveedor del almacén
	 */
	public void setProvider( String string ) {
		provider = string;
	}

	/**
	 * Returns null instead of an empty array when no store is set, as getCertificate does.
	 */
	public final String[] getAliases() throws CryptoException {
		if ( keyStore == null )
			return null;

		java.util.ArrayList alList = new java.util.ArrayList();
		try {
			Enumeration enumeration = keyStore.aliases();
			while ( enumeration.hasMoreElements() ) {
				alList.add( (String) enumeration.nextElement() );
			}
		} catch ( KeyStoreException e ) {
			throw new CryptoException( 5, "getAliasList", e );
		}
		return (String[]) alList.toArray( new String[ alList.size() ] );
	}

	public final Certificate getCertificate( String alias ) throws CryptoException {
		if ( keyStore == null )
			return null;

		try {
			return keyStore.getCertificate( alias );
		} catch ( KeyStoreException e ) {
			throw new CryptoException( 5, "getCertificate by alias: " + alias, e );
		}
	}

	public java.security.KeyStore getKeyStore() {
		return keyStore;
	}

	/**
	 * Esta implementación no realiza ningún filtrado.
	 *
	 * @see com.sydenor.dsp.module.motor.crypto.CertificateSource#listCertificatesFor(String)
	 */
	public ExtendedCertificate[] listCertificatesFor( String contractId ) throws CryptoException {
		return listCertificates();
	}

	/**
	 * Obtiene el passwd del keyStore para acceder a una clave en concreto.
	 * Esta implementación devuelve la misma clave para todo el almacén.
	 * Sobreescribir en otras versiones
	 *
	 * @param alias Alias del keystore
	 * @return El passwd del keyStore
	 */
	protected char[] getAliasPassword(String alias) {
		log.debug("Solicitando contraseña para alias: " + alias);

		return password;
	}

	/**
	 * @return the password or null if unknown
	 */
	protected char[] getPassword() {
		return password;
	}

}
