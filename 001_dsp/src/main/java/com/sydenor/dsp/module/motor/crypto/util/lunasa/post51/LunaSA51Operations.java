/*
 * Performs decryption, raw RSA and DSA signing, keyed-mode signing, credential storage and generic
 * operations on a LunaSA partition through one cached LunaSAAccess51 session held in a static
 * field. Each public operation that needs the device is static synchronized and gets the session
 * from openSession. openSession reuses the session for the same slot and password and otherwise
 * logs out and replaces it; the operation then calls the matching method on the session. Failures
 * are logged and rethrown as LunaSAException: code 3 for cryptographic calls, 4 for addCredential
 * and 7 for runOperation. Failures while building the session start as code 1 but are wrapped
 * again by the caller's catch-all.
 */
package com.sydenor.dsp.module.motor.crypto.util.lunasa.post51;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.lunasa.cache.DerivationKeyMechanism;
import com.sydenor.dsp.module.lunasa.cache.EncryptionKeyMode;
import com.sydenor.dsp.module.lunasa.cache.LunaSAOperationContext;
import com.sydenor.dsp.module.lunasa.cache.TspLunaException;
import com.sydenor.dsp.module.lunasa.cache.post5_1.LunaSAAccess51;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.LunaSAException;

import java.io.IOException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LunaSA51Operations 
{

	private static final Log		logger			= LogFactory.getLog();
	/**
	 * Used only as a monitor in openSession; the public callers already hold the class lock when
	 * they reach it.
	 */
	private static Long		lock			= new Long(
													"9875546");
	/**
	 * Current session, null until the first call. Every slot and password share it, so switching
	 * partitions rebuilds it each time: slot 1, then slot 2, then slot 1 again gives three logins.
	 */
	private static LunaSAAccess51 access = null;

	public static synchronized byte[] decrypt(
			int slot,
			char[] password,
			X509Certificate cert,
			int checkNonFIPS,
			byte[] in) throws LunaSAException
	{
		byte[] data = null;
		try
		{
			// If openSession throws a LunaSAException, such as code 1 from a failed session build,
			// the final catch wraps it again, so the caller sees code 3 with that exception as its
			// cause.
			data = openSession(slot, password).decrypt(
					in,
					cert, 
					checkNonFIPS);
		}
		catch (KeyException ex1)
		{
			logger.error("Error al realizar el descifrado: " + ex1.getMessage());
			throw new LunaSAException(
					3,
					ex1);
		}
		catch (NoSuchAlgorithmException ex2)
		{
			logger.error("Error al realizar el descifrado: " + ex2.getMessage());
			throw new LunaSAException(
					3,
					ex2);
		}
		catch (NoSuchProviderException ex3)
		{
			logger.error("Error al realizar el descifrado: " + ex3.getMessage());
			throw new LunaSAException(
					3,
					ex3);
		}
		catch (NoSuchPaddingException ex4)
		{
			logger.error("Error al realizar el descifrado: " + ex4.getMessage());
			throw new LunaSAException(
					3,
					ex4);
		}
		catch (IllegalStateException ex5)
		{
			logger.error("Error al realizar el descifrado: " + ex5.getMessage());
			throw new LunaSAException(
					3,
					ex5);
		}
		catch (IllegalBlockSizeException ex6)
		{
			logger.error("Error al realizar el descifrado: " + ex6.getMessage());
			throw new LunaSAException(
					3,
					ex6);
		}
		catch (BadPaddingException ex7)
		{
			logger.error("Error al realizar el descifrado: " + ex7.getMessage());
			throw new LunaSAException(
					3,
					ex7);
		}
		catch (Exception ex)
		{
			logger.error("Error al realizar el descifrado: " + ex.getMessage());
			throw new LunaSAException(
					3,
					ex);
		}
		return data;
	}

	public static synchronized byte[] signRsaRaw(
			int slot,
			char[] password,
			int checkNonFIPS,
			byte[] in,
			DigestAlgorithm mode,
			X509Certificate certificate) throws LunaSAException
	{
		byte[] signatureValue = null;
		try
		{
			byte[] digestInfoMessageBytes;
			try
			{
				// in is the hash to sign; encodeDigestInfo wraps it in a DigestInfo for mode, and
				// the session then signs that encoded structure with raw RSA.
				digestInfoMessageBytes = CryptoUtils.encodeDigestInfo(
						in,
						mode);
			}
			catch (IOException ex)
			{
				logger.error("Error al recuperar el DigetsInfo del hash que se ha de firmar: "  + ex.getMessage());
				// The outer catch-all catches this LunaSAException again, so the error is logged
				// twice and the caller receives a code 3 that wraps this code 3.
				throw new LunaSAException(
						3,
						ex);
			}
			signatureValue = openSession(slot, password).signRSARAW(
					digestInfoMessageBytes,
					checkNonFIPS,
					certificate);
		}
		catch (KeyException ex1)
		{
			logger.error("Error al realizar la firma: " + ex1.getMessage());
			throw new LunaSAException(
					3,
					ex1);
		}
		catch (NoSuchAlgorithmException ex2)
		{
			logger.error("Error al realizar la firma: " + ex2.getMessage());
			throw new LunaSAException(
					3,
					ex2);
		}
		catch (NoSuchProviderException ex3)
		{
			logger.error("Error al realizar la firma: " + ex3.getMessage());
			throw new LunaSAException(
					3,
					ex3);
		}
		catch (IllegalStateException ex4)
		{
			logger.error("Error al realizar la firma: " + ex4.getMessage());
			throw new LunaSAException(
					3,
					ex4);
		}
		catch (Exception ex)
		{
			logger.error("Error al realizar la firma: " + ex.getMessage());
			throw new LunaSAException(
					3,
					ex);
		}
		return signatureValue;
	}

	public static synchronized byte[] signDsaRaw(
			int slot,
			char[] password,
			int checkNonFIPS,
			byte[] in,
			DigestAlgorithm mode,
			X509Certificate cert) throws LunaSAException
	{
		byte[] data = null;
		try
		{
			// Checked before openSession, so any mode other than DigestAlgorithm.SHA1 leaves the
			// cached session untouched. The exception thrown here is rewrapped by the final catch
			// as code 3, with this one as its cause.
			if (mode != DigestAlgorithm.SHA1)
			{
				throw new LunaSAException(
						3,
						new IllegalArgumentException(
								"can't mix DSA with anything but SHA1"));
			}
			data = openSession(slot, password).signDSARaw(
					cert,
					checkNonFIPS,
					in);
		}
		catch (NoSuchAlgorithmException ex2)
		{
			logger.error("Error al realizar la firma: " + ex2.getMessage());
			throw new LunaSAException(
					3,
					ex2);
		}
		catch (NoSuchProviderException ex3)
		{
			logger.error("Error al realizar la firma: " + ex3.getMessage());
			throw new LunaSAException(
					3,
					ex3);
		}
		catch (KeyException ex1)
		{
			logger.error("Error al realizar la firma: " + ex1.getMessage());
			throw new LunaSAException(
					3,
					ex1);
		}
		catch (SignatureException ex4)
		{
			logger.error("Error al realizar la firma: " + ex4.getMessage());
			throw new LunaSAException(
					3,
					ex4);
		}
		catch (Exception ex)
		{
			logger.error("Error al realizar la firma: " + ex.getMessage());
			throw new LunaSAException(
					3,
					ex);
		}
		return data;
	}

	// Reuses the cached session for the same slot and password; otherwise replaces it with a new logged-in one.
	private static LunaSAAccess51 openSession(
			int slot,
			char[] password) throws LunaSAException, TspLunaException
	{
		LunaSAAccess51 ret = null;
		// First call: build the session and log in. If the constructor throws, access stays null
		// and the next call tries again.
		if (access == null)
		{
			// Only called from the synchronized operations, so one caller at a time tests and
			// builds the session.
			synchronized(lock)
			{
				try
				{
					access = new LunaSAAccess51(
							slot,
							password);
				}
				catch (Exception e)
				{
					throw new LunaSAException(1,e);
				}
					
				// If login fails, access already holds the new session; a later call with the same
				// slot and password reaches the isLogin check below and retries the login.
				access.login();
			}
			ret = access;
		}
		else
		{
			// Arrays.equals compares the char contents, so a different array holding the same
			// password still reuses the session.
			if(slot == access.getSlot() && Arrays.equals(
					password,
					access.getPswd()))
			{
				synchronized(lock)
				{
					// A session that is no longer logged in is logged in again rather than
					// rebuilt.
					if(!access.isLogin())
						access.login();
					ret = access;
				}
			}
			else
			{
				synchronized(lock)
				{
					// logout() is called on the old session before the new one is built. If the
					// constructor then throws, access still refers to that old session and the
					// error surfaces as code 1.
					access.logout();
					try
					{
						access = new LunaSAAccess51(
								slot,
								password);
					}
					catch (Exception e)
					{
						throw new LunaSAException(1,e);
					}
					access.login();
					ret =  access;
				}
			}
		}
		return ret;
	}

	public static synchronized byte[][] signRawPkp(
			int slot,
			char[] password,
			byte[][] in,
			byte[] extraBytes,
			EncryptionKeyMode mode,
			int checkNonFIPS,
			DerivationKeyMechanism derivationKeyMechanism,
			byte[] IV) throws LunaSAException
	{
		byte[][] ret = null;
		try
		{
			// Same error mapping as decrypt: every failure, including one from openSession,
			// becomes code 3.
			ret = openSession(slot, password).signRawPkp(
					in,
					extraBytes,
					mode,
					checkNonFIPS,
					derivationKeyMechanism,
					IV);
		}
		catch (KeyException ex1)
		{
			logger.error("Error al realizar la firma: " + ex1.getMessage());
			throw new LunaSAException(
					3,
					ex1);
		}
		catch (NoSuchAlgorithmException ex2)
		{
			logger.error("Error al realizar la firma: " + ex2.getMessage());
			throw new LunaSAException(
					3,
					ex2);
		}
		catch (NoSuchProviderException ex3)
		{
			logger.error("Error al realizar la firma: " + ex3.getMessage());
			throw new LunaSAException(
					3,
					ex3);
		}
		catch (NoSuchPaddingException ex4)
		{
			logger.error("Error al realizar la firma: " + ex4.getMessage());
			throw new LunaSAException(
					3,
					ex4);
		}
		catch (IllegalStateException ex5)
		{
			logger.error("Error al realizar la firma: " + ex5.getMessage());
			throw new LunaSAException(
					3,
					ex5);
		}
		catch (IllegalBlockSizeException ex6)
		{
			logger.error("Error al realizar la firma: " + ex6.getMessage());
			throw new LunaSAException(
					3,
					ex6);
		}
		catch (BadPaddingException ex7)
		{
			logger.error("Error al realizar la firma: " + ex7.getMessage());
			throw new LunaSAException(
					3,
					ex7);
		}
		catch (Exception ex)
		{
			logger.error("Error al realizar la firma: " + ex.getMessage());
			throw new LunaSAException(
					3,
					ex);
		}
		return ret;
	}

	/**
	 * Not synchronized and needs no session; LunaSAVersionDelegate wraps any failure from it as
	 * code 5.
	 */
	public static PrivateKey getPrivateKey(int slot)
	{
		return LunaSAAccess51.getPrivateKey(slot);
	}

	public static String getJcaProvider()
	{
		return LunaSAAccess51.getJCAProvider();
	}

	public static String getJceProvider()
	{
		return LunaSAAccess51.getJCEProvider();
	}

	public static synchronized void addCredential(
			int slot,
			char[] password,
			String label,
			X509Certificate cert,
			PrivateKey privKey) throws LunaSAException
	{
		try
		{
			// Failures are not logged here; any exception, including one from openSession, becomes
			// code 4.
			openSession(slot, password).addCredential(cert, privKey, label);
		}
		catch (Exception e)
		{
			throw new LunaSAException(4,e);
		}
	}

	public static synchronized void runOperation(int slot, char[] password, LunaSAOperationContext context) throws LunaSAException
	{
		try
		{
			// Any failure becomes code 7, again without logging.
			openSession(slot, password).callOperation(context);
		}
		catch (Exception e)
		{
			throw new LunaSAException(7,e);
			
		}
	}

}
