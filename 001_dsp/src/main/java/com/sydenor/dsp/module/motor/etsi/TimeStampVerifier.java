/*
 * Verifies the time-stamp tokens of a signature and a TSA's attribute certificates, recording most
 * check failures in validationInfo instead of throwing. verifyTimeStamps handles signature and
 * sig-and-refs stamps, and verifyArchiveTimeStamps handles archive stamps. Both walk a
 * TimeStampTokens collection from its last index to 0, check message imprint, token signature and
 * signer certificate as the mode flags allow, confirm that the signer is an accepted TSA, and
 * return the time of the index-0 token. The archive variant also checks each token's time against
 * the date of the token processed before it.
 */
package com.sydenor.dsp.module.motor.etsi;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.model.jaxme.info.GenericTimeStampType;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateValidator;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TSPValidationException;
import com.sydenor.dsp.module.motor.exception.AttrCertException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.VerificationInfoHandler;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.bouncycastle.x509.X509Attribute;

public class TimeStampVerifier extends CertificateValidator
{
    /**
     * The instance logger serves the verification methods, while classLog serves the static
     * isPolicyImpliedSupported.
     */
    private final Log log = LogFactory.getLog();
    private static final Log classLog = LogFactory.getLog();

    /**
     * Name of the system property read by isPolicyImpliedSupported.
     */
    private static final String policyPropertyName = "EAS_TSP_SIG_POLICY_IMPLIED_SUPPORTED";

    /**
     * Defaults to true and keeps that value when the property is absent.
     */
    private static boolean policyImpliedSupported = true;
    /**
     * Set once the property has been read, so later calls return the cached value without reading
     * it again.
     */
    private static boolean policyChecked = false;

    /**
     * Supplies the certificate and signature check flags for validateCertificate; it may be null
     * only when OCSP is skipped, because that mode never reaches the TSA checks.
     */
    private TimeStampManager timeStampManager = null;
    /**
     * Certificate handed to checker.isTsaAuthorized for every stamp signer, and the certificate an
     * attribute certificate's holder must match.
     */
    private ExtendedCertificate tsaCertificate;

    public TimeStampVerifier(VerificationInfoHandler resultHandler,
                             TimeStampManager timeStampManager,
                             CertificateSearchEngine checker,
                             ExtendedCertificate tsaCertificate,
                             EtsiSource etsiPolicy)
    {
        super(checker, resultHandler);
        this.timeStampManager = timeStampManager;
        this.tsaCertificate = tsaCertificate;
        this.etsiPolicy = etsiPolicy;
    }

    /**
     * Returns the time of the token at index 0. Because size() must be positive and the loop
     * always reaches index 0 unless something is thrown, the initial referenceDate value is always
     * replaced. Structural problems throw: a wrong token count, a wrong type, a missing stored
     * stamp in skipBuild mode, or an encoding failure. Imprint, signature and certificate failures
     * are recorded in validationInfo, and verification then moves on to the next token.
     */
    public Date verifyTimeStamps(TimeStampTokens timeStamps, Date referenceDate, boolean skipOCSP, boolean skipBuild)
            throws ConnectionException, OCSPException, CertificateException, TimeStampException
    {
        // Only the full and skipBuild modes read timeStampManager flags, so the null check is
        // needed only when OCSP is not skipped.
        if (null == timeStampManager && !skipOCSP)
        {
            throw new TimeStampException(5,
                                         "TimeStampManager is null. Cannot verify TimeStamp node.");
        }
        Date spDate = referenceDate;

        if (timeStamps.size() == 0)
        {
            throw new TimeStampException(5, "TimeStamp size=0.");
        }

        Date actualDate = null;
        TimeStampVerifier2[] tokens;
        String type;
        String id;
        try
        {
            // Walks backwards so that index 0 is processed last and its date becomes the result.
            for (int i = timeStamps.size() - 1; i >= 0; i--)
            {
                type = timeStamps.getType(i);
                id = timeStamps.getId(i);
                log.debug(
                        "Proceso de verificación de " + type + " " + (null != id ? " Id: " + id : ""));
                tokens = timeStamps.getTokens(i);
                // Each entry must carry exactly one token; an empty or multi-token entry stops the
                // whole verification.
                if (tokens.length != 1)
                {
                    throw new TimeStampException(1, "Invalid tst length: " + tokens.length);
                }

                // getType returns a String, and TimeStampType.equals compares it with the
                // constant's name, so only the exact names SignatureTimeStamp and
                // SigAndRefsTimeStamp pass; an OID string here is rejected.
                if (!TimeStampType.sigAndRefsTimeStampType.equals(type) &&
                    !TimeStampType.signatureTimeStampType.equals(type))
                {
                    throw new TimeStampException(1, "Invalid type: " + type);
                }
                TimeStampVerifier2 ntst = tokens[0];
                actualDate = ntst.getTimeStampDate();
                log.debug("Fecha del TimeStamp: " + actualDate.toString());

                boolean validateMessageImprint = true;
                boolean validateSignature = true;
                boolean validateTsa = true;

                // With skipOCSP, only the message imprint is checked, and the token is recorded
                // together with its encoded form so a later skipBuild pass can find it again. With
                // skipBuild, that recorded entry is looked up by the same encoding and refilled,
                // the imprint is not rechecked, but the signature and TSA are. Without either
                // flag, every check runs and the token is recorded without an encoding.
                if (skipOCSP)
                {
                    validateSignature = false;
                    validateTsa = false;
                    validateMessageImprint = true;
                    if (validationInfo instanceof SignatureInfo)
                    {
                        try
                        {
                            ((SignatureInfo)validationInfo).addTimeStamp(ntst, type,
                                                                       actualDate,
                                                                       ByteUtils.encode(ntst.getToken().getEncoded()));
                        }
                        catch (EncodingException ex1)
                        {
                            throw new TimeStampException(4, ex1);
                        }
                    }
                }
                else if (skipBuild)
                {
                    validateSignature = true;
                    validateTsa = true;
                    validateMessageImprint = false;
                    if (validationInfo instanceof SignatureInfo)
                    {
                        try
                        {
                            GenericTimeStampType tst = ((SignatureInfo)validationInfo).findTimeStamp(
                                    ByteUtils.encode(ntst.getToken().getEncoded()), type);
                            // A token that an earlier skipOCSP pass never recorded cannot be
                            // completed here. The resulting exception is not caught by any handler
                            // below, so it ends the whole call.
                            if(tst==null)
                            {
                                throw new TimeStampException(9,"Distributed validation");
                            }
                            ((SignatureInfo)validationInfo).fillTimeStamp(tst,ntst,actualDate,null);
                        }
                        catch (EncodingException ex1)
                        {
                            throw new TimeStampException(4, ex1);
                        }
                    }
                }
                else
                {
                    validateSignature = true;
                    validateTsa = true;
                    validateMessageImprint = true;

                    if (validationInfo instanceof SignatureInfo)
                    {
                        ((SignatureInfo)validationInfo).addTimeStamp(ntst, type,
                                actualDate, null);
                    }
                }
                if (validateMessageImprint)
                {
                    try
                    {
                        // The digest is recomputed with the algorithm the token itself names, so
                        // the comparison always uses the same hash as the imprint.
                        ntst.checkMessageImprint(timeStamps.getDigest(i, ntst.getHashAlgorithmName()));
                    }
                    catch (TSPValidationException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }
                }

                if (validateSignature)
                {
                    // The signature check and the signing-certificate check sit in separate try
                    // blocks, so a failure in the first still lets the second run and record its
                    // own error.
                    try
                    {
                        ntst.checkSignature();
                    }
                    catch (java.security.NoSuchProviderException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }
                    catch (TSPException ex1)
                    {
                        validationInfo.addError(
                            new TimeStampException(5,
                                                   id, ex1));
                    }

                    try
                    {
                        ntst.checkSigningCertificate();
                    }
                    catch (java.security.cert.CertificateEncodingException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }
                    catch (TSPValidationException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }
                    catch (java.security.NoSuchAlgorithmException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }

                }

                if (validateTsa)
                {
                    try
                    {
                        // The two flags come from timeStampManager, so its configuration decides
                        // how deep the token's own certificate validation goes.
                        ntst.validateCertificate(this.timeStampManager.isCheckCertificates(),
                                                 this.timeStampManager.isCheckSignature());
                    }
                    catch (TSPValidationException ex1)
                    {
                        validationInfo.addError(
                            new TimeStampException(5,
                                                   id, ex1));
                    }
                    catch (CertificateException ex1)
                    {
                        validationInfo.addError(
                            new TimeStampException(5,
                                                   id, ex1));
                    }



                    ExtendedCertificate cCert = null;
                    ExtendedCertificate[] chain = null;
                    boolean tsaAuthorized = false;
                    // The signer is marked as a time-stamp signer before any validation, so later
                    // certificate checks can tell it apart. The chain is resolved only when the
                    // token carries more than one certificate.
                    chain = CertificateSearchEngine.toOwnCertificates(ntst.getCertificateChain());
                    cCert = CertificateSearchEngine.toOwnCertificate(
                            (Certificate)ntst.getSignerCertificate());
                    cCert.getState().setTimeStampSigner(true);
                    if(chain.length > 1)
                    {
                        log.debug("El time stamp contiene toda la cadena de certificación.");
                        this.resolveChain(cCert, chain, false);
                    }
                    try
                    {
                        // This exception, and any CertificateException from the authorisation or
                        // certificate validation below, is caught at the end of this block and
                        // recorded, so it does not end the loop.
                        if(null == checker)
                        {
                            throw new CertificateException(8,
                                                           "Certificate Manager is null");
                        }
                        tsaAuthorized = checker.isTsaAuthorized(cCert, this.tsaCertificate);
                        if (tsaAuthorized)
                        {

                            ArrayList wc = new ArrayList();
                            // The certificate is judged at the stamp time, and revocation is
                            // searched from the stamp time up to referenceDate; a stamp at 10:00
                            // with a reference of 12:00 gives a revocation window from 10:00 to
                            // 12:00.
                            RevocationDates officialDates = new RevocationDates();
                            officialDates.setCertCurrentDate(actualDate);
                            officialDates.setRevocInitDate(actualDate);
                            officialDates.setRevocEndDate(referenceDate);
                            this.validateTimeStampCertificate(cCert,officialDates,false, wc, actualDate);
                        }
                        else
                        {
                            log.error(
                                    "Timestamp generado por una TSA que no está en la lista de TSAs aceptadas: " +
                                    cCert.getSubjectDN().getName() + ", número de serie: " +
                                    cCert.getSerialNumber());
                            // An unaccepted TSA is recorded as code 11 but does not stop
                            // verification of the remaining tokens.
                            validationInfo.addError(
                                    new CertificateException(
                                            11,
                                            "Timestamp generado por una TSA que no está en la lista de TSAs aceptadas: " +
                                            cCert.getSubjectDN().getName()));
                        }
                    }
                    catch (CertificateException rce)
                    {
                        validationInfo.addError(rce);
                    }
                }
                log.debug(
                        "Fin de proceso de verificación de " + type + " " + (null != id ? " Id: " + id : "") +
                        " Correcto.");
                // Only the last processed token, index 0, sets the returned date.
                if (i == 0)
                {
                    spDate = actualDate;
                }
            }
       }
        catch (ConnectionException ex2)
        {
            throw ex2;
        }
        catch (CertificateException ex3)
        {
            throw ex3;
        }
        catch (OCSPException ex4)
        {
            throw ex4;
        }
        catch (EtsiException ex6)
        {
            if (ex6.getGenericException() instanceof TimeStampException)
            {
                throw (TimeStampException)ex6.getGenericException();
            }
            else if (ex6.getGenericException() instanceof EncodingException)
            {
                throw new TimeStampException(1, ex6);
            }
            else
            {
                throw new TimeStampException(1, ex6);
            }
        }
        return spDate;
    }

    /**
     * Works like verifyTimeStamps, but accepts only ArchiveTimeStamp entries and validates the TSA
     * differently by position. The first processed token, the highest index, gets full certificate
     * and revocation validation; later ones get only a validity-period check at their stamp time.
     * After each authorised token, referenceDate becomes that token's time, so every next
     * lower-indexed token must not postdate the one before it by more than the tolerance. Index 0
     * should therefore be the oldest, and its time is returned.
     */
    public Date verifyArchiveTimeStamps(TimeStampTokens timeStamps, Date referenceDate, boolean skipOCSP, boolean skipBuild)
            throws
            ConnectionException, OCSPException, CertificateException, TimeStampException
    {
        if (null == timeStampManager && !skipOCSP)
        {
            throw new TimeStampException(5,
                                         "TimeStampManager is null. Cannot verify TimeStamp node.");
        }
        Date spDate = referenceDate;

        if (timeStamps.size() == 0)
        {
            throw new TimeStampException(5, "TimeStamp size=0.");
        }

        Date actualDate = null;
        TimeStampVerifier2[] tokens = null;
        String type;
        String id;
        try
        {
            for (int i = timeStamps.size() - 1; i >= 0; i--)
            {
                type = timeStamps.getType(i);
                // Unlike verifyTimeStamps, the type is checked before the id is read, so a wrong
                // type fails before getId is called.
                if (!TimeStampType.archiveTimeStampType.equals(type))
                {
                    throw new TimeStampException(1,
                                                 "Invalid type: " + type);
                }
                id = timeStamps.getId(i);
                log.debug(
                        "Proceso de verificación de " + type + " " + (null != id ? " Id: " + id : ""));
                tokens = timeStamps.getTokens(i);
                if (tokens.length != 1)
                {
                    throw new TimeStampException(1,
                                                 "Invalid tst length: " + tokens.length);
                }
                TimeStampVerifier2 ntst = tokens[0];
                actualDate = ntst.getTimeStampDate();
                log.debug("Fecha del TimeStamp: " + actualDate.toString());

                boolean validateMessageImprint = true;
                boolean validateSignature = true;
                boolean validateTsa = true;

                if (skipOCSP)
                {
                    validateSignature = false;
                    validateTsa = false;
                    validateMessageImprint = true;
                    if (validationInfo instanceof SignatureInfo)
                    {
                        try
                        {
                            ((SignatureInfo)validationInfo).addTimeStamp(ntst, type,
                                    actualDate,
                                    ByteUtils.encode(ntst.getToken().getEncoded()));
                        }
                        catch (EncodingException ex1)
                        {
                            throw new TimeStampException(4, ex1);
                        }
                    }
                }
                else if (skipBuild)
                {
                    validateSignature = true;
                    validateTsa = true;
                    validateMessageImprint = false;
                    if (validationInfo instanceof SignatureInfo)
                    {
                        try
                        {
                            GenericTimeStampType tst = ((SignatureInfo)validationInfo).findTimeStamp(
                                    ByteUtils.encode(ntst.getToken().getEncoded()),
                                    type);
                            if(tst==null)
                            {
                                throw new TimeStampException(9,"Distributed validation");
                            }
                            ((SignatureInfo)validationInfo).fillTimeStamp(tst,ntst,actualDate,null);
                        }
                        catch (EncodingException ex1)
                        {
                            throw new TimeStampException(4, ex1);
                        }
                    }
                }
                else
                {
                    validateSignature = true;
                    validateTsa = true;
                    validateMessageImprint = true;

                    if (validationInfo instanceof SignatureInfo)
                    {
                        ((SignatureInfo)validationInfo).addTimeStamp(ntst, type,
                                actualDate, null);
                    }
                }
                if (validateMessageImprint)
                {
                    try
                    {
                        ntst.checkMessageImprint(timeStamps.getDigest(i, ntst.getHashAlgorithmName()));
                    }
                    catch (TSPValidationException ex2)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex2));
                    }
                }

                if (validateSignature)
                {
                    try
                    {
                        ntst.checkSignature();
                    }
                    catch (java.security.NoSuchProviderException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }
                    catch (TSPException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }

                    try
                    {
                        ntst.checkSigningCertificate();
                    }
                    catch (java.security.cert.
                           CertificateEncodingException ex1)
                    {
                        validationInfo.addError(new
                            TimeStampException(5, id, ex1));
                    }
                    catch (TSPValidationException ex1)
                    {
                        validationInfo.addError(new
                            TimeStampException(5, id, ex1));
                    }
                    catch (java.security.
                           NoSuchAlgorithmException ex1)
                    {
                        validationInfo.addError(new
                            TimeStampException(5, id, ex1));
                    }
                }

                if (validateTsa)
                {
                    try
                    {
                        ntst.validateCertificate(this.timeStampManager.isCheckCertificates(), this.timeStampManager.isCheckSignature());
                    }
                    catch (TSPValidationException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }
                    catch (CertificateException ex1)
                    {
                        validationInfo.addError(
                                new TimeStampException(5,
                                                       id, ex1));
                    }

                    ExtendedCertificate cCert = null;
                    ExtendedCertificate[] chain = null;
                    boolean tsaAuthorized = false;
                    chain = CertificateSearchEngine.toOwnCertificates(ntst.getCertificateChain());
                    cCert = CertificateSearchEngine.toOwnCertificate(
                            (Certificate)ntst.getSignerCertificate());
                    cCert.getState().setTimeStampSigner(true);
                    if(chain.length > 1)
                    {
                        log.debug("El time stamp contiene toda la cadena de certificación.");
                        this.resolveChain(cCert, chain, false);
                    }

                    try
                    {
                        if(null==this.checker)
                        {
                            throw new CertificateException(8,"Certificate Manager is null");
                        }
                        tsaAuthorized = checker.isTsaAuthorized(cCert, this.tsaCertificate);
                        if (tsaAuthorized)
                        {
                            ArrayList wc = new ArrayList();
                            // Equal to size()-1 only on the first iteration, so only the first
                            // processed token gets revocation checking against the caller's
                            // referenceDate.
                            if(i==(timeStamps.size()-1))
                            {
                                RevocationDates officialDates = new RevocationDates();
                                officialDates.setCertCurrentDate(actualDate);
                                officialDates.setRevocInitDate(actualDate);
                                officialDates.setRevocEndDate(referenceDate);
                                this.validateTimeStampCertificate(cCert,officialDates,true, wc, actualDate);
                            }
                            else
                            {
                                log.debug("Validando fecha de certificado intermedio TSA: "+
                                          cCert.getSubjectDN().getName() +
                                          ", con fecha:" + actualDate.toString());
                                // Checks only that the certificate's validity period covers the
                                // stamp time; no revocation data is gathered. The certificate is
                                // still added to the validation result.
                                CertificateSearchEngine.checkValidity(cCert, actualDate);
                                validationInfo.addCertificate(cCert);
                            }
                            // A stamp time later than referenceDate is an error unless the
                            // checker's tolerance covers the difference.
                            if(referenceDate.before(actualDate))
                            {
                                log.debug(
                                        "Fecha de referencia posterior a fecha de Timestamp. Date " +
                                        type + ": " + actualDate + " < Date reference: " +
                                        referenceDate);
                                Date warningDate = referenceDate;
                                // allowed clock deviation, in milliseconds
                                long offset = this.checker.getSearchEngine().getTimeTolerance(null);
                                // With zero or negative tolerance, any later stamp date is flagged
                                // directly.
                                if(offset > 0)
                                {
                                    // The tolerance is converted to whole seconds, so a remainder
                                    // below one second is dropped; 1500 ms widens the window by
                                    // only 1 s.
                                    Calendar cal = DateFactory.calendar();
                                    cal.setTime(referenceDate);
                                    cal.add(Calendar.SECOND, (int)(offset/1000));
                                    warningDate = cal.getTime();
                                    log.debug("Inicio de rango alternativo: "+warningDate);
                                    // With a reference of 12:00:00 and a tolerance of 5000 ms, the
                                    // window ends at 12:00:05. A stamp at 12:00:03 is only logged,
                                    // while one at 12:00:07 records an error that quotes the
                                    // original reference.
                                    if(warningDate.before(actualDate))
                                    {
                                        log.debug(
                                                "Fecha de referencia con desajuste posterior a fecha de Timestamp. Date " +
                                                type + ": " + actualDate + " < Date reference: " +
                                                warningDate);

                                        TimeStampException ce = new TimeStampException(
                                                5,
                                                "Fecha de referencia posterior a fecha de Timestamp. Date " +
                                                type + ": " + actualDate + " < Date reference: " +
                                                referenceDate);
                                        validationInfo.addError(ce);
                                    }
                                    else
                                    {
                                        log.debug(
                                                "Fecha de referencia correcta con desajuste posterior a fecha de Timestamp. Date " +
                                                type + ": " + actualDate + " < Date reference: " +
                                                warningDate);
                                    }
                                }
                                else
                                {
                                    validationInfo.addError(new TimeStampException(
                                            5,
                                            "Fecha de referencia posterior a fecha de Timestamp. Date " +
                                            type + ": " + actualDate + " < Date reference: " +
                                            referenceDate));
                                }
                            }
                            // The parameter is reassigned, so the next lower-indexed token is
                            // compared against this token's time. An unauthorised token skips this
                            // step and leaves the previous reference in place.
                            referenceDate = actualDate;
                            log.info("Cambio de fecha de referencia de ArchiveTimestamp: "+referenceDate.toString());
                        }
                        else
                        {
                            log.error(
                                    "Timestamp generado por una TSA que no está en la lista de TSAs aceptadas: " +
                                    cCert.getSubjectDN().getName() + ", número de serie: " +
                                    cCert.getSerialNumber());
                            validationInfo.addError(
                                    new CertificateException(
                                            11,
                                            "Timestamp generado por una TSA que no está en la lista de TSAs aceptadas: " +
                                            cCert.getSubjectDN().getName()));
                        }
                    }
                    catch (CertificateException rce)
                    {
                        validationInfo.addError(rce);
                    }
                    // This closing log lies inside the TSA branch, so it is written only when TSA
                    // validation ran, which is never in skipOCSP mode.
                    log.debug(
                            "Fin de proceso de verificación de " + type + " " + (null != id ? " Id: " + id : "") +
                            " Correcto.");
                }
                // Index 0 is processed last, so its time becomes the returned date.
                if (i == 0)
                {
                    spDate = actualDate;
                }
            }
        }
        catch (ConnectionException ex2)
        {
            throw ex2;
        }
        catch (CertificateException ex3)
        {
            throw ex3;
        }
        catch (OCSPException ex4)
        {
            throw ex4;
        }
        catch (EtsiException ex6)
        {
            if (ex6.getGenericException() instanceof TimeStampException)
            {
                throw (TimeStampException)ex6.getGenericException();
            }
            else if (ex6.getGenericException() instanceof EncodingException)
            {
                throw new TimeStampException(1, ex6);
            }
            else
            {
                throw new TimeStampException(1, ex6);
            }
        }
        return spDate;
    }

    public TimeStampManager getTimeStampManager()
    {
        return this.timeStampManager;
    }

    /**
     * Checks the attribute certificate's validity at referenceDate and requires its holder to
     * match tsaCertificate. The issuer is looked up only when lookS is true, and the signature is
     * verified only when an issuer was found. With lookS false the method therefore returns null
     * and checks no signature. Every failure is recorded in validationInfo as an
     * AttrCertException, with codes 1 to 5 marking validity, holder, issuer, signature and
     * attributes, and nothing is thrown from these checks.
     */
    public ExtendedCertificate verifyAttributeCertificate(AttributeCertificate2 ac, Date referenceDate,
    		boolean lookS) throws CertificateException
    {
    	ExtendedCertificate issuer = null;
        try
        {
            // An expired and a not-yet-valid certificate are both recorded as code 1, and the
            // remaining checks still run.
            ac.checkValidity(referenceDate);
        }
        catch (CertificateExpiredException cee)
        {
            validationInfo.addError(
                new AttrCertException(1, cee));
        }
        catch (CertificateNotYetValidException cete)
        {
        	validationInfo.addError(
        		new AttrCertException(1, cete));
        }

        if (ac.getHolder().match(this.tsaCertificate))
        {
            // The holder certificate is set only after a successful match, so a mismatching
            // certificate keeps its original holder.
            ac.setHolderCertificate(this.tsaCertificate);
        	if(lookS)
        	{
	            issuer = this.checker.findIssuerCertificate(ac);
	            ac.setIssuerCertificate(issuer);
	            if (issuer == null)
	            {
	                validationInfo.addError(
	                    new AttrCertException(3,
	                                          "Issuer not found. Holder: " +
                                              ac.getHolderName()));
	            }
	            else
	            {
	                // Marks the found issuer in its shared state so later processing can tell it
	                // issued an attribute certificate.
	                issuer.getState().setAttributeCertIssuer(true);
	            }
        	}
        	if(issuer!=null)
        	{
                try
                {
                    // Verification asks for the JCA provider registered under the name "BC", which
                    // must be installed for this call to succeed; otherwise the failure is
                    // recorded through the NoSuchProviderException branch.
                    ac.verify(issuer.getPublicKey(), "BC");
                }
                catch (InvalidKeyException ex1)
                {
                	validationInfo.addError(
                            new AttrCertException(
                                    4,
                                    "Certificate: " +
                                    issuer.getSubjectDN().getName(), ex1));
                }
                catch (java.security.cert.CertificateException ex1)
                {
                	validationInfo.addError(
                            new AttrCertException(
                                    4,
                                    "Certificate: " +
                                    issuer.getSubjectDN().getName(), ex1));
                }
                catch (NoSuchAlgorithmException ex1)
                {
                	validationInfo.addError(
                            new AttrCertException(
                                    4,
                                    "Certificate: " +
                                    issuer.getSubjectDN().getName(), ex1));
                }
                catch (java.security.NoSuchProviderException ex1)
                {
                	validationInfo.addError(
                            new AttrCertException(
                                    4,
                                    "Certificate: " +
                                    issuer.getSubjectDN().getName(), ex1));
                }
                catch (SignatureException ex1)
                {
                	validationInfo.addError(
                            new AttrCertException(
                                    4,
                                    "Certificate: " +
                                    issuer.getSubjectDN().getName(), ex1));
                }
        	}

            // Checked even when no issuer was looked up, so an empty attribute list is reported in
            // every holder-matching case.
            X509Attribute[] atts = ac.getAttributes();
            if(atts==null || atts.length==0)
            {
            	validationInfo.addError(
                    new AttrCertException(
                            5,
                            "An AC MUST contain at least one attribute.  That is, the SEQUENCE OF Attributes MUST NOT be of zero length."));
            }
        }
        else
        {
        	validationInfo.addError(
                new AttrCertException(2,
                                      "Holder no match"));
        }
        return issuer;
    }

    /**
     * Reads the property on the first call only; Boolean.getBoolean yields true only when the
     * property's value equals "true" ignoring case, so a value such as "yes" turns support off,
     * while an absent property keeps the default true.
     */
    public static boolean isPolicyImpliedSupported()
    {
        if (!policyChecked)
        {
            String envProperty = System.getProperty(policyPropertyName);
            if (envProperty != null)
            {
                classLog.info("Encontrada variable " + policyPropertyName + " con valor " + envProperty);
                policyImpliedSupported = Boolean.getBoolean(
                policyPropertyName);
            }
            else
            {
                classLog.debug("No existe variable de entorno "+policyPropertyName);
            }
            policyChecked = true;
        }
        return policyImpliedSupported;
    }
}
