/*
 * Offers the same device operations without the session cache, through one process-wide
 * LunaSAAccess44 held in a static field. Each public operation is static synchronized on the class
 * and gets the session from getSession. getSession builds and logs in a new session when none
 * exists, logs out and replaces it when the slot or password differ, and otherwise reuses it,
 * logging in again only if it is logged out. Calls that alternate between slots or passwords
 * therefore reopen the session each time. Failures become LunaSAException code 1 (session
 * creation), 3 (crypto), 4 (credential import) or 7 (generic operation), though the catch-all
 * blocks can rewrap codes.
 */
package com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51;

import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.lunasa.cache.LunaSAOperationContext;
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

public class LunaSAOperations {
	private static final com.sydenor.dsp.base.utils.log.Log log = LogFactory.getLog();
	/**
	 * Monitor object used only inside getSession around building or refreshing the shared session.
	 */
	private static Long lock = new Long("9875546");
	
	/**
	 * The single session shared by every operation; it tracks the last slot and password used.
	 */
	private static com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 session = null;
	/**
	 * The final catch-all also catches the LunaSAException from getSession, so a session-creation
	 * failure reaches the caller rewrapped as code 3, not code 1.
	 */
	public static synchronized byte[] decrypt5(int slot, char[] pswd, 
			X509Certificate encrypt_certificate, int tipoCifrado, byte[] textoCifrado)  throws LunaSAException
	{
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try {
			luna = getSession(slot, pswd);
			byte[] textoDescifrado = luna.decrypt(textoCifrado, encrypt_certificate, tipoCifrado);
			return textoDescifrado;
		} catch (KeyException e) {
			String error = e.getMessage();
			log.error("Error al realizar el descifrado: "+error);
			throw new LunaSAException(3,e);
		} catch (NoSuchAlgorithmException e) {
			String error = e.getMessage();
			log.error("Error al realizar el descifrado: "+error);
			throw new LunaSAException(3,e);
		} catch (NoSuchProviderException e) {
			String error = e.getMessage();
			log.error("Error al realizar el descifrado: "+error);
			throw new LunaSAException(3,e);
		} catch (NoSuchPaddingException e) {
			String error = e.getMessage();
			log.error("Error al realizar el descifrado: "+error);
			throw new LunaSAException(3,e);
		} catch (IllegalStateException e) {
			String error = e.getMessage();
			log.error("Error al realizar el descifrado: "+error);
			throw new LunaSAException(3,e);
		} catch (IllegalBlockSizeException e) {
			String error = e.getMessage();
			log.error("Error al realizar el descifrado: "+error);
			throw new LunaSAException(3,e);
		} catch (BadPaddingException e) {
			String error = e.getMessage();
			log.error("Error al realizar el descifrado: "+error);
			throw new LunaSAException(3,e);
		} catch (Exception e) {
			String error = e.getMessage();
			log.error("Error al realizar el descifrado: "+error);
			throw new LunaSAException(3,e);
		}
		
	}
	
	/**
	 * The DigestInfo is built after the session is obtained, under the class lock. An IOException
	 * becomes code 3 there, and that exception is caught by the outer catch-all and wrapped again
	 * with code 3.
	 */
	public static synchronized byte[] signRsa(int slot, char[] pswd,
			int tipoPadding, byte[] textoFirmar, DigestAlgorithm alg, X509Certificate encrypt_certificate) throws LunaSAException 
	{
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try {
			luna = getSession(slot, pswd);
			byte[] textFirmado = null;
			try {
				textFirmado = CryptoUtils.encodeDigestInfo(textoFirmar, alg);
			} catch (IOException e) {
				String error = e.getMessage();
				log.error("Error al recuperar el DigetsInfo del hash que se ha de firmar: "+error);
				throw new LunaSAException(3,e);
			}
			byte[] textoFirmado = luna.signRSARAW(textFirmado, tipoPadding, encrypt_certificate);
			return textoFirmado;
		} catch (KeyException e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		} catch (NoSuchAlgorithmException e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		} catch (NoSuchProviderException e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		} catch (IllegalStateException e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		} catch (Exception e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		}
		
	}

	public static synchronized byte[] signDsa(int slot, char[] pswd, int tipoFirma, byte[] textoFirmar, DigestAlgorithm alg,
			X509Certificate encrypt_certificate) throws LunaSAException {
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try {
			// The SHA1 check sits inside the try, so its LunaSAException is caught by the final
			// catch-all and wrapped again with code 3.
			if(alg != DigestAlgorithm.SHA1){
				throw new LunaSAException( 
						3,
						new IllegalArgumentException( "can't mix DSA with anything but SHA1" )
				);
			}
			luna = getSession(slot, pswd);
			byte[] textoFirmado = luna.signDSARaw(encrypt_certificate, tipoFirma, textoFirmar);
			return textoFirmado;
		} catch (NoSuchAlgorithmException e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		} catch (NoSuchProviderException e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		} catch (KeyException e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		} catch (SignatureException e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		} catch (Exception e) {
			String error = e.getMessage();
			log.error("Error al realizar la firma: "+error);
			throw new LunaSAException(3,e);
		}

	}
	
	/**
	 * Passwords are compared by content with Arrays.equals, so the same characters in a new array
	 * reuse the open session. A different slot or password logs out the old session and builds a
	 * new one. A session creation failure becomes code 1, while an exception thrown by login or
	 * logout leaves unwrapped.
	 */
	private static com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 getSession(
			int slot, char[] pw) throws LunaSAException {
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		// Only called from the synchronized operations, so one caller at a time tests and builds
		// the session.
		if (session == null)
		{   synchronized(lock) {
			try {
				session = new com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44(slot,pw);
			} catch (Exception e) {
				throw new LunaSAException(1,e);
			}
			session.login();
			luna = session;
		}}

		else if (slot != session.getSlot() || !Arrays.equals(pw,session.getPswd()))
		{
			// The replacement path; the existing session is logged out before the field points at
			// the new one.
			synchronized(lock) {
				// The old session is logged out before it is replaced; no other operation is using
				// it, as the operations are synchronized.
				session.logout();
				try {
					session = new com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44(slot,pw);
				} catch (Exception e) {
					throw new LunaSAException(1,e);
				}
				session.login();
				luna = session;
			} // fin sincronizacion

		} else if (slot == session.getSlot() && Arrays.equals(pw,session.getPswd())){
	      	   synchronized(lock) {
	      		   // On a match the session is only logged in again if it reports being logged
	      		   // out.
	      		   if (!session.isLogin()) session.login();	
					luna = session;
	                }	
		}

		
	return luna;
	}

	/**
	 * These three pass straight through to LunaSAAccess44 statics and take no class lock, so they
	 * do not wait for running operations.
	 */
	public static PrivateKey getPrivateKey(int slot) {
		return com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44.getPrivateKey(slot);
	}
	public static String getJCAProvider() {
		return com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44.getJCAProvider();
	}
	public static String getJCEProvider() {
		return com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44.getJCEProvider();
	}
	
	/**
	 * Session creation and import share one catch, so any failure, including one from getSession,
	 * reaches the caller as code 4.
	 */
	public static synchronized void addCredential5(int slot, char[] pswd, String alias, X509Certificate cert, PrivateKey key)
	throws LunaSAException
	{
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try
		{
			luna = getSession(slot, pswd);
			luna.addCredential(cert, key, alias);
		} catch (Exception ex)
		{
			throw new LunaSAException(4, ex);
		}
	}
	
	
	/**
	 * Any exception, including a session failure from getSession, is rethrown as code 7.
	 */
	public static synchronized void callOperation6(int slot, char[] pswd, LunaSAOperationContext opctx)
	throws LunaSAException
	{
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try {					
			luna = getSession(slot, pswd);
			luna.callOperation(opctx);
		} catch (Exception ex)
		{
			throw new LunaSAException(7, ex);
		} 		
	}	

}
