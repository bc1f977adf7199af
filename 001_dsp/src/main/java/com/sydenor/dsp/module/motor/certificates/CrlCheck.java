/*
 * Checks one certificate against one CRL entirely in its constructor and keeps the outcome in
 * fields that the CertificateValidation accessors read. The steps run in order and stop early on
 * failure: find a trusted CRL signer, check the CRL update times against the given range, then
 * look the certificate up and weigh any revocation time and reason against the reference date.
 * Errors go through setException, which keeps only the first, and any RuntimeException surfaces as
 * CRLException code 3.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampFailure;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.RevokedCertificateException;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.IOException;
import java.security.cert.X509CRLEntry;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.X509Extensions;

public class CrlCheck extends CertificateValidation {

	private final Log log = LogFactory.getLog();

    /**
     * The defaults describe a check that has not yet succeeded: not valid, no status, no error.
     * signerTrusted starts true and drops only when no CRL signer is found.
     */
    private transient boolean valid = false;
    private transient GenericException error = null;
    private transient X509CRLEntry revocationEntry = null;
    private transient CrlBase crl = null;
    private transient boolean checked = false;
    private transient ExtendedCertificate crlSigner = null;
    private transient boolean signerTrusted = true;

    public CrlCheck(CrlBase crl, ExtendedCertificate cert, ExtendedCertificate caCert,
    		ExtendedCertificate[] validCertList, RevocationDates crlDates, CertificateService certSvc)
            throws CRLException {

        log.debug("Verificando certificado: " + cert.getSubjectDN().getName());
        log.debug("Certificado de CA: " + caCert.getSubjectDN().getName());
        
        // Marks this result as coming from a CRL.
        source = "CRL";
        this.setGeneralInfoValidation("Verificación de certificado: "
                + cert.getSubjectDN().getName() + ", " + "con crl emitida por: "
                + crl.getIssuerDN().getName());
        this.crl = crl;

        try {
            // The CA certificate is tried as CRL signer first; in both branches below,
            // validCertList is the fallback when the CA certificate did not sign.
            crlSigner = CertificateSearchEngine.findSignerIn(crl,
            		new ExtendedCertificate[] {caCert});
            if( cert.getState().getSignatureGenerator() ) {

            	crlSigner = CertificateSearchEngine.findSignerIn(crl,
                		new ExtendedCertificate[] {caCert});

	            if (null == crlSigner) {
	            	crlSigner = CertificateSearchEngine.findSignerIn(crl, validCertList);
	            }

	            // Returning here leaves checked false, so existCertificateStatus reports no status
	            // and isSignedCorrectly reports false.
	            if (null == crlSigner) {
	                log.debug("La CRL no está firmada por la CA del certificado.");
	                valid = false;
	                signerTrusted = false;
                    this.setException(new CRLException(5,
                            "CRL signer not trusted." + crl.getIssuerDN().getName()));
                    return;
	            }
            }
            else {

	            if (null == crlSigner) {
	                crlSigner = CertificateSearchEngine.findSignerIn(crl, validCertList);
	            }
	            if (null == crlSigner) {
	                log.debug("La CRL no está firmada por alguno de los certificados indicados.");
	                valid = false;
	                signerTrusted = false;
                    this.setException(new CRLException(5,
                            "CRL signer not trusted." + crl.getIssuerDN().getName()));
                    return;
	
	            }

            }
            
            // The inherited isWithinValidityRange tests the CRL's thisUpdate and nextUpdate
            // against the revocation range from crlDates, with 0L and the CA certificate's
            // not-after time as further arguments. A failure also leaves checked false.
            if (!isWithinValidityRange(
                        crlDates.getRevocInitDate(),
                        crlDates.getRevocEndDate(), crl.getThisUpdate(),
                        crl.getNextUpdate(), 0L, certSvc.getNotAfterTime(caCert))) {
                valid = false;
                checked = false;
                this.setException(new CRLException(
                        5,
                        "CRL date not valid. Range init: " + crlDates.getRevocInitDate() + ", Range end: " +  crlDates.getRevocEndDate()
                        		+ ", CRL ThisUpdate: " + crl.getThisUpdate() + ", CRL NextUpdate: " + crl.getNextUpdate()));

                log.debug("La CRL no es válida por el rango específicado");
                return;
            }

            // From here the CRL counts as a usable status source, even if the certificate turns
            // out to be revoked.
            checked = true;
            
            if (crl.isRevoked(cert)) {
                log.debug("El certificado aparece como revocado en la CRL, se realizan el "+
                	"resto de las comprobaciones.");


                // Kept so getRevocationEntry can expose it after construction.
                revocationEntry = crl.findRevokedEntry(cert);
                Date revocationTime = revocationEntry.getRevocationDate();

                String revokedDateExt = "RevocationDate";
                // The InvalidityDate extension value is an OCTET STRING wrapping a
                // GeneralizedTime, so it is decoded twice. When present and decodable, it replaces
                // the entry's revocation date and the label becomes InvalidityDate. A parse or IO
                // failure keeps the original date and label, because revocationTime is assigned
                // only after getDate succeeds.
                byte[] extValue = revocationEntry.getExtensionValue(X509Extensions.InvalidityDate.getId());

                if (extValue != null) {
                    try {
                        final DEROctetString invalidityDateExtension =  (DEROctetString) ASN1Object.fromByteArray(extValue);
                        final DERGeneralizedTime derGeneralizedTime = DERGeneralizedTime.getInstance(
                        		ASN1Object.fromByteArray(invalidityDateExtension.getOctets()));
                        log.info("Certificado revocado: "+cert.getSubjectDN().getName());
                        log.info("Fecha de revocación según 'RevocationDate':"+revocationTime.toString());
                        revocationTime = derGeneralizedTime.getDate();
                        log.info("Fecha de revocación según 'InvalidityDate':"+revocationTime.toString());
                        revokedDateExt = "InvalidityDate";

            		} catch (ParseException ex) {
            			ex.printStackTrace();
            		} catch (IOException ex) {
            			ex.printStackTrace();
            		}
                }
                else
                    log.debug("Fecha de revocación según 'RevocationDate':"+revocationTime.toString());

                final boolean reasonExtension = CertificateNames.hasReasonCode(revocationEntry);
                // The reason stays -1 without the reason extension, and the text then reads
                // Without reason.
                int reason = -1;
                if(reasonExtension)
                	reason = CertificateNames.getReasonCode(revocationEntry);

                String reasonStr = reasonExtension ? CertificateNames.describeReason(reason) : "Without reason";
                String validationDescr = " RevocationTime("+revokedDateExt+"): " + revocationTime + ", RevocationReason: " + reasonStr;
                
                boolean continueValidation = true;
                
                // With this setting, a revoked timestamp-issuing certificate whose entry has no
                // reason or reason 1 is invalid whatever its revocation time, and the date
                // comparison below is skipped.
                if (CertificateValidator.isInvalidityAllEnabled()){
	                // reason 1: key compromise
	                if (cert.getState().getIssuerTimeStamp() && (!reasonExtension || (reason == 1))) {
	                    log.debug("Certificado timestamp revocado por compromiso de claves --> REVOCADO");
	                    valid = false;
	                    this.setException(new RevokedCertificateException(
	                            1,
	                            "Timestamp certificate. " + cert.getSubjectDN().toString() + validationDescr));
	                    continueValidation = false;
	                }
                }
                
	                
                if (continueValidation) {    

                	// The test is strictly before, so a revocation at exactly the reference date
                	// falls to the else branch and counts as valid.
                	if(revocationTime.before(crlDates.getCertCurrentDate())) {

                		valid = false;
                		
                		boolean marked = false;
                		// Timestamp-issuing certificates revoked for reasons 0, 3, 4 or 5 stay
                		// valid. For example, reason 4 with a revocation before the reference date
                		// gives valid true plus a TimeStampFailure and an exception, so callers
                		// must read isValid rather than rely on whether an exception is present.
                		if (cert.getState().getIssuerTimeStamp() && reasonExtension) {
                			// reasons 0, 3, 4, 5: unspecified, affiliation changed, superseded, cessation of operation
                			if(reason == 0 ||
	                			reason == 3 ||
	              				reason == 4 ||
	                            reason == 5)
	
	                        {
	
	                			log.debug("El certificado es de timestamp y está revocado en fecha: " + revocationTime +
	                					" pero tenemos un estado de revocación con el que se puede dar por válido: " +
	                					CertificateNames.describeReason(reason));
	
	                			valid = true;
	                			marked = true;
	                			RevokedCertificateException rce = new RevokedCertificateException(1,
	                                "Revoked Certificate: " + cert.getSubjectDN().toString() + validationDescr);
	                			this.setTimeStamp(new TimeStampFailure(rce,
	                                    revocationTime, reasonStr));
	                			setException(rce);
                		}
                		}
                		// Every other revocation before the reference date is final: the
                		// certificate is invalid and a RevokedCertificateException is recorded.
                		if (!marked) {
                            log.debug("El certificado esta revocado en la fecha de referencia: " +
                            		crlDates.getCertCurrentDate().toString());
                            valid = false;
                            this.setException(new RevokedCertificateException(
                                    1,
                                    "Revoked Certificate: " + cert.getSubjectDN().toString() + validationDescr));
                		}
                	}
                	else {
                		log.debug("El certificado esta revocado, pero posteriormente a la fecha de referencia.");
                		// Valid, but the revocation time and reason are still recorded for later
                		// use, and no exception is set.
                		this.setTimeStamp(new TimeStampFailure(revocationTime, reasonStr));
                		valid = true;
                	}
                }

            }
            else {
		        log.debug("El certificado es válido.");
                valid = true;
            }
        } catch (RuntimeException ex) {
            throw new CRLException(3, ex);
        }
    }

  

	/**
	 * Keeps only the first error, and is final so subclasses cannot change that; later calls are
	 * ignored.
	 */
	@Override
	public final void setException(GenericException e) {
		if(error==null)
			error = e;
	}

	public CrlBase getCrl() {
		return crl;
	}

	public X509CRLEntry getRevocationEntry() {
		return revocationEntry;
	}
	
	@Override
	public boolean isValid() {
		return valid;
	}
	@Override
	public GenericException getException() {
		return error;
	}
	@Override
	public boolean isSignedCorrectly(){
		return signerTrusted;
	}	
	
	@Override
	public boolean existCertificateStatus() {
		return checked;
	}
	
	/**
	 * Null when no CRL signer was found among caCert or validCertList.
	 */
	public ExtendedCertificate getCrlSigner() {
		return crlSigner;
	}
		
	
}
