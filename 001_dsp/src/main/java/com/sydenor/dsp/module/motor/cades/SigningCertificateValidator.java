/*
 * Checks the ESS SigningCertificate and SigningCertificateV2 attributes of a CMS signer against
 * the signer's X.509 certificate, and offers lookups over ASN.1 attribute sets. The two validate
 * methods never throw. Each problem, including each caught exception, is added to the given
 * SignatureInfo as a CAdESException with code 4, so one call can report a hash problem and an
 * issuer or serial problem together. Hash checks run first, then the issuer/serial helpers compare
 * the directory names in the IssuerSerial with the certificate's issuer, and the serial with the
 * one from the signer info. The find methods instead return the first matching CertIdentifier or
 * null, using validateCertId as their only test; the sole shared state is the static logger.
 */
package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import com.sydenor.dsp.module.motor.cms.CertIdentifier;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.SignerCertificateInfo;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;

/**
 * Validación de certificados de firma.
 */
public class SigningCertificateValidator {

    private static final Log log = LogFactory.getLog();

    /**
     * Comprueba el atributo SigningCertificateV2.
     */
    public static void validateSigningCertificateV2(CmsSignerInfo signerInfo,
            X509Certificate cert, SigningCertificateV2 sigCertV2,
            SignatureInfo dtpSigInfo) {
    		// Each failure inside this block becomes a recorded exception, so the caller can go on
    		// validating the rest of the signature.
    		try {
				ESSCertIDv2[] certIdsV2 = sigCertV2.getCerts();
				// More than one ESSCertIDv2 is reported and nothing more is checked; an empty
				// array makes the index below fail, and the RuntimeException catch records that.
				if (certIdsV2.length > 1) {
				    dtpSigInfo.addException(new CAdESException(4, "SigningCertificateV2 ESSCertIDv2 length: " + certIdsV2.length));
				} else {
				    ESSCertIDv2 certIdV2 = certIdsV2[0];
				    byte[] hashCertV2 = certIdV2.getCertHash();
				    // The digest algorithm comes from the certID's own OID, mapped through
				    // DigestAlgorithm, so the certificate's DER bytes are hashed with the same
				    // algorithm the attribute declares.
				    byte[] digest = CryptoUtils.digestStreamByName(new ByteArrayInputStream(cert.getEncoded()),
				            DigestAlgorithm.forName(certIdV2.getHashAlgorithm().getObjectId().getId()).getName());
				    // A hash difference is recorded but does not stop the issuer/serial check, so
				    // both problems can be reported for one certID.
				    if (!Arrays.equals(digest, hashCertV2)) {
				        log.debug("El hash del atributo SigningCertificate no se corresponde con el del certificado.");
				        dtpSigInfo.addException(new CAdESException(4, "Validate SigningCertificateV2 (Hash)"));
				    }
				    // Comprobación de IssuerNameSerialNumber
				    if (certIdV2.getIssuerSerial() != null) {
					    SignerCertificateInfo sigInfoX509 = signerInfo.getSignerCertificateInfo();
					    // The issuer/serial check is skipped with nothing recorded when the signer
					    // info has no certificate info or no issuer name; checkIssuerSerialV2
					    // relies on this guard because it does not test for null itself.
					    if (sigInfoX509 != null && sigInfoX509.getIssuerName() != null) {
						    checkIssuerSerialV2(cert, dtpSigInfo, certIdV2.getIssuerSerial(), sigInfoX509);
						}
				    } else {
				    	log.debug("IssuerSerial no disponible");
				    }
				}
			} catch (CertificateEncodingException e) {
				dtpSigInfo.addException(new CAdESException(4,
                        "Validate SigningCertificateV2", e));
			} catch (NoSuchAlgorithmException e) {
				dtpSigInfo.addException(new CAdESException(4,
                        "Validate SigningCertificateV2", e));
			} catch (CryptoException e) {
				dtpSigInfo.addException(new CAdESException(4,
                        "Validate SigningCertificateV2", e));
			} catch (IOException e) {
				dtpSigInfo.addException(new CAdESException(4,
                        "Validate SigningCertificateV2", e));
			} catch (RuntimeException e) {
				// Also records the ArrayIndexOutOfBoundsException raised by an empty certificate
				// list.
				dtpSigInfo.addException(new CAdESException(4,
                        "Validate SigningCertificateV2", e));
			}
    }

    /**
     * Comprueba el atributo SigningCertificate.
     */
    public static void validateSigningCertificate(CmsSignerInfo signerInfo,
            X509Certificate cert, SigningCertificate sigCert, SignatureInfo dtpSigInfo) {
    		try {
    		    ESSCertID[] certIds = sigCert.getCerts();
    		    // Same rule as the V2 path: exactly one ESSCertID is checked, and a longer list is
    		    // only reported.
    		    if (certIds.length > 1) {
    		        dtpSigInfo.addException(new CAdESException(4, "SigningCertificate ESSCertID length: " + certIds.length));
    		    } else {
    		        ESSCertID certID = certIds[0];
    		        byte[] hashCert = certID.getCertHash();
    		        // Version 1 certIDs carry no algorithm identifier, so the certificate is
    		        // hashed with CryptoUtils' default digest.
    		        byte[] digest = CryptoUtils.digestDefault(cert.getEncoded());
    		        if (!Arrays.equals(digest, hashCert)) {
    		            log.debug("El hash del atributo SigningCertificate no se corresponde con el del certificado.");
    		            dtpSigInfo.addException(new CAdESException(4, "Validate SigningCertificate (Hash)"));
    		        }
    		        // Comprobación de IssuerNameSerialNumber
    		        if (certID.getIssuerSerial() != null) {
    			        SignerCertificateInfo sigInfoX509 = signerInfo.getSignerCertificateInfo();
    			        // Unlike the V2 path, the null guard on the signer info sits inside
    			        // checkIssuerSerial, so a null here is passed on.
    			        checkIssuerSerial(cert, dtpSigInfo, certID.getIssuerSerial(), sigInfoX509);
    		        } else {
    		        	log.debug("IssuerSerial no disponible");
    		        }
    		    }
    		} catch (CertificateEncodingException e) {
				dtpSigInfo.addException(new CAdESException(4,
                        "Validate SigningCertificate", e));
			} catch (NoSuchAlgorithmException e) {
			    dtpSigInfo.addException(new CAdESException(4,
	                    "Validate SigningCertificate", e));
			} catch (IOException e) {
			    dtpSigInfo.addException(new CAdESException(4,
	                    "Validate SigningCertificate", e));
			} catch (RuntimeException e) {
			    dtpSigInfo.addException(new CAdESException(4,
	                    "Validate SigningCertificate", e));
			}
    }

    /**
     * Compares a V2 certID's IssuerSerial with the certificate issuer and the signer's serial,
     * recording an issuer exception, a serial exception, or both; sigInfoX509 must not be null.
     */
    private static void checkIssuerSerialV2(X509Certificate cert,
            SignatureInfo dtpSigInfo, IssuerSerial is, SignerCertificateInfo sigInfoX509) throws CertificateEncodingException {
        GeneralName[] gns = is.getIssuer().getNames();
        boolean mismatch = false;
        X509Principal valida = PrincipalUtil.getIssuerX509Principal(cert);
        int i = 0;
        while (i != gns.length) {
            // Only GeneralNames with tag 4 (directoryName) are compared; other name forms are
            // passed over, so an IssuerSerial holding only such names always fails the issuer
            // check.
            if (gns[i].getTagNo() == 4) {
                X509Principal d = new X509Principal(X509Name.getInstance(gns[i].getName()));
                if (d.equals(valida)) {
                    // Becomes true once a directory name equals the certificate issuer; if no name
                    // matches it stays false and the issuer exception below is recorded.
                    mismatch = true;
                    break;
                }
            }
            i++;
        }

        if (!mismatch) {
            log.debug("El Issuer del atributo SigningCertificateV2 no se corresponde con el del certificado.");
            dtpSigInfo.addException(new CAdESException(4,
                    "Validate SigningCertificateV2 (Issuer)"));
        }

        // The expected serial is taken from the signer info, not from cert, so the attribute is
        // checked against the SignerInfo's identifier; for example, attribute serial 26 and
        // SignerInfo serial 26 pass.
        if (!sigInfoX509.getSerialNumber().equals(is.getSerial().getValue())) {
            log.debug("El Serial del atributo SigningCertificate no se corresponde con el del certificado.");
            dtpSigInfo.addException(new CAdESException(4,
                    "Validate SigningCertificateV2 (Serial)"));
        }
    }

    private static void checkIssuerSerial(X509Certificate cert,
            SignatureInfo dtpSigInfo, IssuerSerial is, SignerCertificateInfo sigInfoX509)
            throws IOException, CertificateEncodingException {
        // When the signer info or its issuer name is missing, neither issuer nor serial is checked
        // and nothing is recorded.
        if (sigInfoX509 != null && sigInfoX509.getIssuerName() != null) {
            GeneralName[] gns = is.getIssuer().getNames();
            boolean mismatch = false;
            X509Principal valida = PrincipalUtil.getIssuerX509Principal(cert);
            int i = 0;
            while (i != gns.length) {
                if (gns[i].getTagNo() == 4) {
                    X509Principal d = new X509Principal(X509Name.getInstance(gns[i].getName()));
                    if (d.equals(valida)) {
                        mismatch = true;
                        break;
                    }
                }
                i++;
            }

            if (!mismatch) {
                log.debug("El Issuer del atributo SigningCertificate no se corresponde con el del certificado.");
                dtpSigInfo.addException(new CAdESException(4,
                        "Validate SigningCertificate (Issuer)"));
            }

            if (!sigInfoX509.getSerialNumber().equals(is.getSerial().getValue())) {
                log.debug("El Serial del atributo SigningCertificate no se corresponde con el del certificado.");
                dtpSigInfo.addException(new CAdESException(4,
                        "Validate SigningCertificate (Serial)"));
            }
        }
    }
    
    /** Obtiene una lista de atributos dado el OID.
     * @param as Conjunto de atributos.
     * @param oid OID
     * @return Lista de atributos correspondientes al OID.
     */
    public static List getAttributesByOid(ASN1Set as, String oid) {
    	// A null set yields an empty list, and a null oid selects every attribute; the result
    	// keeps the set's order.
    	List<Attribute> result = new ArrayList<Attribute>();
    	
    	if (as != null) {
    		for (int i = 0; i < as.size(); i++) {
    			Attribute att = Attribute.getInstance(as.getObjectAt(i));
    			if (oid != null) {
	    			if (att.getAttrType().getId().equals(oid)) {
						result.add(att);
					}
    			} else {
    				result.add(att);
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * Lists the type OID of each attribute in set order, duplicates included; a null set gives an
     * empty array.
     */
    public static String[] getAttributeOids(ASN1Set as) {
    	List<String> result = new ArrayList<String>();
    	
    	if (as != null) {
    		for (int i = 0; i < as.size(); i++) {
    			Attribute att = Attribute.getInstance(as.getObjectAt(i));
    			result.add(att.getAttrType().getId());
    		}
    	}
    	return result.toArray(new String[] {});
    }

    /** Obtiene un booleano indicando si existe el atributo indicado.
     * @param ss Conjunto de atributos.
     * @param oid OID a buscar.
     * @return Valor booleano indicando si existe el atributo.
     */
    public static boolean hasAttribute(ASN1Set ss, String oid) {
    	// With a null oid this is true whenever the set holds any attribute at all.
    	return getAttributesByOid(ss, oid).size() > 0;
    }
    
    /**
     * Este metodo devuelve el certID del certificado especificado, si éste
     * aparece en el atributo signingCertificate o signingCertificateV2.
     * 
     * @param certificate    El certificado de la firma.
     * @param attributeTable Los atributos de la firma.
     * @return El certID correspondiente, si alguno es correcto, o null en caso
     *         contrario.
     */
    public static CertIdentifier findSigningCertificateFromTable(
            X509Certificate certificate, AttributeTable attributeTable) {
        // Either lookup may be absent from the table; the matching method handles one or both
        // being null.
        Attribute signingCertificateAttribute =
                attributeTable.get(PKCSObjectIdentifiers.id_aa_signingCertificate);
        Attribute signingCertificateV2Attribute =
                attributeTable.get(PKCSObjectIdentifiers.id_aa_signingCertificateV2);
        return findMatchingSigningCertificate(certificate,
                signingCertificateAttribute, signingCertificateV2Attribute);
    }

    /**
     * Este metodo valida un certificado en comparación con el atributo signing
     * certificate o signing certificate v2 de una firma.
     * 
     * @param certificate               El certificado de la firma.
     * @param signingCertificateAttr    El atributo signing certificate.
     * @param signingCertificateV2Attr  El atributo signing certificate v2.
     * @return El certID que se corresponde con el certificado, o null si
     *         ninguno se corresponde.
     */
    public static CertIdentifier findMatchingSigningCertificate(
            X509Certificate certificate,
            Attribute signingCertificateAttr,
            Attribute signingCertificateV2Attr) {
        List<CertIdentifier> certIDs = new ArrayList<CertIdentifier>();

        // With neither attribute present, the search ends at once with null.
        if (signingCertificateAttr == null && signingCertificateV2Attr == null) {
        	log.debug("No signing certificate attribute found.");
            return null;
        }

        // El control de errores es equivalente en ambos casos y se hace al
        // final
        if (signingCertificateAttr != null) {
            // Only the first value of each attribute is read; the certIDs of both attributes go
            // into one list, version 1 entries first.
            SigningCertificate signingCertificate = SigningCertificate
                    .getInstance(signingCertificateAttr.getAttrValues()
                            .getObjectAt(0));
            ESSCertID certIDs2[] = signingCertificate.getCerts();
            for (int j = 0; j < certIDs2.length; j++)
				certIDs.add(new CertIdentifier(ESSCertID.getInstance(certIDs2[j])));
        }
        if (signingCertificateV2Attr != null) {
            SigningCertificateV2 signingCertificateV2 = SigningCertificateV2
                    .getInstance(signingCertificateV2Attr.getAttrValues()
                            .getObjectAt(0));
            ESSCertIDv2 certIDs2[] = signingCertificateV2.getCerts();
            for (int j = 0; j < certIDs2.length; j++)
				certIDs.add(new CertIdentifier(ESSCertIDv2
						.getInstance(certIDs2[j])));
        }

        // Attributes that are present but carry empty certificate lists also give null.
        if (certIDs.size() == 0) {
        	log.debug("No signing certificate attribute found.");
            return null;
        }

        // The first certID that passes validateCertId is returned, so when both attributes match,
        // the version 1 entry wins over any V2 entry.
        for (CertIdentifier certID : certIDs) {
            if (validateCertId(certificate, certID)) {
                return certID;
            }
        }

        return null;
    }

    /**
     * Este metodo valida un certificado en comparación con un CertID.
     * 
     * @param certificate   El certificado.
     * @param certID        Un objeto certID, creado a partir de un certID de
     *                      signing certificate o signing certificate v2.
     * @return true si el certificado se corresponde con el CertID, false en
     *         caso contrario.
     */
    public static boolean validateCertId(X509Certificate certificate,
            CertIdentifier certID) {
        try {
            // The hash algorithm is requested from the JCA by its OID string; if no provider knows
            // that name, NoSuchAlgorithmException leads to false below. The stored hash is
            // compared with the digest of the DER-encoded certificate.
            if (!MessageDigest
                    .isEqual(
                            certID.getCertHash(),
                            MessageDigest.getInstance(
                                    certID.getHashAlgorithm().getObjectId().getId())
                                    .digest(certificate.getEncoded()))) {
            	log.debug("Certificate hash does not match certID hash.");
                return false;
            }

            // Without an IssuerSerial, a hash match alone is enough to return true.
            if (certID.getIssuerSerial() != null) {
                // Here the serial is compared with the certificate's own serial, unlike the
                // validate methods, which use the serial from the signer info.
                if (!certID.getIssuerSerial().getSerial().getValue()
                        .equals(certificate.getSerialNumber())) {
                	log.debug("Certificate serial number does not match certID for signature.");
                    return false;
                }
                
                GeneralName[] names = certID.getIssuerSerial().getIssuer().getNames();
                boolean found = false;
                X509Principal certIssuer = PrincipalUtil.getIssuerX509Principal(certificate);
                // The same directoryName search as in the issuer/serial helpers; a certID with no
                // directory name equal to the certificate issuer fails.
                for (int i = 0; i != names.length; i++) {
                    if (names[i].getTagNo() == 4) {
                        X509Principal name = new X509Principal(
                                X509Name.getInstance(names[i].getName()));
                        if (name.equals(certIssuer)) {
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                	log.debug("Certificate name does not match certID for signature. ");
                    return false;
                }

            }

            return true;
        } catch (CertificateEncodingException e) {
        	// Encoding and algorithm errors are logged and reported as no match instead of being
        	// thrown.
        	log.debug("Problema en validateCertID: " + e.getMessage());
            return false;
        } catch (NoSuchAlgorithmException e) {
        	log.debug("Problema en validateCertID: " + e.getMessage());
            return false;
        }
    }

}
