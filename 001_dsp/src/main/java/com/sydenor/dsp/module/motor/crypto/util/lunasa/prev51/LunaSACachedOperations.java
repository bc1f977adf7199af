/*
 * Wraps slot-level LunaSA work (object listing, decryption, RSA and DSA signing, credential import
 * and generic operations) behind a session kept in CacheLunaSASession. Each operation method
 * builds a LunaSAAccess44 for the slot and password and wraps it in a LunaSAElement keyed by
 * "LUNASA" and the slot number. It then asks the cache for that element's SemaforoLuna, locks it,
 * and takes the cached session through getSession, which logs in again with the given password
 * before the work runs. A null semaphore ends the method with LunaSAException code 6. Other
 * failures become code 1 (session setup), 3 (crypto), 4 (credential import) or 7 (generic
 * operation).
 */
package com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.lunasa.cache.CacheLunaSASession;
import com.sydenor.dsp.module.lunasa.cache.LunaSAElement;
import com.sydenor.dsp.module.lunasa.cache.LunaSAOperationContext;
import com.sydenor.dsp.module.lunasa.cache.SemaforoLuna;
import com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.LunaSAException;

import java.io.IOException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Clase para abstraer las operaciones con cache sobre LunaSA, canal, slots, objetos, etc
 * 
 */
public class LunaSACachedOperations 
{
   /**
    * Shared class logger; error text is logged before most exceptions are rethrown.
    */
   private static final com.sydenor.dsp.base.utils.log.Log log = LogFactory.getLog();
	    	    
   /**
    * Static synchronized, so calls to this method and getPartitionsInfo queue on the class
    * monitor, not on the per-slot semaphore the operation methods use.
    */
   public static synchronized int getSlotHandle(String sn) throws Exception
   { 	
   	return com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44.getSlotHandle(sn); 
   }
    
   
   /**
    * Any exception from the device query is logged and rethrown as code 1, and an empty table is
    * also refused with code 1, so callers only ever receive a table with at least one entry.
    */
   public static synchronized Hashtable getPartitionsInfo() throws LunaSAException
   {
      Hashtable hash = null;
      try 
      {
      	hash = com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44.getPartitionsInfo();
      }catch (Exception e){ 
         log.error("Excepci\u00f3n al recuperar informaci\u00f3n del dispositivo LunaSA. Error: "+e.getMessage());
         throw new LunaSAException(1, "Get partition info error.", e);
      } 
      // Siempre debe haber slots en el dispositivo.
      if (hash.size() == 0)
      {
         log.error("No se ha podido recuperar informaci\u00f3n de ninguna de los slots del dispositivo LunaSA, se retorna excepci\u00f3n.");
         throw new LunaSAException(1, "No se han recuperado slots disponibles en el dispositivo LunaSA.");
      }
      return hash;
   }
   
   	/**
   	 * Passes straight through to LunaSAAccess44 and, unlike the two methods above, takes no class
   	 * lock.
   	 */
   	public static String getTokenLabel(int slot) {
   		return 	com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44.getTokenLabel(slot);
   	}

	/**
	 * Fills the four caller-owned tables in place, so none may be null. Certificate values in
	 * certificates and certificate keys in certsWithPrivateKey are then swapped for
	 * ExtendedCertificate wrappers. An entry whose conversion fails is only logged and keeps its
	 * original certificate, so both tables may mix wrapped and plain certificates.
	 */
	public static void copyObjects(int slot, char[] pswd,
	   Hashtable privateKeys,
	   Vector publicKeys,
	   Hashtable certificates,
	   Hashtable certsWithPrivateKey)
	throws LunaSAException {
			
			// This object only seeds the cache element below; the session actually used is
			// whatever getSession returns once the semaphore is held.
			com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
			try {
				luna = new com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44(slot, pswd);
			} catch (Exception ex) {
				throw new LunaSAException(1,ex);
			}
			//alias para cache de sesion luna
			LunaSAElement elemcache = new LunaSAElement(luna, "LUNASA", Integer.toString(slot));
			 //obtener sesion del cache
			 SemaforoLuna semaforo = CacheLunaSASession.getLunaSASemaforo(elemcache);
			 // Every operation here locks the semaphore the cache hands out before calling
			 // getSession, which logs out and back in; holding it through all copy steps keeps
			 // such a re-login from landing in between.
			 if(semaforo != null){
				 synchronized ( semaforo )
				 {
					 luna = getSession(elemcache, Integer.toString(slot), pswd);
					 try {
						// The slot info itself is not used; only a failure matters, and it is
						// logged and rethrown as code 1.
						luna.getSlotInfo();
					} catch (Exception ex) {
						log.error("Error al recuperar la informaci\u00f3n del slot de LunaSA: " + ex.getMessage());
						throw new LunaSAException(1,ex);
					}

					 // Errors the session has collected are logged one by one and do not stop the
					 // copy.
					 List logErrorList = luna.getErrorListToLog();
					 if(!logErrorList.isEmpty()  ){
						 for (int i = 0; i < logErrorList.size() ; i++) {
							 Exception exception = (Exception)logErrorList.get(i);
							 log.error( "Error en consulta de objetos Lunasa: " + exception.getMessage());
						 }
					 }
					 // Certificates must be copied before the conversion loop below and the
					 // cert-to-private-key table after it, because each loop rewrites the table
					 // filled just before it.
					 luna.copyPrivateKeys(privateKeys);
					 luna.copyPublicKeys(publicKeys);
					 luna.copyCertificates(certificates);
					 // Putting to a key that already exists only replaces its value and does not
					 // change the table's structure, so the key enumeration stays usable. For
					 // example, handle 12 mapped to an X509Certificate ends up mapped to its
					 // ExtendedCertificate.
					 Enumeration handles = certificates.keys();
					 // Convertimos a single objects
					 while (handles.hasMoreElements())
					 {
						 // Keys of certificates are taken to be Integer object handles; any other
						 // key type fails this cast.
						 Integer hand = (Integer)handles.nextElement();
						 try
						 {
							 certificates.put(
									 hand,
									 ExtendedCertificate.from( certificates.get(hand) )
							 );
						 } catch (CertificateException ce)
						 {
							 log.error("Error al recuperar el certificado: "+ce.getMessage());
						 }
					 }
					 // Fills a table keyed by certificate whose values are Integer private-key
					 // handles, as the cast in the loop below shows.
					 luna.copyCertsWithPrivateKey(certsWithPrivateKey);
					 // Nos aseguramos de sustituir el/los cliente que está
					 // protegido por nuestro SingleObject cacheable.
					 Enumeration en = new Vector(certsWithPrivateKey.keySet()).elements();
					 // Convertimos a single objects
					 while ( en.hasMoreElements() )
					 {
						 X509Certificate cert = (X509Certificate) en.nextElement();
						 try
						 {
							 // If wrapping fails, the exception skips the remove and put, so the
							 // plain certificate stays as the key.
							 ExtendedCertificate single = ExtendedCertificate.from(cert);
							 Integer priv = (Integer) certsWithPrivateKey.get(cert);
							 // The key itself is swapped, so the handle is re-put under the
							 // wrapper; the enumeration is over a copy of the keys, so removing
							 // and re-putting entries does not affect it.
							 certsWithPrivateKey.remove(cert);
							 certsWithPrivateKey.put(single, priv);
						 } catch (CertificateException ce)
						 {
							 log.error("Error al recuperar el certificado: "+ce.getMessage());
						 }
					 }
				 }// End Synchronized				 	    			
			}else{
				throw new LunaSAException(6,"No se puede obtener objeto de conexi\u00f3n.");
			}

		
			
			//DEBUG--------------------------------------
			if (log.isDebugEnabled())
			{
				// Only for debug output; any exception here is swallowed so logging can never fail
				// the copy that already finished.
				try
				{
					Enumeration en = certsWithPrivateKey.keys();
					while (en.hasMoreElements())
					{
						X509Certificate c = (X509Certificate)en.nextElement();
						Integer priv = (Integer)certsWithPrivateKey.get(c);
						// Looks up a public handle for c in certificates; after the conversion
						// loop the values there are wrappers, which decides whether a match is
						// found.
						Integer pub = (Integer)BasicUtils.getObjectKey(
								certificates,
								c
						) ;
						log.debug("Certificado: "+c.getSubjectDN().getName() +", handle: "+pub + ", handle private key: "+ priv);
					}
				} catch (Exception e)
				{
					//No logs
				}
			}
			//Fin DEBUG---------------------------------------------------------------

	}
	
		
	/**
	 * Decrypts textoCifrado on the cached session, passing encrypt_certificate and tipoCifrado
	 * straight to LunaSAAccess44.decrypt. Each of the seven listed exception types is logged and
	 * rethrown as code 3; any other runtime exception leaves unwrapped.
	 */
	public static byte[] decrypt(int slot, char[] pswd, 
			X509Certificate encrypt_certificate, int tipoCifrado, byte[] textoCifrado)  throws LunaSAException
	{
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try {
			luna = new LunaSAAccess44(slot,pswd);
		} catch (Exception ex) {
			throw new LunaSAException(1,ex);
		}

		//alias para cache de sesion luna
		LunaSAElement elemcache = new LunaSAElement(luna, "LUNASA", Integer.toString(slot));
		// obtener semaforo sobre slot para limitar acceso
		SemaforoLuna semaforo = CacheLunaSASession.getLunaSASemaforo(elemcache);

		//Enter CRITICAL SECTION
		if (semaforo != null)
		{
			// The whole decrypt runs under the slot semaphore, so the re-login inside getSession
			// cannot overlap another operation on this session.
			synchronized (semaforo)
			{						
				//obtener sesion de cache con slot y pswd
				luna = getSession(elemcache, Integer.toString(slot), pswd);
				try {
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
				}
			}// End Synchronized
		} else{
			throw new LunaSAException(6,"No se puede obtener objeto de conexi\u00f3n.");
		}
		
	}
	
	/**
	 * Wraps textoFirmar (a hash, per the log message) into a DigestInfo for alg and signs that
	 * with a raw RSA operation using tipoPadding and the key tied to encrypt_certificate. The
	 * final catch-all means every failure from the signing step ends as code 3.
	 */
	public static byte[] signRsa(int slot, char[] pswd,
			int tipoPadding, byte[] textoFirmar, DigestAlgorithm alg, X509Certificate encrypt_certificate) throws LunaSAException 
	{
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try {
			luna = new LunaSAAccess44(slot,pswd);
		} catch (Exception ex) {
			throw new LunaSAException(1,ex);
		}
		//alias para cache de sesion luna
		LunaSAElement elemcache = new LunaSAElement(luna, "LUNASA", Integer.toString(slot));

		// obtener semaforo sobre slot para limitar acceso
		SemaforoLuna semaforo = CacheLunaSASession.getLunaSASemaforo(elemcache);
		//Enter CRITICAL SECTION
		if (semaforo != null)
		{
			// Holds the encoded DigestInfo passed to signRSARAW, not the signature.
			byte[] textFirmado = null;
			try {
				// Encoding is done after the semaphore check but before locking, so this pure
				// computation does not hold the slot; an IOException becomes code 3.
				textFirmado = CryptoUtils.encodeDigestInfo(textoFirmar, alg);
			} catch (IOException e) {
				String error = e.getMessage();
				log.error("Error al recuperar el DigetsInfo del hash que se ha de firmar: "+error);
				throw new LunaSAException(3,e);
			}
			synchronized (semaforo)
			{						
				//obtener sesion
				luna = getSession(elemcache, Integer.toString(slot), pswd);
				try {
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
			}// End Synchronized
		} else{
			throw new LunaSAException(6,"No se puede obtener objeto de conexi\u00f3n.");
		}

	}

	/**
	 * DSA signing with the key tied to encrypt_certificate; textoFirmar goes to signDSARaw as
	 * given, with no DigestInfo wrapping.
	 */
	public static byte[] signDsa(int slot, char[] pswd, int tipoFirma, byte[] textoFirmar, DigestAlgorithm alg,
			X509Certificate encrypt_certificate) throws LunaSAException {
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		// Any digest other than SHA1 is refused with code 3 before a session is built or the
		// device is touched.
		if(alg != DigestAlgorithm.SHA1){
			throw new LunaSAException( 
					3,
					new IllegalArgumentException( "can't mix DSA with anything but SHA1" )
			);
		}
		
		try {
			luna = new LunaSAAccess44(slot,pswd);
		} catch (Exception ex) {
			throw new LunaSAException(1,ex);
		}
		//alias para cache de sesion luna
		LunaSAElement elemcache = new LunaSAElement(luna, "LUNASA", Integer.toString(slot));

		// obtener semaforo sobre slot para limitar acceso
		SemaforoLuna semaforo = CacheLunaSASession.getLunaSASemaforo(elemcache);
		
		//Enter CRITICAL SECTION
		if ( semaforo != null)
		{
			// Only the four listed checked exceptions are mapped to code 3; other runtime
			// exceptions leave unwrapped.
			synchronized (semaforo)
			{						
				//obtener sesion del cache
				luna = getSession(elemcache, Integer.toString(slot), pswd);
				try {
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
				}
			}// End Synchronized
		} else{
			throw new LunaSAException(6,"No se puede obtener objeto de conexi\u00f3n.");
		}

	}
	
	/**
	 * 
	 * @param elemcache
	 *            LunaSAElement: Objeto elemento cache
	 * @param slot
	 *            String: Slot
	 * @param pw
	 *            char[]: Password
	 * @return LunaSAAccess44: Objeto sesion.
	 * 
	 */
	private static com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 getSession(
			LunaSAElement elemcache, String slot, char[] pw) {
		// Returns null when the cache element holds no object. Otherwise the cached LunaSAAccess44
		// gets the slot, and with a non-null password it is logged out if needed and logged in
		// with that password, so each call that passes a password performs a fresh login. Callers
		// pass the slot as a string, which is parsed back, for example "3" to 3.
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		//get from cache
		LunaSAElement element = CacheLunaSASession.getLunaSASession(elemcache);
		if (element.getObject() == null){
			return luna;
		}else {				
			luna = (com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44)element.getObject();
		}
		//assign slot
		if (slot != null) luna.setSlot(Integer.parseInt(slot));

		// Logging out first means the login below always runs with the password just set, not with
		// an earlier session's one.
		if (pw != null)
		{
			//logout previo
			if (luna.isLogin() )
			{
				luna.logout();
			}
			//recuperar con nueva password
			luna.setPswd(pw);
			luna.login();
		}

		return luna;

	}

	/**
	 * Imports cert and key under alias into the slot through the cached session; any failure of
	 * the import is rethrown as code 4.
	 */
	public static void addCredential(int slot, char[] pswd, String alias, X509Certificate cert, PrivateKey key)
	throws LunaSAException
	{
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try
		{
			luna = new LunaSAAccess44(slot,pswd);
		} catch (Exception ex)
		{
			throw new LunaSAException(1,ex);
		}
		//alias para cache de sesion luna
		LunaSAElement elemcache = new LunaSAElement(luna, "LUNASA", Integer.toString(slot));
		// obtener semaforo sobre slot para limitar acceso
		SemaforoLuna semaforo = CacheLunaSASession.getLunaSASemaforo(elemcache);

		//Enter CRITICAL SECTION
		if ( semaforo != null)
		{
			synchronized (semaforo)
			{
				//obtener sesion
				luna = getSession(elemcache, Integer.toString(slot), pswd);
				try
				{
					luna.addCredential(cert, key, alias);
				} catch (Exception ex)
				{
					throw new LunaSAException(4, ex);
				}
			}			
		} else{
			throw new LunaSAException(6,"No se puede obtener objeto de conexi\u00f3n.");
		}
	}
	
	/**
	 * Runs the caller's operation context on the cached session under the slot semaphore; any
	 * exception it throws becomes code 7.
	 */
	public static void callOperation(int slot, char[] pswd, LunaSAOperationContext opctx)
	throws LunaSAException
	{
		com.sydenor.dsp.module.lunasa.cache.pre5_1.LunaSAAccess44 luna = null;
		try {
			luna = new LunaSAAccess44(slot,pswd);
		} catch (Exception ex) {
			throw new LunaSAException(1,ex);
		}
		//alias para cache de sesion luna
		LunaSAElement elemcache = new LunaSAElement(luna, "LUNASA", Integer.toString(slot));
		// obtener semaforo sobre slot para limitar acceso
		SemaforoLuna semaforo = CacheLunaSASession.getLunaSASemaforo(elemcache);

		//Enter CRITICAL SECTION
		if ( semaforo != null)
		{
			synchronized (semaforo)
			{	
				//obtener sesion
				luna = getSession(elemcache, Integer.toString(slot), pswd);
				try {					
					luna.callOperation(opctx);
				} catch (Exception ex)
				{
					throw new LunaSAException(7, ex);
				} 
			}		
		} else{
			throw new LunaSAException(6,"No se puede obtener objeto de conexi\u00f3n.");
		}
	}
		
}
