/*
 * Presents an ESS certificate identifier in either its first or second form through one interface.
 * Each constructor stores its argument and nulls the other field. Every accessor checks the
 * first-form field and otherwise reads the second form, so the object needs a non-null argument.
 * The first form always reports SHA-1, while the second form reads its algorithm from the
 * identifier itself.
 */
package com.sydenor.dsp.module.motor.cms;

import org.bouncycastle.asn1.ess.ESSCertIDv2;

import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.IssuerSerial;

public class CertIdentifier {
    private ESSCertID essCertId = null;
    private ESSCertIDv2 essCertIdV2 = null;

    public CertIdentifier(ESSCertID essCertId) {
        this.essCertId = essCertId;
        this.essCertIdV2 = null;
    }

    public CertIdentifier(ESSCertIDv2 essCertIdV2) {
        this.essCertIdV2 = essCertIdV2;
        this.essCertId = null;
    }

    public String getHashAlgorithmName() {
        String algoritm = null;
        if (essCertId != null) {
            algoritm = "SHA-1";
        } else {
            // Only SHA-256 gets a readable name; any other algorithm is returned as its dotted
            // object identifier string.
            if (NISTObjectIdentifiers.id_sha256.equals(essCertIdV2.getHashAlgorithm().getObjectId())) {
                algoritm = "SHA-256";
            } else {
                algoritm = essCertIdV2.getHashAlgorithm().getObjectId().getId();
            }
        }
        return algoritm;
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        AlgorithmIdentifier algId = null;
        if (essCertId != null) {
            // The first form has no algorithm field, so an identifier for SHA-1 is built here to
            // match the name given by getHashAlgorithmName.
            algId = new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1);
        } else {
            algId = essCertIdV2.getHashAlgorithm();
        }
        return algId;
    }

    public byte[] getCertHash() {
        byte[] hash = null;
        if (essCertId != null) {
            hash = essCertId.getCertHash();
        } else {
            hash = essCertIdV2.getCertHash();
        }
        return hash;
    }

    public IssuerSerial getIssuerSerial() {
        IssuerSerial issuerSerial = null;
        if (essCertId != null) {
            issuerSerial = essCertId.getIssuerSerial();
        } else {
            issuerSerial = essCertIdV2.getIssuerSerial();
        }
        return issuerSerial;
    }
}
