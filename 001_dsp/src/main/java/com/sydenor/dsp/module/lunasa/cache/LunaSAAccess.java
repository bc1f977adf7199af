package com.sydenor.dsp.module.lunasa.cache;

import java.security.AuthProvider;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Sesión con una partición LunaSA a través del proveedor PKCS#11 del JDK
 * (SunPKCS11). La partición es el slot PKCS#11 indicado; la biblioteca
 * PKCS#11 se toma de la propiedad del sistema
 * EAS_TSP_LUNASA_PKCS11_LIBRARY, y los slots de las particiones de
 * EAS_TSP_LUNASA_SLOTS (lista separada por comas). Los objetos de la
 * partición se identifican por su posición (manejador) en la lista de alias
 * leída con getSlotInfo.
 */
public abstract class LunaSAAccess {

	/** Propiedad con la ruta de la biblioteca PKCS#11. */
	public static final String LIBRARY_PROPERTY = "EAS_TSP_LUNASA_PKCS11_LIBRARY";

	/** Propiedad con los slots de las particiones. */
	public static final String SLOTS_PROPERTY = "EAS_TSP_LUNASA_SLOTS";

	/** Biblioteca PKCS#11 del cliente LunaSA. */
	public static final String DEFAULT_LIBRARY = "/usr/safenet/lunaclient/lib/libCryptoki2_64.so";

	/** Proveedores configurados, por slot. */
	private static final Map providers = new HashMap();

	/** Almacenes abiertos (con sesión iniciada), por slot. */
	private static final Map keyStores = new HashMap();

	private int slot;
	private char[] pswd;
	/**
	 * A non-null keyStore means this instance is logged in; isLogin relies on that.
	 */
	private KeyStore keyStore = null;

	/** Alias de la partición leídos con getSlotInfo; su posición es el manejador. */
	private List aliases = new ArrayList();

	/** Errores de lectura de objetos pendientes de registrar. */
	private List errorList = new ArrayList();

	private final LogLunaSA log;

	protected LunaSAAccess(int slot, char[] pswd) {
		this.slot = slot;
		this.pswd = pswd;
		this.log = GestorVersionLunaSA.getLog(getClass().getName());
	}

	private void debug(String message) {
		if (log != null && log.isDebugOn()) {
			log.logDebug(message);
		}
	}

	/**
	 * @return proveedor PKCS#11 del slot (se configura la primera vez).
	 */
	protected static synchronized Provider getProvider(int slot) throws TspLunaException {
		// The map is keyed by slot, so all instances on the same slot share one provider.
		Integer key = new Integer(slot);
		Provider provider = (Provider) providers.get(key);
		if (provider == null) {
			Provider base = Security.getProvider("SunPKCS11");
			if (base == null) {
				throw new TspLunaException("Proveedor SunPKCS11 no disponible");
			}
			String library = System.getProperty(LIBRARY_PROPERTY, DEFAULT_LIBRARY);
			try {
				// The leading "--" makes configure read the argument as inline configuration, not
				// as a file path. For slot 1 the configuration is "--name=LunaSA-1", then the
				// library line, then "slot=1".
				provider = base.configure("--name=LunaSA-" + slot + "\nlibrary=" + library + "\nslot=" + slot + "\n");
			}
			catch (RuntimeException e) {
				// configure reports failures as runtime exceptions; they are wrapped so callers
				// only handle TspLunaException.
				throw new TspLunaException("No se puede acceder al slot " + slot + " con " + library + ": "
						+ e.getMessage(), e);
			}
			providers.put(key, provider);
			// Se instala (al final de la lista) para que JCA/JSSE encuentren las
			// operaciones de las claves de la partición, como el proveedor de LunaSA.
			Security.addProvider(provider);
		}
		return provider;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		// The open session belongs to the old slot, so it is closed before the slot changes.
		// Setting the same slot keeps the session.
		if (slot != this.slot) {
			logout();
			this.slot = slot;
		}
	}

	public char[] getPswd() {
		return pswd;
	}

	public void setPswd(char[] pswd) {
		this.pswd = pswd;
	}

	public boolean isLogin() {
		return keyStore != null;
	}

	/**
	 * Inicia sesión en la partición con su PIN.
	 */
	public void login() throws TspLunaException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS11", getProvider(slot));
			// Loading with a null stream and the PIN performs the token login.
			ks.load(null, pswd);
			// keyStore is assigned only after load succeeds, so a failed login leaves isLogin
			// false.
			keyStore = ks;
			synchronized (LunaSAAccess.class) {
				// The static getPrivateKey methods look the store up here. A later login on the
				// same slot replaces the entry.
				keyStores.put(new Integer(slot), ks);
			}
			debug("Sesión iniciada en el slot " + slot);
		}
		catch (TspLunaException e) {
			// Rethrown unchanged so that a getProvider error is not wrapped a second time.
			throw e;
		}
		catch (Exception e) {
			throw new TspLunaException("Error de inicio de sesión en el slot " + slot + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Cierra la sesión de la partición.
	 */
	public void logout() {
		if (keyStore == null) {
			return;
		}
		// Cleared first, so the instance counts as logged out even if the provider logout fails.
		keyStore = null;
		synchronized (LunaSAAccess.class) {
			keyStores.remove(new Integer(slot));
			Provider provider = (Provider) providers.get(new Integer(slot));
			// The provider is shared per slot, so its logout also ends the session for other
			// instances on the same slot.
			if (provider instanceof AuthProvider) {
				try {
					((AuthProvider) provider).logout();
				}
				catch (Exception e) {
					// Logout errors are not thrown; they wait in errorList until getErrorListToLog
					// collects them.
					errorList.add(e);
				}
			}
		}
		debug("Sesión cerrada en el slot " + slot);
	}

	private KeyStore getKeyStore() throws TspLunaException {
		if (keyStore == null) {
			// The session is opened lazily on first use.
			login();
		}
		return keyStore;
	}

	/**
	 * Lee la lista de objetos de la partición.
	 */
	public void getSlotInfo() throws TspLunaException {
		try {
			// A handle is a position in this list. Handles stay meaningful only until the
			// partition's objects change, for example after addCredential.
			aliases = Collections.list(getKeyStore().aliases());
			debug("Objetos en el slot " + slot + ": " + aliases.size());
		}
		catch (GeneralSecurityException e) {
			throw new TspLunaException("Error leyendo los objetos del slot " + slot, e);
		}
	}

	/**
	 * @return errores de lectura pendientes; la lista se vacía.
	 */
	public List getErrorListToLog() {
		// The list is swapped rather than cleared, so later errors do not alter the list returned
		// here.
		List result = errorList;
		errorList = new ArrayList();
		return result;
	}

	/**
	 * Copia los alias de las claves privadas: manejador -&gt; alias.
	 */
	public void copyPrivateKeys(Hashtable privateKeys) {
		// The copy methods use the keyStore field directly and do not log in. Per-entry failures
		// are collected in errorList instead of stopping the loop. Without a prior getSlotInfo the
		// alias list is empty and nothing is copied.
		for (int i = 0; i < aliases.size(); i++) {
			try {
				if (keyStore.isKeyEntry((String) aliases.get(i))) {
					privateKeys.put(new Integer(i), aliases.get(i));
				}
			}
			catch (Exception e) {
				errorList.add(e);
			}
		}
	}

	/**
	 * Copia las claves públicas de los certificados.
	 */
	public void copyPublicKeys(Vector publicKeys) {
		// Public keys are added in alias order without their handles.
		for (int i = 0; i < aliases.size(); i++) {
			try {
				Certificate certificate = keyStore.getCertificate((String) aliases.get(i));
				if (certificate != null) {
					publicKeys.add(certificate.getPublicKey());
				}
			}
			catch (Exception e) {
				errorList.add(e);
			}
		}
	}

	/**
	 * Copia los certificados: manejador -&gt; certificado.
	 */
	public void copyCertificates(Hashtable certificates) {
		for (int i = 0; i < aliases.size(); i++) {
			try {
				Certificate certificate = keyStore.getCertificate((String) aliases.get(i));
				if (certificate != null) {
					certificates.put(new Integer(i), certificate);
				}
			}
			catch (Exception e) {
				errorList.add(e);
			}
		}
	}

	/**
	 * Copia los certificados con clave privada: certificado -&gt; manejador de
	 * la clave.
	 */
	public void copyCertsWithPrivateKey(Hashtable certsWithPrivateKey) {
		for (int i = 0; i < aliases.size(); i++) {
			try {
				String alias = (String) aliases.get(i);
				Certificate certificate = keyStore.getCertificate(alias);
				if (certificate != null && keyStore.isKeyEntry(alias)) {
					// Entries are keyed by certificate, so if two aliases hold equal certificates
					// the later handle replaces the earlier one.
					certsWithPrivateKey.put(certificate, new Integer(i));
				}
			}
			catch (Exception e) {
				errorList.add(e);
			}
		}
	}

	/**
	 * @return clave privada de la partición que corresponde al certificado.
	 */
	protected PrivateKey findPrivateKey(X509Certificate certificate) throws KeyException, TspLunaException {
		KeyStore ks = getKeyStore();
		try {
			// Entries match by comparing full certificate encodings, not by subject or serial.
			for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
				String alias = (String) e.nextElement();
				Certificate entry = ks.getCertificate(alias);
				if (ks.isKeyEntry(alias) && entry != null
						&& Arrays.equals(entry.getEncoded(), certificate.getEncoded())) {
					// No key password is passed; the logged-in session gives access to the key.
					return (PrivateKey) ks.getKey(alias, null);
				}
			}
		}
		catch (GeneralSecurityException e) {
			throw new KeyException("Error buscando la clave privada: " + e.getMessage(), e);
		}
		throw new KeyException("No hay clave privada en el slot " + slot + " para el certificado "
				+ certificate.getSubjectDN().getName());
	}

	/**
	 * Descifra con la clave privada del certificado (RSA PKCS#1 v1.5).
	 */
	public byte[] decrypt(byte[] data, X509Certificate certificate, int mode) throws KeyException,
			NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, TspLunaException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", getProvider(slot));
		cipher.init(Cipher.DECRYPT_MODE, findPrivateKey(certificate));
		return cipher.doFinal(data);
	}

	/**
	 * Firma RSA en bruto (PKCS#1 v1.5) de un DigestInfo ya codificado.
	 */
	public byte[] signRSARAW(byte[] digestInfo, int mode, X509Certificate certificate) throws KeyException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException, TspLunaException {
		// NONEwithRSA pads the input exactly as given. The caller must pass a complete DigestInfo
		// (algorithm identifier plus hash), not a bare hash.
		Signature signature = Signature.getInstance("NONEwithRSA", getProvider(slot));
		signature.initSign(findPrivateKey(certificate));
		signature.update(digestInfo);
		return signature.sign();
	}

	/**
	 * Firma DSA de un resumen ya calculado.
	 */
	public byte[] signDSARaw(X509Certificate certificate, int mode, byte[] digest) throws NoSuchAlgorithmException,
			NoSuchProviderException, KeyException, SignatureException, TspLunaException {
		// With NONEwithDSA the input is the digest itself; no hashing is done here.
		Signature signature = Signature.getInstance("NONEwithDSA", getProvider(slot));
		signature.initSign(findPrivateKey(certificate));
		signature.update(digest);
		return signature.sign();
	}

	/**
	 * Guarda en la partición una clave privada con su certificado.
	 */
	public void addCredential(X509Certificate certificate, PrivateKey key, String alias) throws TspLunaException {
		try {
			// The chain holds only the given certificate. The alias snapshot from getSlotInfo is
			// not refreshed.
			getKeyStore().setKeyEntry(alias, key, null, new Certificate[] { certificate });
		}
		catch (GeneralSecurityException e) {
			throw new TspLunaException("Error guardando la credencial " + alias + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Ejecuta una operación con la sesión de la partición iniciada.
	 */
	public void callOperation(LunaSAOperationContext context) throws Exception {
		// This only makes sure the session is open; the context is not handed the key store.
		getKeyStore();
		context.execute();
	}

	/**
	 * @return slot de la partición con la etiqueta indicada.
	 */
	public static int getSlotHandle(String label) throws Exception {
		Hashtable partitions = getPartitionsInfo();
		for (Enumeration e = partitions.keys(); e.hasMoreElements();) {
			Integer slot = (Integer) e.nextElement();
			// Labels are slot numbers as text, so label "2" matches slot 2 when that slot is
			// listed in the property.
			if (partitions.get(slot).equals(label)) {
				return slot.intValue();
			}
		}
		throw new TspLunaException("No existe la partición " + label);
	}

	/**
	 * @return particiones configuradas: slot -&gt; etiqueta.
	 */
	public static Hashtable getPartitionsInfo() throws Exception {
		Hashtable result = new Hashtable();
		// Both comma and space act as separators, so "1, 2,3" gives slots 1, 2 and 3. An unset
		// property gives no partitions, and a non-numeric token throws NumberFormatException.
		StringTokenizer slots = new StringTokenizer(System.getProperty(SLOTS_PROPERTY, ""), ", ");
		while (slots.hasMoreTokens()) {
			int slot = Integer.parseInt(slots.nextToken());
			result.put(new Integer(slot), getTokenLabel(slot));
		}
		return result;
	}

	/**
	 * @return etiqueta de la partición: su número de slot.
	 */
	public static String getTokenLabel(int slot) {
		return String.valueOf(slot);
	}

	/**
	 * @return primera clave privada de la partición abierta en el slot, o null.
	 */
	public static synchronized PrivateKey getPrivateKey(int slot) {
		// This only sees stores registered by a login on some instance. It returns null when the
		// slot has no open session.
		KeyStore ks = (KeyStore) keyStores.get(new Integer(slot));
		if (ks == null) {
			return null;
		}
		try {
			for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
				String alias = (String) e.nextElement();
				if (ks.isKeyEntry(alias)) {
					return (PrivateKey) ks.getKey(alias, null);
				}
			}
		}
		catch (GeneralSecurityException e) {
			// Read errors are reported the same way as a missing key.
			return null;
		}
		return null;
	}

	/**
	 * @return clave privada con el manejador indicado en la partición abierta
	 *         en el slot.
	 */
	public static synchronized PrivateKey getPrivateKey(int slot, int handle) throws KeyException {
		KeyStore ks = (KeyStore) keyStores.get(new Integer(slot));
		if (ks == null) {
			throw new KeyException("No hay sesión abierta en el slot " + slot);
		}
		try {
			// The alias list is re-read here, so handles from copyPrivateKeys match only if the
			// store returns the same aliases in the same order.
			List all = Collections.list(ks.aliases());
			if (handle < 0 || handle >= all.size() || !ks.isKeyEntry((String) all.get(handle))) {
				throw new KeyException("No existe la clave privada " + handle + " en el slot " + slot);
			}
			return (PrivateKey) ks.getKey((String) all.get(handle), null);
		}
		catch (GeneralSecurityException e) {
			throw new KeyException(e.getMessage(), e);
		}
	}

	public static String getJCAProvider() {
		return "SunPKCS11";
	}

	public static String getJCEProvider() {
		// This returns the PKCS#11 library path, with the same default that getProvider uses.
		return System.getProperty(LIBRARY_PROPERTY, DEFAULT_LIBRARY);
	}
}
