/*
 * Wraps a native private key reached through a store pointer and a certificate pointer returned by
 * loginJNI. Both signing methods wrap a digest in a DigestInfo with CryptoUtils.encodeDigestInfo:
 * signStream hashes its stream first, while signBytes uses the given hash. The DigestInfo then
 * goes to signHash, which runs validate before cryptHashJNI. Decryption calls decipherJNI
 * directly. logout zeroes the certificate pointer, after which signing, decryption and certificate
 * access throw CryptoException.
 */
package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodExpiredException;
import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodNotYetValidException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.HashUtil;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.ParseException;

public final class NssCredential extends Credential
{

    /**
     * Log
     */
    private final transient Log log = LogFactory.getLog();

    /**
     * Puntero del keystore
     */
    private final transient long storePointer;

    /**
     * Puntero de la private key
     */
    private transient long certificatePointer;

    /**
     * Constructor
     * 
     * @param store
     * @param storePointer
     * @param certificate
     * @throws CryptoException
     */
    protected NssCredential(final NssStore store, final long storePointer, final ExtendedCertificate certificate) throws CryptoException
    {
        super(store);
        this.storePointer = storePointer;
        // Set before login because getEncoded feeds loginJNI, and the inherited validation works
        // from the certificate field.
        this.certificate = certificate;
        try
        {
            // loginJNI declares no checked exception here, so only an encoding failure is caught;
            // a zero result is rejected at 972.
            this.certificatePointer = loginJNI(this.storePointer, certificate.getEncoded());
            
        }
        catch(CertificateEncodingException ex)
        {
            throw new CryptoException(5);
        }
        
        if(this.certificatePointer == 0)
        {
            throw new CryptoException(5);
        }
    }

    /*
     * Calcula el hash del flujo, lo codifica como DigestInfo y lo firma.
     * 
     * @see Credential#signStream(InputStream, DigestAlgorithm)
     */
    @Override
    public byte[] signStream(final InputStream stream, final DigestAlgorithm digestAlgorithm) throws CryptoException
    {
        // Rejected before the pointer test, so SHAMD5 always fails with code 13.
        if(digestAlgorithm.equals(DigestAlgorithm.SHAMD5))
            throw new CryptoException (13, "Signature not supported whith digest algorithm SHAMD5");
        log.debug("HashAlgorithm = " + digestAlgorithm);
        byte[] thisHashDigest = null;
        byte[] encodedThisHashDigestInfo = null;

        // Tested before hashing, so a logged-out credential leaves the stream unread.
        if (0 == this.certificatePointer || 0 == this.storePointer)
        {
            throw new CryptoException(2);
        }

        try
        {
            thisHashDigest = HashUtil.digestStream(stream, digestAlgorithm.getName());
            // The algorithm travels inside the DER DigestInfo, so, unlike the CAPI path, the
            // native call receives no separate algorithm id.
            encodedThisHashDigestInfo = CryptoUtils.encodeDigestInfo(thisHashDigest, digestAlgorithm);
            // The native result is returned as is, with no null or empty check.
            return signHash(this.storePointer, this.certificatePointer, encodedThisHashDigestInfo);
        }
        catch (Exception e)
        {
            // Every failure, including validation exceptions and a CryptoException from signHash,
            // is wrapped as code 2.
            throw new CryptoException(2, e);
        }
    }

    /**
     * Desencripta los datos
     * 
     * @param data
     * @return
     */
    @Override
    public byte[] decrypt(final byte[] data) throws CryptoException
    {
        // No validate call is made, so decryption skips the key-usage and usage-period checks that
        // signing runs.
        if (0 == this.certificatePointer || 0 == this.storePointer)
        {
            throw new CryptoException(7);
        }
        try
        {
            return decipherJNI(this.storePointer, this.certificatePointer, data);
        }
        catch (Exception e)
        {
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
        if (0 == this.certificatePointer || 0 == this.storePointer)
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
        // Even with valid pointers, the method returns null after this check, so callers never
        // receive a chain from this credential.
        if (0 == this.certificatePointer || 0 == this.storePointer)
        {
            throw new CryptoException(5);
        }
        // No se obtiene la cadena de certificados
        return null;
    }

    /*
     * Hace logout de la credencial.
     */
    public void logout()
    {
        // Si no existe el puntero no hay que hacer logout
        if (0 == this.certificatePointer || 0 == this.storePointer)
        {
            return;
        }
        logoutJNI(this.storePointer, this.certificatePointer);
        // Only the certificate pointer is zeroed, so a second logout returns early at 1068.
        this.certificatePointer = 0;

    }

    /*
     * Codifica el hash recibido como DigestInfo y lo firma.
     * 
     * @see Credential#signBytes(byte[], DigestAlgorithm)
     */
    @Override
    public byte[] signBytes(final byte[] data, final DigestAlgorithm digestAlgorithm) throws CryptoException
    {
        if(digestAlgorithm.equals(DigestAlgorithm.SHAMD5))
            throw new CryptoException (13, "Signature not supported whith digest algorithm SHAMD5");
        
        // The inherited checkDigestInput sees the raw hash before it is wrapped as a DigestInfo.
        checkDigestInput(data, digestAlgorithm);
        byte[] encodedThisHashDigestInfo = null;
        log.debug("HashAlgorithm = " + digestAlgorithm);
        if (0 == this.certificatePointer || 0 == this.storePointer)
        {
            throw new CryptoException(2);
        }
        try
        {
            // data is treated as an already computed digest and is not hashed again.
            encodedThisHashDigestInfo = CryptoUtils.encodeDigestInfo(data, digestAlgorithm);
            return signHash(this.storePointer, this.certificatePointer, encodedThisHashDigestInfo);
        }
        catch (Exception e)
        {
            throw new CryptoException(2, e);
        }
    }

    private static native long loginJNI(final long enginePointer, final byte[] certificate);

    public static native void logoutJNI(final long enginePointer, final long certificatePointer);

    private static native byte[] cryptHashJNI(final long enginePointer, final long certificatePointer, final byte[] hash);

    private static native byte[] decipherJNI(final long enginePointer, final long certificatePointer, final byte[] data) throws Exception;

    /* (non-Javadoc)
     * @see Credential#validate()
     */
    @Override
    public void validate() throws CryptoException, ParseException, CertificateExpiredException, CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException, PrivateKeyUsagePeriodNotYetValidException, CertificateException
    {
        // Key usage is checked before the usage period, the same order as the CAPI credential.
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
    private byte[] signHash(long enginePointer2, long certificatePointer2, byte[] hashArg) throws Exception
    {
        
        // Runs on every signing call, so a certificate that has expired since login fails here
        // before native code is reached.
        this.validate();
        
        // hashArg is the encoded DigestInfo, not a bare hash.
        return cryptHashJNI(enginePointer2, certificatePointer2, hashArg);
    }
}
