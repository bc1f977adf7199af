/*
 * Base for CRL-based revocation checkers: it keeps the issuer certificates given at construction,
 * returns them as the issuers, and refuses an OCSP signer list. Its static verifyCrls and
 * verifyStatus take a ResponderGroup of CertIds and a set of CRLs, and write a status onto each
 * entry. For each CertId the CRLs are tried in order. A CRL is accepted only if its signature
 * verifies with the responder key and it matches by name hash or key hash. The first accepted CRL
 * decides revoked or NO_STATUS, and entries with no accepted CRL get UnknownStatus.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.status.CertificateStatusEntry;
import com.sydenor.dsp.module.motor.certificates.status.ResponderGroup;
import com.sydenor.dsp.module.motor.certificates.status.SingleStatus;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.X509CRLEntry;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

public abstract class CertificateStatusChecker extends RevocationChecker {

    private static final Log log = LogFactory.getLog();

    /**
     * Issuer certificates from the constructor or setIssuers; the array reference is stored as
     * given, without a copy.
     */
    protected ExtendedCertificate[] signers = null;

    public static final String INVALIDITY_DATE_SUPPORT_KEY = "EAS_TSP_VA_INVALIDITY_DATE_SUPPORT";

    public CertificateStatusChecker(ExtendedCertificate[] signers) {
        this.signers = signers;
    }

    public abstract CrlBase[] getCrls() throws CRLException, ConnectionException;

    /**
     * Returns the CRL that applies to one certificate; each subclass decides where it comes from.
     */
    public abstract CrlBase getCrl(ExtendedCertificate cert) throws CRLException, ConnectionException;

    /**
     * Returns null, not an empty array, so callers must handle null.
     */
    @Override
    public ExtendedCertificate[] getCertificates() throws CertificateException {
        return null;
    }

    @Override
    public ExtendedCertificate[] getIssuers() throws CertificateException {
        return signers;
    }

    @Override
    public void setIssuers(ExtendedCertificate[] signers) throws CertificateException {
        this.signers = signers;

    }

    /**
     * Always fails with CertificateException code 12, whatever list is passed.
     */
    @Override
    public void setCertificates(ExtendedCertificate[] ocspCerts) throws CertificateException {
        throw new CertificateException(12, "OCSP signer list not supported");
    }

    /**
     * Verifica el listado de CRLs contra los CertIds del grupo.
     *
     * @param responderGroup grupo de CertIds a chequear
     * @param crls listado de crl
     * @param verificarCaducidad se pasa tal cual a {@link #verifyStatus(ResponderGroup, List, boolean)}
     */
    public static void verifyCrls(ResponderGroup responderGroup, CrlBase[] crls, boolean verificarCaducidad) {
        // Copies the array into a list for verifyStatus; a null array throws NullPointerException
        // here.
        List<CrlBase> crlList = new ArrayList<CrlBase>();
        for (int i = 0; i < crls.length; i++) {
            crlList.add(crls[i]);
        }
        verifyStatus(responderGroup, crlList, verificarCaducidad);
    }

    /**
     * Verifica el listado de CRLs contra los CertIds del grupo.
     *
     * La CRL se da por emitida por la CA del certificado si su firma verifica con la clave del respondedor
     * y coincide el issuerNameHash o, en su defecto, el issuerKeyHash.
     * Se busca el serial number en la CRL; si el grupo soporta InvalidityDate y la entrada la trae,
     * esa es la fecha de revocación, si no la revocation date.
     * Los CertIds sin CRL aplicable quedan con estado desconocido.
     *
     * @param chequeo grupo de CertIds a chequear
     * @param crls listado de crl
     * @param verificarCaducidad no se usa
     */
    public static void verifyStatus(ResponderGroup chequeo, List crls, boolean verificarCaducidad) {
        log.debug("Número CertId: " + chequeo.getEntries().size() + ". Número de CLRs: " + crls.size());
        long longTmp = 0;
        boolean founded;
        // Each entry is resolved on its own: founded is reset per entry and stops the CRL loop at
        // the first CRL that decides it, so the order of crls sets which CRL wins when several
        // apply.
        for (int i = 0; i < chequeo.getEntries().size(); i++) {
            founded = false;
            CertificateStatusEntry singleResp = (CertificateStatusEntry) chequeo.getEntries().get(i);
            for (int j = 0; j < crls.size() && (!founded); j++) {
                X509CRLEntry crlEntry = null;
                boolean emiteCert = false;
                boolean coincideNombre = false;
                CrlBase crl = (CrlBase) crls.get(j);
                // The issuerNameHash is compared with the digest, under the CertId's hash
                // algorithm, of the CRL's TBSCertList bytes; an unknown algorithm or an encoding
                // failure leaves coincideNombre false, so only the key-hash test remains.
                byte[] aux = singleResp.getCertId().getIssuerNameHash();
                if (aux != null) {
                    longTmp = System.currentTimeMillis();
                    try {
                        MessageDigest digest = MessageDigest.getInstance(singleResp.getCertId().getHashAlgOID());
                        digest.update(crl.getTbsCertList());
                        if (Arrays.equals(aux, digest.digest())) {
                            coincideNombre = true;
                            log.debug("La CRL está emitida por la CA del certificado a consultar (contraste con issuer).");
                        } else {
                            log.debug("Contraste con issuerName de CRL incorrecto.");
                        }
                    } catch (NoSuchAlgorithmException nsae) {
                        // Se ignora: se intenta el contraste por firma
                    } catch (java.security.cert.CertificateException ce) {
                        // Se ignora: se intenta el contraste por firma
                    }
                    longTmp = System.currentTimeMillis() - longTmp;
                    log.debug("Tiempo empleado verificación de issuerName de CRL: " + longTmp + " ms");
                } else {
                    log.debug("CertId sin issuerNameHash");
                }
                {

                    // The signature test always runs, even after a name match. A CRL counts as
                    // issued by the certificate's CA only if it verifies with the responder's
                    // public key and, in addition, either the name test matched or the CertId's
                    // issuerKeyHash equals the responder's public key hash.
                    longTmp = System.currentTimeMillis();
                    boolean emite = false;

                    try {
                        try {
                            // Any verification failure is printed and leaves emite false, so this
                            // CRL is not used for the entry.
                            crl.verify(chequeo.getResponderId().getPublicKey());
                            longTmp = System.currentTimeMillis() - longTmp;
                            log.debug("Tiempo empleado verificación de firma de CRL: " + longTmp + " ms");
                            emite = true;
                        } catch (InvalidKeyException ex) {
                            ex.printStackTrace();
                        } catch (java.security.cert.CRLException ex) {
                            ex.printStackTrace();
                        } catch (NoSuchProviderException ex) {
                            ex.printStackTrace();
                        } catch (SignatureException ex) {
                            ex.printStackTrace();
                        }
                        if (emite && (coincideNombre || Arrays.equals(singleResp.getCertId().getIssuerKeyHash(),
                                chequeo.getResponderId().getPublicKeyHash()))) {
                            emiteCert = true;
                        }
                    } catch (NoSuchAlgorithmException nsae) {
                        // Se ignora: la CRL no se da por emitida por la CA
                    } catch (java.security.cert.CertificateException ce) {
                        // Se ignora: la CRL no se da por emitida por la CA
                    }
                }
                if (emiteCert && coincideNombre) {
                    log.debug("Validación de CRL contrastando issuer");
                }
                longTmp = System.currentTimeMillis();
                // The serial lookup runs for every CRL, even one not accepted above; its result is
                // used only when emiteCert is true, so an unaccepted CRL just lets the loop try
                // the next one.
                crlEntry = crl.getRevokedCertificate(singleResp.getCertId().getSerialNumber());
                longTmp = System.currentTimeMillis() - longTmp;
                log.debug("Tiempo empleado en obtención de X509CRLEntry: " + longTmp + " ms");
                if (crlEntry != null) {
                    if (emiteCert) {
                        // The revocationDate is the default time; it is replaced only in strict
                        // groups whose entry carries an InvalidityDate.
                        DERGeneralizedTime revocationTime = new DERGeneralizedTime(crlEntry.getRevocationDate());
                        if (chequeo.isStrict()) {
                            // getExtensionValue returns the value wrapped in a DER OCTET STRING,
                            // so it is decoded twice: first to unwrap the octet string, then its
                            // content as a GeneralizedTime. A parse or IO failure is printed and
                            // keeps the revocationDate.
                            aux = crlEntry.getExtensionValue(X509Extensions.InvalidityDate.getId());
                            if (aux != null) {
                                try {
                                    DEROctetString InvalidityDateEncoded = (DEROctetString) ASN1Object.fromByteArray(aux);
                                    log.debug("Certificado revocado: " + singleResp.describe());
                                    revocationTime = DERGeneralizedTime.getInstance(ASN1Object.fromByteArray(InvalidityDateEncoded.getOctets()));
                                    log.debug("Fecha de revocación según 'InvalidityDate':" + revocationTime.getDate().toString());
                                } catch (ParseException pe) {
                                    pe.printStackTrace();
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                }
                            } else {
                                log.debug("Fecha de revocación según 'RevocationDate':" + crlEntry.getRevocationDate().toString());
                            }

                        } else {
                            log.debug("Fecha de revocación según 'RevocationDate' (sin soporte de InvalidityDate):" + crlEntry.getRevocationDate().toString());
                        }
                        boolean revocation = CertificateNames.hasReasonCode(crlEntry);

                        // -1 stays as the reason when the entry has none; then no CRLReason is
                        // included in the RevokedInfo.
                        int revReason = -1;

                        if (revocation) {
                            revReason = CertificateNames.getReasonCode(crlEntry);
                        }

                        String revocationS = revocation ? CertificateNames.describeReason(revReason) : "Without reason";
                        log.debug("RevocationReason: " + revocationS);

                        DERGeneralizedTime generalizedTime = revocationTime;
                        CRLReason crlReason = revocation ? new CRLReason(revReason) : null;
                        RevokedInfo revokedInfo = new RevokedInfo(generalizedTime, crlReason);
                        RevokedStatus revokedStatus = new RevokedStatus(revokedInfo);

                        // The CRL's thisUpdate and nextUpdate bound the status, and setSettings
                        // links the deciding CRL to the entry.
                        SingleStatus singleStatus = new SingleStatus();
                        singleStatus.setThisUpdate(crl.getThisUpdate());
                        singleStatus.setNextUpdate(crl.getNextUpdate());
                        singleStatus.setStatus(revokedStatus);
                        singleResp.setStatus(singleStatus);
                        singleResp.setSettings(crl);
                        founded = true;
                    }
                } else {
                    // A serial absent from an accepted CRL is marked NO_STATUS with the same CRL
                    // validity window and settings, which also ends the search for this entry.
                    if (emiteCert) {

                        SingleStatus singleStatus = new SingleStatus();
                        singleStatus.setThisUpdate(crl.getThisUpdate());
                        singleStatus.setNextUpdate(crl.getNextUpdate());
                        singleStatus.setStatus(SingleStatus.NO_STATUS);
                        singleResp.setStatus(singleStatus);
                        singleResp.setSettings(crl);
                        founded = true;
                    }
                }

            }
            // No CRL was accepted for this entry: the status becomes UnknownStatus with thisUpdate
            // set to now, no nextUpdate and no CRL attached.
            if (!founded) {

                SingleStatus singleStatus = new SingleStatus();
                singleStatus.setStatus(new UnknownStatus());
                singleStatus.setThisUpdate(DateFactory.now());

                singleResp.setStatus(singleStatus);
            }
        }
    }
}
