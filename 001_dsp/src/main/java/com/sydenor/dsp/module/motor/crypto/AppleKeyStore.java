package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.StringTransform;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.Provider;
import java.security.Security;

/**
 * KeyStore que recoge el contenido del llavero de Apple (KeychainStore)
 */
public class AppleKeyStore extends JceKeyStore {
	private final Log log = LogFactory.getLog();
	private final static Log LOG = LogFactory.getLog();
	/**
	 * By default every key in the keychain is asked for with the password "-", whatever the alias.
	 */
	private StringTransform passwordProvider = new StringTransform() {
		public String transform(String alias) throws RuntimeException {
			LOG.debug("Solicitando contraseña para alias: " + alias);
			return "-";
		}
	};

	public static final String APPLE_PROVIDER_CLASS = "com.apple.crypto.provider.Apple";
	public static final String APPLE_SECURITY_PROVIDER = "apple.security.AppleProvider";

	/**
	 * Same class name as APPLE_SECURITY_PROVIDER, so the alternative value is no different.
	 */
	public static final String APPLE_SECURITY_PROVIDER_ALT = "apple.security.AppleProvider";
	private static final String KEYCHAIN_TYPE = "KeychainStore";

	private static String providerName = null;
	private static String initError = null;

	static {
		// The com.apple provider is tried only when the apple.security provider cannot be
		// installed; initError is set only if both fail, and each constructor then throws it.
		if (!installAppleSecurityProvider()) {
			Provider provider;
			try {
				// Try to load this class
				provider = (Provider) Class.forName(APPLE_PROVIDER_CLASS).newInstance();
				providerName = provider.getName();
				Security.addProvider(provider);
				LOG.info("Instanciado el proveedor criptográfico de Apple: " + providerName);
			} catch (Exception e) {
				initError = e.getMessage();
				if (initError == null)
					initError = "Unable to add " + APPLE_PROVIDER_CLASS;
				LOG.error("Error añadiendo proveedor criptográfico Apple: " + initError);
				e.printStackTrace();
			}
		}

	}

	public static final String JVM_ROOT_PATH = "/System/Library/Java/JavaVirtualMachines/";
	public static final String JVM_HOME_SUFFIX = "/Contents/Home/lib/ext/";

	/**
	 * Verificar que el proveedor para Apple está instalado, instalándolo si no lo está
	 *
	 * @return true si el proveedor está disponible
	 */
	public static boolean installAppleSecurityProvider() {
		boolean result = false;
		try {
			// getProvider looks up a provider name, while the constant is a class name; if the
			// lookup fails the class is created and added again.
			if (Security.getProvider(APPLE_SECURITY_PROVIDER) == null) {
				Provider p = (Provider) Class.forName(APPLE_SECURITY_PROVIDER).newInstance();
				providerName = p.getName();
				Security.addProvider(p);
			} else {
				// El proveedor ya estaba instalado
				providerName = APPLE_SECURITY_PROVIDER;
			}
			LOG.info("Instanciado el proveedor criptográfico de Oracle: " + providerName);
			result = true;
		} catch (Exception e) {
			LOG.info( "No se ha podido añadir el proveedor criptográfico Apple Oracle: " + providerName );
		}
		return result;
	}

	public AppleKeyStore(String keyStorePath, char[] password) throws CryptoException {
		// Si no se ha podido instalar el proveedor, lanzar excepciones al construir instancias
		if (initError != null) {
			log.error(initError);
			throw new CryptoException(3, initError);
		} else {
			log.debug("KeyStorePath=" + keyStorePath);
			try {
				// A null path loads the keychain with no stream, as KeychainStore allows; the
				// provider name may be null, and then the type is looked up among all providers.
				loadKeyStore(KEYCHAIN_TYPE, keyStorePath == null ? null : new FileInputStream(keyStorePath), password,
						providerName);
			} catch (FileNotFoundException e) {
				throw new CryptoException(3, e);
			}
			// No acceder a la clave privada hasta el momento de la firma
			setKeyDeferred(true);
		}
	}

	public AppleKeyStore() throws CryptoException {
		this(null, null);
	}

	/**
	 * Recupera la contraseña cuando se accede a una clave en concreto
	 *
	 * @return la contraseña de la clave
	 */
	@Override
	protected char[] getAliasPassword(String alias) {
		log.debug("Solicitando contraseña para alias: " + alias);
		// Si no hay proveedor de contraseñas, usar la misma para todas las claves
		if (passwordProvider != null) {
			String password = passwordProvider.transform(alias);

			return password == null ? null : password.toCharArray();
		} else {
			return getPassword();
		}
	}

	/**
	 * @param passwordProvider the passwordProvider to set
	 */
	public void setPasswordProvider(StringTransform passwordProvider) {
		this.passwordProvider = passwordProvider;
	}

}
