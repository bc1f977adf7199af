package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.CertIdentifier;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;

/**
 * Busca, entre las referencias de los atributos SigningCertificate y SigningCertificateV2, la
 * que corresponde a un certificado (por su resumen y, si la referencia lo lleva, por su número
 * de serie).
 */
public class SigningCertificateMatcher {

    /**
     * The first reference that matches the certificate, or null when none does (or the
     * certificate cannot be digested). Either attribute may be null.
     */
    public static CertIdentifier findMatchingSigningCertificate(ExtendedCertificate certificate,
            Attribute signingCertificate, Attribute signingCertificateV2) {
        try {
            // Encoded once and reused for the digest of every reference.
            byte[] encoded = certificate.getEncoded();
            if (signingCertificate != null) {
                // Only the first value of the attribute is read; any further values are ignored.
                ESSCertID[] ids = SigningCertificate.getInstance(
                        signingCertificate.getAttrValues().getObjectAt(0)).getCerts();
                for (int i = 0; i < ids.length; i++) {
                    CertIdentifier id = new CertIdentifier(ids[i]);
                    if (matches(id, encoded, certificate)) {
                        return id;
                    }
                }
            }
            // V1 references are tried before V2, so a certificate listed in both returns the
            // ESSCertID identifier.
            if (signingCertificateV2 != null) {
                ESSCertIDv2[] ids = SigningCertificateV2.getInstance(
                        signingCertificateV2.getAttrValues().getObjectAt(0)).getCerts();
                for (int i = 0; i < ids.length; i++) {
                    CertIdentifier id = new CertIdentifier(ids[i]);
                    if (matches(id, encoded, certificate)) {
                        return id;
                    }
                }
            }
        } catch (CertificateEncodingException e) {
            // An encoding failure or an unavailable digest algorithm or provider ends the whole
            // search with null, even if a later reference would have matched.
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (NoSuchProviderException e) {
            return null;
        }
        // Reached when both attributes are null or no reference matches.
        return null;
    }

    /**
     * The certificate's digest, with the reference's algorithm, must equal the reference's hash.
     */
    private static boolean matches(CertIdentifier id, byte[] encoded, ExtendedCertificate certificate)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // Each reference names its own digest algorithm by OID, so references in one attribute may
        // be checked with different digests.
        String digestName = AlgorithmNameNormalizer.INSTANCE.getDigestAlgName(
                id.getHashAlgorithm().getObjectId().getId());
        byte[] hash = AlgorithmNameNormalizer.INSTANCE.getDigestInstance(digestName, null).digest(encoded);
        // Arrays of different lengths never compare equal.
        if (!MessageDigest.isEqual(hash, id.getCertHash())) {
            return false;
        }
        // A reference without issuerSerial matches on the digest alone; with one, the serial
        // number must also be equal. The issuer name is never compared.
        return id.getIssuerSerial() == null
                || id.getIssuerSerial().getSerial().getValue().equals(certificate.getSerialNumber());
    }
}
