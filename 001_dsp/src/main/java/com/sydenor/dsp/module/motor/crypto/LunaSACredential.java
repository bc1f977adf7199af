package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.lunasa.cache.LunaSAAccess;
import com.sydenor.dsp.module.lunasa.cache.LunaSAOperationContext;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.lunasa.LunaSAVersionDelegate;
import com.sydenor.dsp.module.motor.crypto.util.lunasa.LunaSAVersionRouter;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.LunaSAException;

import java.security.KeyException;
import java.security.PrivateKey;

/**
 * Credencial de una clave privada de una partición LunaSA (LunaSAStore). Las
 * operaciones se hacen en la partición, con su PIN, por el acceso de una
 * sola partición (LunaSAVersionDelegate) o el de varias
 * (LunaSAVersionRouter) según LunaSAStore.isSinglePartitionMode().
 */
public class LunaSACredential extends LunaPrivateCredential {

	private static final Log log = LogFactory.getLog();

	/** Manejador de la clave privada en la partición. */
	private final int objectHandle;

	public LunaSACredential(LunaSAStore store, ExtendedCertificate certificate, ExtendedCertificate[] chain,
			int objectHandle) throws CryptoException {
		// getStore casts source to LunaSAStore. This constructor is what guarantees that cast
		// holds.
		super(store);
		this.certificate = certificate;
		// The chain is set through the setter, so a subclass override of setCertificateChain still
		// applies.
		setCertificateChain(chain);
		this.objectHandle = objectHandle;
	}

	private LunaSAStore getStore() {
		return (LunaSAStore) source;
	}

	public int getObjectHandle() {
		return objectHandle;
	}

	/**
	 * Firma un resumen con la clave de la partición (RSA PKCS#1 o DSA).
	 */
	public byte[] signDigest(byte[] digest, DigestAlgorithm digestAlgorithm) throws CryptoException {
		// The digest length, key usage and dates are all checked before the partition is
		// contacted. An unusable credential never reaches the device.
		checkDigest(digest, digestAlgorithm);
		try {
			validateKeyUsage();
		}
		catch (CryptoException e) {
			// CryptoException passes through unchanged. Date, parse and certificate exceptions are
			// wrapped with code 2.
			throw e;
		}
		catch (Exception e) {
			throw new CryptoException(2, e);
		}
		LunaSAStore store = getStore();
		try {
			// Only "DSA" takes the DSA path. Any other key algorithm is signed as RSA.
			if ("DSA".equals(getKeyAlgorithm())) {
				// The mode is read on every call, so changing it affects existing credentials.
				if (LunaSAStore.isSinglePartitionMode()) {
					return LunaSAVersionDelegate.signDsaRaw(store.getSlot(), store.getPassword(), 0, digest,
							digestAlgorithm, certificate);
				}
				return LunaSAVersionRouter.signDsaRaw(store.getSlot(), store.getPassword(), 0, digest,
						digestAlgorithm, certificate);
			}
			if (LunaSAStore.isSinglePartitionMode()) {
				return LunaSAVersionDelegate.signRsaRaw(store.getSlot(), store.getPassword(), 0, digest,
						digestAlgorithm, certificate);
			}
			return LunaSAVersionRouter.signRsaRaw(store.getSlot(), store.getPassword(), 0, digest, digestAlgorithm,
					certificate);
		}
		catch (LunaSAException e) {
			throw new CryptoException(2, e);
		}
	}

	/**
	 * Descifra con la clave de la partición.
	 */
	public byte[] decryptData(byte[] data) throws CryptoException {
		// Unlike signDigest, this method does no key usage or date checks before decrypting.
		LunaSAStore store = getStore();
		try {
			if (LunaSAStore.isSinglePartitionMode()) {
				return LunaSAVersionDelegate.decrypt(store.getSlot(), store.getPassword(), certificate, 0, data);
			}
			return LunaSAVersionRouter.decrypt(store.getSlot(), store.getPassword(), certificate, 0, data);
		}
		catch (LunaSAException e) {
			throw new CryptoException(7, e);
		}
	}

	/**
	 * @return la clave privada de la partición (requiere la sesión iniciada:
	 *         usar dentro de callOperation2).
	 */
	public PrivateKey getPrivateKey() throws CryptoException {
		try {
			// The key is looked up by slot and object handle. It is only usable with the partition
			// session open.
			return LunaSAAccess.getPrivateKey(getStore().getSlot(), objectHandle);
		}
		catch (KeyException e) {
			throw new CryptoException(4, e);
		}
	}

	/**
	 * Keys from getPrivateKey are usable only while this call holds the partition session open.
	 */
	public void callOperation2(LunaSAOperationContext context) throws LunaSAException {
		LunaSAStore store = getStore();
		log.debug("Operación LunaSA en la partición " + store.getPartitionLabel());
		if (LunaSAStore.isSinglePartitionMode()) {
			LunaSAVersionDelegate.runOperation(store.getSlot(), store.getPassword(), context);
		}
		else {
			LunaSAVersionRouter.runOperation(store.getSlot(), store.getPassword(), context);
		}
	}
}
