package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * Traduce los OID de algoritmos de resumen y de firma que aparecen en las estructuras CMS a los
 * nombres que entienden los proveedores JCA, y crea las instancias correspondientes.
 */
public class AlgorithmNameNormalizer
{
    /**
     * Shared single instance. Both maps are written only in the constructor.
     */
    public static final AlgorithmNameNormalizer INSTANCE = new AlgorithmNameNormalizer();

    private final Map digestNames = new HashMap();
    private final Map encryptionNames = new HashMap();

    private AlgorithmNameNormalizer()
    {
        addDigest(PKCSObjectIdentifiers.md5.getId(), "MD5");
        addDigest(OIWObjectIdentifiers.idSHA1.getId(), "SHA1");
        addDigest(NISTObjectIdentifiers.id_sha224.getId(), "SHA224");
        addDigest(NISTObjectIdentifiers.id_sha256.getId(), "SHA256");
        addDigest(NISTObjectIdentifiers.id_sha384.getId(), "SHA384");
        addDigest(NISTObjectIdentifiers.id_sha512.getId(), "SHA512");
        addDigest(TeleTrusTObjectIdentifiers.ripemd128.getId(), "RIPEMD128");
        addDigest(TeleTrusTObjectIdentifiers.ripemd160.getId(), "RIPEMD160");
        addDigest(TeleTrusTObjectIdentifiers.ripemd256.getId(), "RIPEMD256");
        addDigest(CryptoProObjectIdentifiers.gostR3411.getId(), "GOST3411");
        // Signature algorithm OIDs found in the digestAlgorithm field of some signers.
        addDigest(PKCSObjectIdentifiers.md5WithRSAEncryption.getId(), "MD5");
        // Signature OIDs map to the name of their digest, so sha256WithRSAEncryption gives
        // "SHA256".
        addDigest(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId(), "SHA1");
        addDigest(PKCSObjectIdentifiers.sha224WithRSAEncryption.getId(), "SHA224");
        addDigest(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId(), "SHA256");
        addDigest(PKCSObjectIdentifiers.sha384WithRSAEncryption.getId(), "SHA384");
        addDigest(PKCSObjectIdentifiers.sha512WithRSAEncryption.getId(), "SHA512");

        // Both the bare key OIDs and the combined signature OIDs map to the key algorithm. For
        // example, sha256WithRSAEncryption gives "RSA" here.
        encryptionNames.put(PKCSObjectIdentifiers.rsaEncryption.getId(), "RSA");
        encryptionNames.put(PKCSObjectIdentifiers.md5WithRSAEncryption.getId(), "RSA");
        encryptionNames.put(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId(), "RSA");
        encryptionNames.put(PKCSObjectIdentifiers.sha224WithRSAEncryption.getId(), "RSA");
        encryptionNames.put(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId(), "RSA");
        encryptionNames.put(PKCSObjectIdentifiers.sha384WithRSAEncryption.getId(), "RSA");
        encryptionNames.put(PKCSObjectIdentifiers.sha512WithRSAEncryption.getId(), "RSA");
        encryptionNames.put(X9ObjectIdentifiers.id_dsa.getId(), "DSA");
        encryptionNames.put(X9ObjectIdentifiers.id_dsa_with_sha1.getId(), "DSA");
        encryptionNames.put(X9ObjectIdentifiers.id_ecPublicKey.getId(), "ECDSA");
        encryptionNames.put(X9ObjectIdentifiers.ecdsa_with_SHA1.getId(), "ECDSA");
        encryptionNames.put(X9ObjectIdentifiers.ecdsa_with_SHA224.getId(), "ECDSA");
        encryptionNames.put(X9ObjectIdentifiers.ecdsa_with_SHA256.getId(), "ECDSA");
        encryptionNames.put(X9ObjectIdentifiers.ecdsa_with_SHA384.getId(), "ECDSA");
        encryptionNames.put(X9ObjectIdentifiers.ecdsa_with_SHA512.getId(), "ECDSA");
        encryptionNames.put(CryptoProObjectIdentifiers.gostR3410_94.getId(), "GOST3410");
        encryptionNames.put(CryptoProObjectIdentifiers.gostR3410_2001.getId(), "ECGOST3410");
    }

    private void addDigest(String oid, String name)
    {
        digestNames.put(oid, name);
    }

    /**
     * Returns the JCA name of a digest OID. A name, or an OID that is not known, is returned as
     * it came.
     */
    public String normalize(String oidOrName)
    {
        // The lookup is by exact string. A JCA name such as "SHA256" is not a key, so it comes
        // back unchanged, and so does null.
        String name = (String)digestNames.get(oidOrName);

        return (name != null) ? name : oidOrName;
    }

    /**
     * Return the digest algorithm name for the OID, or the OID itself when it is not known.
     */
    public String getDigestAlgName(String digestAlgOID)
    {
        return normalize(digestAlgOID);
    }

    /**
     * Return the encryption algorithm name for the OID, or the OID itself when it is not known.
     */
    public String getEncryptionAlgName(String encryptionAlgOID)
    {
        String name = (String)encryptionNames.get(encryptionAlgOID);

        return (name != null) ? name : encryptionAlgOID;
    }

    /**
     * A null provider uses the first JCA provider that offers the algorithm.
     */
    public MessageDigest getDigestInstance(String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        // The retry with the hyphenated name below is tried only when a provider is named.
        if (provider == null)
        {
            return MessageDigest.getInstance(algorithm);
        }

        try
        {
            return MessageDigest.getInstance(algorithm, provider);
        }
        catch (NoSuchAlgorithmException e)
        {
            // The provider may know the algorithm only under its hyphenated name (SHA-256).
            String alt = hyphenated(algorithm);
            // When no alternative name exists (not a SHA name, or already hyphenated), the
            // original exception is rethrown.
            if (alt == null)
            {
                throw e;
            }
            // If the hyphenated name also fails, its own NoSuchAlgorithmException propagates.
            return MessageDigest.getInstance(alt, provider);
        }
    }

    /**
     * Accepts either an OID or a JCA name, because normalize passes names through unchanged.
     */
    public MessageDigest getDigest(String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        return getDigestInstance(normalize(algorithm), provider);
    }

    /**
     * Does the same as getDigest.
     */
    public MessageDigest createDigest(String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        return getDigestInstance(normalize(algorithm), provider);
    }

    /**
     * A null provider uses the first JCA provider that offers the algorithm.
     */
    public Signature getSignatureInstance(String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        if (provider == null)
        {
            return Signature.getInstance(algorithm);
        }

        return Signature.getInstance(algorithm, provider);
    }

    /**
     * "SHA256" gives "SHA-256" and "SHA1" gives "SHA-1". Plain "SHA" and "SHA-256" give null.
     */
    private static String hyphenated(String algorithm)
    {
        if (algorithm.startsWith("SHA") && algorithm.length() > 3 && algorithm.charAt(3) != '-')
        {
            return "SHA-" + algorithm.substring(3);
        }
        return null;
    }
}
