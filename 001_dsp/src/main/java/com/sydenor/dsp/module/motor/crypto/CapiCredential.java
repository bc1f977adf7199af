/*
 * Wraps a private key held by native code, reached through a store pointer and a certificate
 * pointer. The constructor logs in by passing the encoded certificate to loginJNI and keeps the
 * returned pointer. The signing, decryption, certificate and logout methods first check that both
 * pointers are non-zero. Signing either hashes a stream with HashUtil or takes a ready hash, then
 * goes through signHash, which runs validate before signHashJNI; signDigest and signBytes also
 * pass DSA results through SignatureConverter.toAsn1Signature. logout releases the native login
 * and zeroes the certificate pointer, after which those methods throw CryptoException.
 */
package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodExpiredException;
import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodNotYetValidException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.algs.KeyAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.HashUtil;
import com.sydenor.dsp.module.motor.crypto.util.SignatureConverter;
import com.sydenor.dsp.module.motor.exception.CapiException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;

/**
 * Instances are built by CapiStore.getCredential, which passes its own native pointer as
 * storePointer.
 */
public final class CapiCredential extends Credential
{
	
	/**
	 * Log
	 */
	private final transient Log log = LogFactory.getLog();
	
	/**
	 * Puntero del store
	 */
	private final transient long storePointer;
	
	/**
	 * Puntero de la private key
	 */
	private transient long certificatePointer;
	
	
	/**
	 * Constructor
	 * @param store
	 * @param storePointer
	 * @param certificate
	 * @throws CryptoException
	 */
	protected CapiCredential(final CapiStore store, final long storePointer, final ExtendedCertificate certificate) throws CryptoException
	{
		super(store);
		log.debug("Inicio del constructor de credencial de Capi");
		this.storePointer = storePointer;
		// Set before login because getEncoded is needed for loginJNI, and the signing methods
		// later read the public key algorithm from this field.
		this.certificate = certificate;
		try
		{
		    // The native side receives the certificate's DER encoding and returns a pointer, where
		    // zero means the login failed. CertificateEncodingException must be caught before
		    // Exception, being its subclass; any other native failure is wrapped with code 11.
		    this.certificatePointer = loginJNI(this.storePointer, certificate.getEncoded());
		}
		catch(CertificateEncodingException ex)
		{
			throw new CryptoException(5);
		}
		catch(Exception ex)
		{
		    throw new CryptoException(11, ex);
		}
		
		// Zero is the "not logged in" marker every method tests, so a failed login must not leave
		// a usable object.
		if(this.certificatePointer == 0)
		{
			throw new CryptoException(5);
		}		
		log.debug("Final del constructor de credencial de Capi");
	}

	/**
	 * Calcula el hash del flujo con el algoritmo indicado y lo firma con la clave
	 * privada del certificado.
	 * @param stream
	 * @param digestAlgorithm
	 * @return Firma del hash del flujo
	 * @throws CryptoException 
	 */
	@Override
	public byte[] signStream(final InputStream stream, final DigestAlgorithm digestAlgorithm) throws CryptoException
	{
		// Checked before the pointer test, so a logged-out credential still reports code 13 for
		// SHAMD5.
		if(digestAlgorithm.equals(DigestAlgorithm.SHAMD5))
			throw new CryptoException (13, "Signature not supported whith digest algorithm SHAMD5");
		log.debug("punteroCertificadoNativo = " + this.certificatePointer);
		log.debug("punteroNativo = " + this.storePointer);
		byte[] thisHashDigest = null;
		log.debug("HashAlgorithm = " + digestAlgorithm);
		
		// Tested before hashing, so a logged-out credential fails without reading the stream.
		if(0 == this.certificatePointer || 0 == this.storePointer)
		{
			log.error("No se puede firmar");
			throw new CryptoException(2);
		}
		
		try 
		{
			log.debug("Realizamos el hash: " + digestAlgorithm.getName());
			// The digest is computed in Java; native code only receives the hash bytes and the
			// algorithm id.
			thisHashDigest = HashUtil.digestStream(stream, digestAlgorithm.getName());
			log.debug("Hash realizado. Comienzo de firma.");
			
            // signHash calls validate first. Validation failures such as
            // CertificateExpiredException match none of the specific catches, so the final
            // Exception catch wraps them as code 2.
            byte[] signatureArray = signHash(this.storePointer, this.certificatePointer, thisHashDigest, digestAlgorithm.getAlgorithmId());
            
            // A null or zero-length native result counts as a failure rather than being returned.
            if(null == signatureArray || signatureArray.length == 0)
            {
                log.debug("Problema CAPI al generar la firma");
                throw new CryptoException(2,
                        "CAPI no ha generado una firma correcta. Vacía.");
            }
            
            log.debug("Firma realizada");
            return signatureArray;
		}
		catch (InvalidKeyException e) 
		{
			log.error("InvalidKeyException", e);
			throw new CryptoException(2, e);
		} 
		catch (NoSuchAlgorithmException e)
		{
			log.error("NoSuchAlgorithmException", e);
			throw new CryptoException(2, e);
		}
		catch (SignatureException e)
		{
			log.error("SignatureException", e);
			throw new CryptoException (2, e);
		}
		catch (CryptoException e)
		{
			log.error("CryptoException", e);
			throw e;
		}
		catch (Exception e)
		{
			log.error("Exception", e);
			throw new CryptoException (2, e);
		}
	}

    /**
     * Calcula el hash del flujo y lo firma. Con claves DSA solo se admite SHA1 y la
     * firma obtenida se convierte con SignatureConverter.
     * @param stream
     * @param digestAlgorithm
     * @return Firma del hash del flujo
     * @throws CryptoException 
     */
    public byte[] signDigest(final InputStream stream, final DigestAlgorithm digestAlgorithm) throws CryptoException
    {
        log.debug("punteroCertificadoNativo = " + this.certificatePointer);
        log.debug("punteroNativo = " + this.storePointer);
        byte[] thisHashDigest = null;
        log.debug("HashAlgorithm = " + digestAlgorithm);
        
        // Unlike signStream, this method does not reject SHAMD5 itself and converts DSA results to
        // ASN.1.
        if(0 == this.certificatePointer || 0 == this.storePointer)
        {
            log.error("No se puede firmar");
            throw new CryptoException(2);
        }
        
        try 
        {
            log.debug("Realizamos el hash: " + digestAlgorithm.getName());
            thisHashDigest = HashUtil.digestStream(stream, digestAlgorithm.getName());
            log.debug("Hash realizado. Comienzo de firma.");
            
            byte[] signatureArray;
            
            // The key type comes from the certificate's public key algorithm name, resolved
            // through KeyAlgorithm.forName.
            final boolean isDSA = KeyAlgorithm.forName(this.certificate.getPublicKey().getAlgorithm()) == KeyAlgorithm.dsa;
            
            if (isDSA) {
                // DSA accepts only SHA1. By this point the stream has already been read, and this
                // CryptoException passes through the catch at 229 unchanged.
                if (!digestAlgorithm.equals(DigestAlgorithm.SHA1)) {
                    throw new CryptoException(2, "DSA solo trabaja con sha1");
                }

                signatureArray = signHash(this.storePointer, this.certificatePointer, thisHashDigest, digestAlgorithm.getAlgorithmId());
            }
            else if(false)
            {
                
                byte[] signatureInfo = CryptoUtils.encodeDigestInfo(thisHashDigest, digestAlgorithm);
                signatureArray = cipherJNI(this.storePointer, this.certificatePointer, signatureInfo);
            }
            else
            {
                // Non-DSA keys, for example RSA, go straight to signHash with the digest algorithm
                // id.
                signatureArray = signHash(this.storePointer, this.certificatePointer, thisHashDigest, digestAlgorithm.getAlgorithmId());
            }
            
            final boolean isDSA2 = KeyAlgorithm.forName(this.certificate.getPublicKey().getAlgorithm()) == KeyAlgorithm.dsa;
            
            if (isDSA2) {
                // The conversion runs before the empty check, so that check applies to the
                // converted array.
                signatureArray = SignatureConverter.toAsn1Signature(signatureArray);
            }
            
            if(null == signatureArray || signatureArray.length == 0)
            {
                log.debug("Problema CAPI al generar la firma");
                throw new CryptoException(2,
                        "CAPI no ha generado una firma correcta. Vacía.");
            }
            
            log.debug("Firma realizada");
            return signatureArray;
        }
        catch (InvalidKeyException e) 
        {
            log.error("InvalidKeyException", e);
            throw new CryptoException(2, e);
        } 
        catch (NoSuchAlgorithmException e)
        {
            log.error("NoSuchAlgorithmException", e);
            throw new CryptoException(2, e);
        }
        catch (SignatureException e)
        {
            log.error("SignatureException", e);
            throw new CryptoException (2, e);
        }
        catch (CryptoException e)
        {
            log.error("CryptoException", e);
            throw e;
        }
        catch (Exception e)
        {
            log.error("Exception", e);
            throw new CryptoException (2, e);
        }
    }

	/**
	 * Desencripta los datos
	 * @param data
	 * @return
	 */
	@Override
	public byte[] decrypt(final byte[] data) throws CryptoException
	{
		// No validate call is made here, so decryption does not go through the key-usage or
		// usage-period checks that signing does.
		if(0 == this.certificatePointer || 0 == this.storePointer)
		{
			throw new CryptoException(7);
		}
		try {
		    return decipherJNI(this.storePointer, this.certificatePointer, data);
		} catch (Exception e) {
		    log.error("Exception", e);
			throw new CryptoException(7, e);
		}
	}
	
	/**
	 * @see Credential#getCertificate()
	 */
	@Override
	public ExtendedCertificate getCertificate() throws CryptoException
	{
		// After logout this throws code 5 even though the certificate field is still set.
		if(0 == this.certificatePointer || 0 == this.storePointer)
		{
			throw new CryptoException(5);
		}
		return super.getCertificate();
	}
	
	/**
	 * @see Credential#getCertificateChain()
	 */
	@Override
	public ExtendedCertificate[] getCertificateChain() throws CryptoException
	{
		if(0 == this.certificatePointer || 0 == this.storePointer)
		{
			throw new CryptoException(5);
		}
		// The native side returns one DER blob per chain member. A single unparsable blob aborts
		// the whole call with code 5.
		final byte[][] bytesChain = getCertChainJNI(storePointer, certificatePointer);
		final ExtendedCertificate[] certChain = new ExtendedCertificate[bytesChain.length];
		for(int i = 0; i < certChain.length; i++)
		{
			try 
			{
				certChain[i] = ExtendedCertificate.from(bytesChain[i]);	
			}
			catch (CertificateException e) 
			{
				throw new CryptoException(5, e);
			}
		}
		// Comprobamos todos los certificados de la cadena
		if(CertificateSearchEngine.isIssuedByAnyOf(this.certificate, certChain))
		{
			return certChain;
		}
		return null;
	}
	
	/**
	 * Hace logout y borra las referencias en memoria a la clave privada
	 */
	public void logout()
	{
		// This is idempotent on a credential that never logged in. The pointer is cleared
		// afterwards, so a second call does not reach logoutJNI again.
		if(0 == this.certificatePointer || 0 == this.storePointer)
		{
			return;
		}
		logoutJNI(storePointer, certificatePointer);
		// Only the certificate pointer is cleared; storePointer is final and belongs to the store.
		this.certificatePointer = 0;
	}
	
	/**
	 * Encriptado por clave privada. Y embebe OID en los casos pertinentes.
	 * NO GENERA LA FIRMA
	 */
	byte[] encrypt(final byte[] data, final DigestAlgorithm digestAlgorithm) throws CryptoException
	{
		try 
		{
		    // The input is wrapped as a DigestInfo carrying digestAlgorithm's identifier before
		    // the key check. This method has no pointer test and no validate call.
		    byte[] signatureInfo = CryptoUtils.encodeDigestInfo(data, digestAlgorithm);

		    // Only certificates with an RSA public key pass; any other key type throws code 6 with
		    // the subject name.
		    boolean isCorrectKey = this.certificate.getPublicKey() instanceof RSAPublicKey;
		    
		    if(!isCorrectKey)
		    {
		        throw new CryptoException(6, "Certificate not match with key. Certificate: " + this.certificate.getSubjectDN().getName());
		    }
		    
		    return cipherJNI(this.storePointer, this.certificatePointer, signatureInfo);
		}
		catch (CryptoException e) 
		{
			throw e;
		}
		catch(Exception e)
		{
			log.debug("Excepción: " + e.toString());
			throw new CryptoException(9, e);
		}
		catch (Throwable e) 
		{
			log.debug("Throwable: " + e.toString());
			throw new CryptoException(9, "Native code", e);
		}
	}

	/**
	 * Firma un hash ya calculado con la clave privada del certificado. Con claves DSA
	 * la firma obtenida se convierte con SignatureConverter.
	 * @param data
	 * @param digestAlgorithm
	 * @return Firma del hash
	 * @throws CryptoException
	 */
	@Override
	public byte[] signBytes(final byte[] data, final DigestAlgorithm digestAlgorithm) throws CryptoException
	{
		if(digestAlgorithm.equals(DigestAlgorithm.SHAMD5))
			throw new CryptoException (13, "Signature not supported whith digest algorithm SHAMD5");
		
		// The inherited checkDigestInput runs on the caller's hash before any native state is
		// touched.
		checkDigestInput(data, digestAlgorithm);
		if(0 == this.certificatePointer || 0 == this.storePointer)
		{
			log.error("No se puede cifrar");
			// This method uses code 9 for a logged-out credential, where signStream and signDigest
			// use code 2.
			throw new CryptoException(9);
		}
		try
		{
			// data is not hashed again; it is handed to signHash as the digest itself.
			byte[] signatureArray = signHash(this.storePointer, this.certificatePointer, data, digestAlgorithm.getAlgorithmId());
			
			if(null == signatureArray || signatureArray.length == 0)
			{
				log.debug("Problema CAPI al generar la firma");
				throw new CryptoException(2,
						"CAPI no ha generado una firma correcta. Vacía.");
			}
			
			log.debug("Firma realizada");
			if(KeyAlgorithm.forName(this.certificate.getPublicKey().getAlgorithm()) == KeyAlgorithm.dsa)
			{
				signatureArray = SignatureConverter.toAsn1Signature(signatureArray);
			}
			return signatureArray;
		}
		catch (Exception e)
		{
			log.error("Exception", e);
			throw new CryptoException(9, e);
		}
	}
    
	protected static native byte[] signJNI(final String key, final String password, final byte[] data, int p_digestAlgorithm) throws CapiException;
    protected static native byte[] cryptHashJNI(final String key, final String password, final byte[] data);
	
	private static native long loginJNI(final long enginePointer, final byte[] certificate) throws Exception;
	private static native void logoutJNI(final long enginePointer, final long certificatePointer);
	private static native byte[][] getCertChainJNI(final long enginePointer, final long certificatePointer);
    private static native byte[] signHashJNI(final long enginePointer, final long certificatePointer, final byte[] hash, final long digestAlgorithm) throws Exception;
	private static native byte[] decipherJNI(final long enginePointer, final long certificatePointer, final byte[] data) throws Exception;
    private static native byte[] cipherJNI(final long enginePointer, final long certificatePointer, final byte[] data) throws Exception;
    
    
    /* (non-Javadoc)
     * @see Credential#validate()
     */
    @Override
    public void validate() throws CryptoException, ParseException, CertificateExpiredException, CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException, PrivateKeyUsagePeriodNotYetValidException, java.security.cert.CertificateException
    {
        // Key usage and usage period are checked. It runs on each signing call through signHash,
        // not once at login.
        super.checkKeyUsage();
        super.checkUsagePeriod();
    }
    
    /**
     * Valida la credencial y firma el hash en código nativo.
     * @param enginePointer2
     * @param certificatePointer2
     * @param hashArg
     * @return Firma del hash
     * @throws Exception 
     */
    private byte[] signHash(long enginePointer2, long certificatePointer2, byte[] hashArg, long digestAlgorithm) throws Exception
    {
        
        // Runs before every native signature, so a certificate that fails the key-usage or period
        // checks never reaches the native key; the exceptions propagate as Exception to the
        // calling method, which wraps them.
        this.validate();
        
        // Uses the pointers passed as arguments, not the fields; callers pass their own
        // storePointer and certificatePointer.
        return signHashJNI(enginePointer2, certificatePointer2, hashArg, digestAlgorithm);
    }
}
