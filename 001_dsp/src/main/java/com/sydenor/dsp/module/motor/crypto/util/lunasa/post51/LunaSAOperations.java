package com.sydenor.dsp.module.motor.crypto.util.lunasa.post51;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.lunasa.cache.CacheLunaSASession;
import com.sydenor.dsp.module.lunasa.cache.DerivationKeyMechanism;
import com.sydenor.dsp.module.lunasa.cache.EncryptionKeyMode;
import com.sydenor.dsp.module.lunasa.cache.LunaSAElement;
import com.sydenor.dsp.module.lunasa.cache.LunaSAOperationContext;
import com.sydenor.dsp.module.lunasa.cache.SemaforoLuna;
import com.sydenor.dsp.module.lunasa.cache.TspLunaException;
import com.sydenor.dsp.module.lunasa.cache.post5_1.LunaSAAccess51;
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
 * Static entry point to the LunaSA partitions. Each operation builds a LunaSAAccess51 only to form
 * the cache key, then does its work on the cached session while holding that key's semaphore.
 * Error codes used here: 1 for connection or login, 3 for signing, 4 for adding a credential, 6
 * for no semaphore, 7 for callOperation and 8 for decryption.
 */
public class LunaSAOperations {
	private static final Log log = LogFactory.getLog();

	/**
	 * Synchronized on the class, so slot lookups are serialized with getPartitions.
	 */
	public static synchronized int getSlotHandle(String identifier) throws Exception {
		return LunaSAAccess51.getSlotHandle(identifier);
	}
    
    /**
     * Synchronized on the class. An empty result counts as a failure, so callers always get at
     * least one slot or an exception.
     */
    public static synchronized Hashtable getPartitions() throws LunaSAException {
    	Hashtable slotsList = null;
    	try {
			slotsList = LunaSAAccess51.getPartitionsInfo();
		} catch (Exception e) {
			log.error("Excepción al recuperar información del dispositivo LunaSA. Error: " + e.getMessage());
			throw new LunaSAException (1, "Get partition info error.", e);
		}       	
		// An empty partition table is reported with code 1, the same code as a read failure.
		if (slotsList.size() == 0) {
			log.error("No se ha podido recuperar información de ninguna de los slots del dispositivo LunaSA, se retorna excepción.");
			throw new LunaSAException (1, "No se han recuperado slots disponibles en el dispositivo LunaSA.");
		}
    	return slotsList;	
	}	
    
    public static String getTokenLabel(int slot) {
    	return LunaSAAccess51.getTokenLabel(slot);
    }
     
	
    public static void loadKeysAndCertificates(int slot, char[] slotPin, Hashtable skList, Vector pkList, Hashtable certs, Hashtable certsWithKeys) throws LunaSAException {
		LunaSAAccess51 la;
		try {
			la = new LunaSAAccess51 (slot, slotPin);
		} catch (Exception e) {
			throw new LunaSAException(1,e);
		}
		LunaSAElement executeKey = new LunaSAElement (la, "LUNASA", Integer.toString(slot));		
		
		// A null semaphore means no cached connection exists for this partition, and the method
		// fails with code 6 without touching the hardware.
		SemaforoLuna semaforoSACache = CacheLunaSASession.getLunaSASemaforo(executeKey);
		LunaSAAccess51 laAccess = null;
		if (semaforoSACache != null) {
			synchronized (semaforoSACache) {
				try {					
					laAccess = getSessionAccess(executeKey, Integer.toString(slot), slotPin);
					laAccess.getSlotInfo();
				} catch (Exception e) {
					log.error("Error al recuperar la información del slot de LunaSA: "+e.getMessage());
					throw new LunaSAException(1, e);
				}				
				// Errors the session collected while listing objects are only logged. Loading
				// continues with whatever objects were read.
				List errorsList = laAccess.getErrorListToLog();
				if (!errorsList.isEmpty()) {
					for (int i = 0; i < errorsList.size(); i++) {
						Exception ex = (Exception) errorsList.get(i);
						log.error("Error en consulta de objetos Lunasa: " + ex.getMessage());
					}
				}	
				
				// The four tables are filled in place and belong to the caller. They must be
				// non-null and writable.
				laAccess.copyPrivateKeys(skList);
				laAccess.copyPublicKeys(pkList);
				laAccess.copyCertificates(certs);
				
				//Proces de certificats: conversió i assignació al hashtable
				Enumeration e = certs.keys();
				while (e.hasMoreElements()) {
					Integer certHandle = (Integer) e.nextElement();
					try {
						// The key already exists, so put only replaces the value with its
						// ExtendedCertificate form. If conversion fails, the raw value stays in
						// the table and only a log entry is left.
						certs.put(certHandle, ExtendedCertificate.from(certs.get(certHandle))); //put substitueix un valor si la clau ja existia
					} catch (CertificateException ex) {
						log.error("Error al recuperar el certificado: "+ex.getMessage());
					}					
				}
						
				laAccess.copyCertsWithPrivateKey(certsWithKeys);
				//Proces de certificats associats a clau privada: conversió i assignació al hashtable
				Enumeration e2 = new Vector(certsWithKeys.keySet()).elements();
				while (e2.hasMoreElements()) {
					Object obj = e2.nextElement();
					try {
						ExtendedCertificate oBase = ExtendedCertificate.from(obj);
						Integer certHandle = (Integer) certsWithKeys.get(obj);
						// Here the certificate is the key, so the entry is removed and put back
						// with the converted certificate as its key and the same handle as its
						// value. A failed conversion keeps the original key.
						certsWithKeys.remove(obj);
						certsWithKeys.put(oBase, certHandle); // put substitueix un valor si la clau ja existia
					} catch (CertificateException ex) {
						log.error("Error al recuperar el certificado: "+ex.getMessage());
					}					
				}				
			}
			// This listing exists only for debug logging, so any exception from it is swallowed
			// and cannot fail the load.
			if (log.isDebugEnabled()) {	
			try {
					Enumeration e3 = skList.keys();
					while (e3.hasMoreElements()) {
						Integer hdl = (Integer) e3.nextElement();
						log.debug("Handle clave privada: "+hdl);
					}
				} catch (Exception e4) {
				}				
			}
		} else {
			throw new LunaSAException (6, "No se puede obtener objeto de conexión.");
		}		
	}

	
	/**
	 * Esta operación decifra los datos recibidos con la clave privada definida
	 * mediante el certificado recibido.
	 * 
	 * @param partition
	 * @param slotPin
	 * @param certificate X509Certificate mediante el que hemos de encontrar la clave privada
	 * @param oaepModeF  
	 * @param toDecrypt
	 * @return
	 * @throws LunaSAException
	 */
	public static byte[] decrypt4(int partition, char[] slotPin, X509Certificate certificate, int oaepModeF, byte[] toDecrypt) throws LunaSAException {
		LunaSAAccess51 la;
		try {
			la = new LunaSAAccess51 (partition, slotPin);
		} catch (Exception e) {
			throw new LunaSAException(1,e);
		}
		LunaSAElement decryptKey = new LunaSAElement (la, "LUNASA", Integer.toString(partition));		
		
		SemaforoLuna semaforoSACache = CacheLunaSASession.getLunaSASemaforo(decryptKey);
		LunaSAAccess51 laAccess = null;
		byte[] resultado = null;
		if (semaforoSACache != null) {
			synchronized (semaforoSACache) {
				try {
					laAccess = getSessionAccess(decryptKey, Integer.toString(partition), slotPin);
					// Cridem la operació de desxifrar
			        resultado = laAccess.decrypt(toDecrypt, certificate, oaepModeF);
				} catch (KeyException e) {
					log.error("Error al realizar el descifrado: "+e.getMessage());
					throw new LunaSAException(8,e);
				} catch (NoSuchAlgorithmException e) {
					log.error("Error al realizar el descifrado: "+e.getMessage());
					throw new LunaSAException(8,e);
				} catch (NoSuchProviderException e) {
					log.error("Error al realizar el descifrado: "+e.getMessage());
					throw new LunaSAException(8,e);
				} catch (NoSuchPaddingException e) {
					log.error("Error al realizar el descifrado: "+e.getMessage());
					throw new LunaSAException(8,e);
				} catch (IllegalStateException e) {
					log.error("Error al realizar el descifrado: "+e.getMessage());
					throw new LunaSAException(8,e);
				} catch (IllegalBlockSizeException e) {
					log.error("Error al realizar el descifrado: "+e.getMessage());
					throw new LunaSAException(8,e);
				} catch (BadPaddingException e) {
					log.error("Error al realizar el descifrado: "+e.getMessage());
					throw new LunaSAException(8,e);
				}  catch (TspLunaException e) {
					log.error("Error al realizar el descifrado: "+e.getMessage());
					throw new LunaSAException(8,e);
				}   
			}	
		} else {
			throw new LunaSAException (6, "No se puede obtener objeto de conexión.");
		}	

		return resultado;
	}

	/**
	 * Esta operación realiza la firma de los datos recibidos con la clave privada definida
	 * mediante el certificado recibido, la operación realizada es RSA-RAW.
	 * 
	 * @param partition
	 * @param slotPin
	 * @param digAlg
	 * @param digData hash a firmar
	 * @param digAlgorithm algoritmo del hash
	 * @param certificate X509Certificate mediante el que hemos de encontrar la clave privada
	 * @return
	 * @throws LunaSAException
	 */
	public static byte[] signRsa(int partition, char[] slotPin, int digAlg, byte[] digData, DigestAlgorithm digAlgorithm, X509Certificate certificate) throws LunaSAException {
		LunaSAAccess51 la;
		try {
			la = new LunaSAAccess51 (partition, slotPin);
		} catch (Exception e) {
			throw new LunaSAException(1,e);
		}
		LunaSAElement decryptKey = new LunaSAElement (la, "LUNASA", Integer.toString(partition));		
		
		SemaforoLuna semaforoSACache = CacheLunaSASession.getLunaSASemaforo(decryptKey);
		LunaSAAccess51 laAccess = null;
		byte[] signature = null;
		if (semaforoSACache != null) {
			byte[] digestInfo;
			try {
				// The DigestInfo is encoded before the semaphore is taken, so an encoding failure
				// never holds the partition lock. It is reported with code 3.
				digestInfo = CryptoUtils.encodeDigestInfo(digData, digAlgorithm);
			}
			catch (IOException ex) {
				log.error("Error al recuperar el DigetsInfo del hash que se ha de firmar: "+ex.getMessage());
				throw new LunaSAException(3,ex);
			}
			synchronized (semaforoSACache) {
				try {
					laAccess = getSessionAccess(decryptKey, Integer.toString(partition), slotPin);
					//llamada
					signature = laAccess.signRSARAW(digestInfo,digAlg, certificate);
				} catch (KeyException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (NoSuchAlgorithmException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (NoSuchProviderException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (IllegalStateException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				}  catch (Exception e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				}
			}	
		} else {
			throw new LunaSAException (6, "No se puede obtener objeto de conexión.");
		}
		return signature;	
	}
	
	/**
	 * El certificado se añade a la partición.
	 * 
	 * @param partition
	 * @param slotPin
	 * @param userAlias Alias que se le asigna a la clave privada.
	 * @param certificate Certificado que contiene la clave publica.
	 * @param pk Clave privada.
	 * @throws LunaSAException
	 */
	public static void addCredential4(int partition, char[] slotPin, String userAlias, X509Certificate certificate, PrivateKey pk) throws LunaSAException {
		LunaSAAccess51 la;
		try {
			la = new LunaSAAccess51 (partition, slotPin);
		} catch (Exception e) {
			throw new LunaSAException(1,e);
		}
		LunaSAElement executeKey = new LunaSAElement (la, "LUNASA", Integer.toString(partition));		
		
		SemaforoLuna semaforoSACache = CacheLunaSASession.getLunaSASemaforo(executeKey);
		LunaSAAccess51 laAccess = null;
		if (semaforoSACache != null) {
			synchronized (semaforoSACache) {
				try {
					laAccess = getSessionAccess(executeKey, Integer.toString(partition), slotPin);
					//llamada
					laAccess.addCredential(certificate,pk,userAlias);
				} catch (Exception e) {
					throw new LunaSAException(4,e);
				}
			}	
		} else {
			throw new LunaSAException (6, "No se puede obtener objeto de conexión.");
		}	
	}
	
	/**
	 * Returns the shared cached session for this key, re-targeted to the given slot. It returns
	 * null when the cache element holds no object.
	 */
	private static LunaSAAccess51 getSessionAccess(LunaSAElement executeKey, String slot, char[] pin) throws TspLunaException {
		LunaSAAccess51 la = null;
		LunaSAElement laElementCache = CacheLunaSASession.getLunaSASession(executeKey);
		if (laElementCache.getObject() == null) {
    		return null;
    	}
		la = (LunaSAAccess51) laElementCache.getObject();
		// The cached object is shared by every caller of the key, so the slot is set again on each
		// use rather than trusted from a previous caller.
		if (slot != null) {
			la.setSlot(Integer.parseInt(slot));
		}
		// A non-null pin always forces a logout, if logged in, followed by a fresh login. Each
		// operation therefore runs authenticated with the caller's own pin. A null pin keeps
		// whatever session state is already there.
		if (pin != null) {
			if (la.isLogin()) {
				la.logout();
			}
			la.setPswd(pin);
			la.login();
		}
		return la;
	}

    /**
     * Firma un bloque de datos usando una clave derivada con el mecanismo de derivación
     * (DerivationKeyMechanism) recibido.
     *  
     * @param partition
     * @param slotPin
     * @param identifiers ids que se suman en el 'data' para realizar la derivación
     * @param data dato a firmar
     * @param algorithm algoritmo de firma 
     * @param signInfo
     * @param derivationMechanismType mecanismo de derivación de clave
     * @param iv
     * @return
     * @throws LunaSAException
     */
	
	public static byte[][] signRawWithDerivation(int partition, char[] slotPin, byte[][] identifiers, byte[] data, 
			EncryptionKeyMode algorithm, int signInfo, DerivationKeyMechanism derivationMechanismType, byte[] iv) throws LunaSAException {
		LunaSAAccess51 la;
		byte[][] signature = null;
		try {
			la = new LunaSAAccess51 (partition, slotPin);
		} catch (Exception e) {
			throw new LunaSAException(1,e);
		}
		LunaSAElement decryptKey = new LunaSAElement (la, "LUNASA", Integer.toString(partition));		
		
		SemaforoLuna semaforoSACache = CacheLunaSASession.getLunaSASemaforo(decryptKey);
		LunaSAAccess51 laAccess = null;
		if (semaforoSACache != null) {
			synchronized (semaforoSACache) {
				try {
					laAccess = getSessionAccess(decryptKey, Integer.toString(partition), slotPin);
					//llamada
					signature = laAccess.signRawPkp(identifiers, data, algorithm, signInfo, derivationMechanismType, iv);
				} catch (KeyException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (NoSuchAlgorithmException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (NoSuchProviderException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				}  catch (NoSuchPaddingException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (IllegalStateException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				}  catch (IllegalBlockSizeException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (BadPaddingException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				}  catch (Exception e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				}
			}	
		} else {
			throw new LunaSAException (6, "No se puede obtener objeto de conexión.");
		}		
		return signature;	
	}	


	/**
	 * Esta operación realiza la firma DSA de los datos recibidos con la clave privada definida
	 * mediante el certificado recibido, la operación realizada es DSA.
	 * 
	 * @param partition
	 * @param slotPin
	 * @param digAlg
	 * @param digData hash a firmar
	 * @param digAlgorithm algoritmo del hash, ha de ser SHA1
	 * @param certificate X509Certificate mediante el que hemos de encontrar la clave privada
	 * @return
	 * @throws LunaSAException
	 */
	public static byte[] signDsa(int partition, char[] slotPin, int digAlg, byte[] digData, DigestAlgorithm digAlgorithm, X509Certificate certificate) throws LunaSAException {
		LunaSAAccess51 la;
		byte[] signature = null;
		// This is checked before any session is opened, so a non-SHA1 request does no device work
		// and fails with code 3.
		if (digAlgorithm != DigestAlgorithm.SHA1) {
			throw new LunaSAException(3,new IllegalArgumentException("can't mix DSA with anything but SHA1"));
		}
		try {
			la = new LunaSAAccess51 (partition, slotPin);
		} catch (Exception e) {
			throw new LunaSAException(1,e);
		}
		LunaSAElement decryptKey = new LunaSAElement (la, "LUNASA", Integer.toString(partition));		
		
		SemaforoLuna semaforoSACache = CacheLunaSASession.getLunaSASemaforo(decryptKey);
		LunaSAAccess51 laAccess = null;
		if (semaforoSACache != null) {
			synchronized (semaforoSACache) {
				try {
					laAccess = getSessionAccess(decryptKey, Integer.toString(partition), slotPin);
					//llamada
					signature = laAccess.signDSARaw(certificate, digAlg, digData);
				} catch (NoSuchAlgorithmException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (NoSuchProviderException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (KeyException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (SignatureException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				} catch (TspLunaException e) {
					log.error("Error al realizar la firma: "+e.getMessage());
					throw new LunaSAException(3,e);
				}
			}	
		} else {
			throw new LunaSAException (6, "No se puede obtener objeto de conexión.");
		}
		return signature;	
	}
	
	/**
	 * Aquesta funció executa qualsevol operació sobre el slot especificat, el resultat de la crida es guarda al context especificat (LunaSAOperationContext)
	 * 
	 * @param partition
	 * @param slotPin
	 * @param ctx Context de LunaSA informat amb dades de l'operació a realitzar i amb el resultat
	 * @throws LunaSAException
	 */
	public static void callOperation5(int partition, char[] slotPin, LunaSAOperationContext ctx) throws LunaSAException {
		LunaSAAccess51 la;
		try {
			la = new LunaSAAccess51 (partition, slotPin);
		} catch (Exception e) {
			throw new LunaSAException(1,e);
		}
		LunaSAElement executeKey = new LunaSAElement (la, "LUNASA", Integer.toString(partition));		
		
		SemaforoLuna semaforoSACache = CacheLunaSASession.getLunaSASemaforo(executeKey);
		LunaSAAccess51 laAccess = null;
		if (semaforoSACache != null) {
			synchronized (semaforoSACache) {
				try {
					laAccess = getSessionAccess(executeKey, Integer.toString(partition), slotPin);
					//llamada
					laAccess.callOperation(ctx);
				}  catch (Exception e) {
					log.error("Error al realizar callOperation: "+e.getMessage());
					throw new LunaSAException(7,e);
					
				}
			}	
		} else {
			throw new LunaSAException (6, "No se puede obtener objeto de conexión.");
		}	
		
	}

}
