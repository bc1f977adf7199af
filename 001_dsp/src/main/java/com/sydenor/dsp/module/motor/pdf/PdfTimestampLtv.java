/*
 * Wraps a PDF document time-stamp, i.e. a time-stamp token stored as the signature contents of a
 * PDF signature field, and verifies it. Every constructor ends up in parseTimestamp, which builds
 * the TimeStampTokenData in cadesSignature, adds the token's certificates to extraCertificates,
 * records the signer certificate and pushes the TSA certificate's expiry into the shared
 * DocumentContext. createVerificationInfo either reuses distributedInfo or builds a new
 * SignatureInfo. Unless distributed information already covers it, it hashes the signed byte
 * ranges of the file, caches that digest in cachedDigest and hands it to the token. It then
 * chooses which checks to run and verifies the token.
 */
package com.sydenor.dsp.module.motor.pdf;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cades.TimeStampTokenData;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.etsi.TimeStampType;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.util.Validators;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * Clase para la gesti&oacute;n del objeto CMS correspondiente a un base timestamp.
 *
 */
public class PdfTimestampLtv extends PDFContentInfo {

    private final Log log = LogFactory.getLog();

    // Objetos contenidos dentro del un diccionario de firma
    private static final PdfName certKey = new PdfName("Cert");
    /**
     * Together with Cert, these five names are the keys that validateDocTimestampDict looks for in
     * the signature dictionary.
     */
    private static final PdfName referenceKey = new PdfName("Reference");
    private static final PdfName changesKey = new PdfName("Changes");
    private static final PdfName rKey = new PdfName("R");
    private static final PdfName authTimeKey = new PdfName("Prop_AuthTime");
    private static final PdfName authTypeKey = new PdfName("Prop_AuthType");

    /**
     * Only read in createVerificationInfo, where its signing certificate is passed to the token
     * verification; a null options object passes null instead.
     */
    private PdfSignature2 options = null;

    /**
     * Set by parseTimestamp, which every constructor reaches, so later methods dereference it
     * without a null check.
     */
    TimeStampTokenData cadesSignature = null;
    /**
     * Computed on the first verification that needs it and reused afterwards, so the byte ranges
     * are read from the file at most once per instance.
     */
    private  byte[] cachedDigest = null;
    /**
     * Starts true; it is written only by setCoversWholeDocument and read only by isVriFound.
     */
    private boolean valid = true;

    /**
     * The name and bytes must be set before parseTimestamp, because parseTimestamp passes
     * getSignatureName() into the TimeStampTokenData it builds.
     */
    public PdfTimestampLtv(final DocumentContext context, final byte[] signatureBytes,
            final String signatureName, final PdfSignature2 options)
            throws TimeStampException, PDFException {
    	
        super(context);
        this.setSignatureName(signatureName);
        this. options = options;
        this.setSignatureBytes(signatureBytes);

        this.parseTimestamp(signatureBytes);

        this.setSigningTime("PAdES-DocTimeStamp");
    }

    /**
     * The bytes and dictionary come from the superclass state set up by super(context,
     * signatureName): validateDocTimestampDict parses getSignatureBytes() and inspects
     * getSignatureDictionary().
     */
    public PdfTimestampLtv(final DocumentContext context, final String signatureName,
            final PdfSignature2 options) throws TimeStampException, PDFException {
    	
        super(context, signatureName);
        this.options = options;

        this.validateDocTimestampDict();

        this.setSigningTime("PAdES-DocTimeStamp");
    }

    /**
     * Parses the bytes first, then gives selectDistributedInfo the token's encoded form together
     * with the supplied info; an EncodingException there is rethrown as PDFException code 2.
     */
    public PdfTimestampLtv(final DocumentContext context,
            final byte[] signatureBytes, final VerificationResult info,
            final PdfSignature2 options, final String signatureName)
            throws TimeStampException, PDFException {
    	
        super(context);
        this.setSignatureName(signatureName);
        
        log.debug("Nueva firma tipo TimestampLtv: " + 
                this.getSignatureName());

        this.options = options;
        this.setSignatureBytes(signatureBytes);

        this.loadSignatureBytes();

        this.setSigningTime("PAdES-DocTimeStamp");
        // Relies on loadSignatureBytes above having populated cadesSignature.
        byte[] encoded = this.cadesSignature.getSignature().getEncoded();

        try {
            this.selectDistributedInfo(info, encoded);
        } catch (EncodingException e) {
            throw new PDFException(2, e);
        }
    }

    /**
     * Parses the token first, so a malformed token fails with TimeStampException before any key is
     * checked. Each of the six forbidden keys that is present adds its own message through
     * addSignatureName, so a dictionary with Cert and R present adds two messages.
     */
    private void validateDocTimestampDict() throws TimeStampException {

        log.debug("Nueva firma tipo TimestampLtv: " + 
            this.getSignatureName());

        this.loadSignatureBytes();

        if (this.getSignatureDictionary().contains(certKey)) {
            this.addSignatureName("Key Cert shall not be present in a Document Time-stamp dictionary");
        }

        if (this.getSignatureDictionary().contains(referenceKey)) {
            this.addSignatureName("Key Reference shall not be present in a Document Time-stamp dictionary");
        }

        if (this.getSignatureDictionary().contains(changesKey)) {
            this.addSignatureName("Key Changes shall not be present in a Document Time-stamp dictionary");
        }

        if (this.getSignatureDictionary().contains(rKey)) {
            this.addSignatureName("Key R shall not be present in a Document Time-stamp dictionary");
        }

        if (this.getSignatureDictionary().contains(authTimeKey)) {
            this.addSignatureName("Key Prop_AuthTime shall not be present in a Document Time-stamp dictionary");
        }

        if (this.getSignatureDictionary().contains(authTypeKey)) {
            this.addSignatureName("Key Prop_AuthType shall not be present in a Document Time-stamp dictionary");
        }

        log.debug("Fin de b\u00faqueda de informaci\u00f3n de firma: " + 
            this.getSignatureName());
    }


    private void loadSignatureBytes() throws TimeStampException {
        this.parseTimestamp(this.getSignatureBytes());
    }

    /**
     * Both CAdESException and CertificateException from building the token or reading its chain
     * become TimeStampException code 1, as does a failure converting the signer certificate.
     */
    private void parseTimestamp(final byte[] contents) throws TimeStampException {

        try {
            this.cadesSignature = new TimeStampTokenData(
                    TimeStampType.archiveTimeStampType,
                    this.getSignatureName(), contents);

            ExtendedCertificate[] chain = this.cadesSignature.getSignature().getCertificates();
            for (int i = 0; i < chain.length; i++) {
                this.extraCertificates.add(chain[i]);
            }
        } catch (CAdESException e1) {
            throw new TimeStampException(1, e1);
        } catch (CertificateException e1) {
            throw new TimeStampException(1, e1);
        }

        try {
            this.setSigningCertificate(ExtendedCertificate.from(
                            this.cadesSignature.getSignature().getSignerCertificate()));
        } catch (CertificateException e) {
            throw new TimeStampException(1, e);
        }
        // Overwrites the context's notAfter with the expiry of this token's TSA certificate, so
        // the most recently parsed time-stamp determines that value.
        this.getContext().setNotAfter(
                this.cadesSignature.getTokenInfo().getTsaCertificate().getNotAfter());
    }

    
    /**
     * Starts from distributedInfo when one was selected, otherwise builds a fresh SignatureInfo
     * from this time-stamp's properties and the validation date.
     */
    @Override
    protected com.sydenor.dsp.module.motor.info.SignatureInfo createVerificationInfo(com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine crsc, TimeStampManager toCache, com.sydenor.dsp.module.motor.util.RevocationDates utilityInfo, com.sydenor.dsp.module.motor.certificates.CrlOptions crl, VerificationSource resourcesCache, boolean validateSecondaryFields)
                    throws XMLException {

        this.log.debug("Verificaci\u00f3n de PDFTimestampLtv: " + this.getSignatureName() + " en fecha: "
                + utilityInfo.toString());

        com.sydenor.dsp.module.motor.info.SignatureInfo verificationInfo = this.distributedInfo;
        if (verificationInfo == null) {
            verificationInfo = new com.sydenor.dsp.module.motor.info.SignatureInfo(
                    this.getSignatureName(), utilityInfo.getValidationDate());

            verificationInfo.setCacheEnabled(crl
                    .getCacheEnabled());

            verificationInfo.setDownloadEnabled(crl
                    .getDownloadEnabled());

            verificationInfo.setSigningTime(this.getSigningTime());

            verificationInfo.setRevision(this.getRevision());

            verificationInfo.setDocumentInfo(this.getContext().getDocumentInfo());

            verificationInfo.setCoversWholeDocument(this.isCoversWholeDocument());

            verificationInfo.setTimeStampDate(this.isPagesChanged());

            verificationInfo.setSigningCertificate(this.getSigningCertificate());

            verificationInfo.setRevocationDates(utilityInfo);
        }

        // When the options require information that distributedInfo lacks, the result is marked
        // Incomplete and, further down, only a limited validation is run.
        if (com.sydenor.dsp.module.motor.common.ValidationChecks.isMissingInfo(crl, this.distributedInfo)) {
            verificationInfo.setState("Incomplete");
        }

        // These flags are reapplied here so that a reused distributedInfo also takes the current
        // options' cache and download settings.
        verificationInfo.setCacheEnabled(crl.getCacheEnabled());
        verificationInfo.setDownloadEnabled(crl.getDownloadEnabled());

        Validators.validatePdf(this,
                verificationInfo);

        try {

            // The document digest is needed only when the distributed information does not already
            // supply the result; in that case the token is checked against the actual file bytes.
            if ( !com.sydenor.dsp.module.motor.common.ValidationChecks.hasInfo(crl, this.distributedInfo)) {
                if (this.cachedDigest == null) {

                    final MessageDigest messageDigest = MessageDigest.getInstance(
                            this.cadesSignature.getDigestAlgorithm().getName());

                    // ByteRange holds (start, length) pairs. For example, [0, 1000, 5000, 200]
                    // hashes bytes 0 to 999 and then 5000 to 5199, skipping the /Contents gap that
                    // holds the token itself.
                    final PdfArray byteRange = this.getSignatureDictionary().getAsArray(
                            PdfName.BYTERANGE);

                    final RandomAccessFileOrArray raf = this.getContext().source
                            .getSafeFile();

                    try {

                        raf.reOpen();
                        byte bb[] = new byte[8192];
                        int start;
                        int length;
                        int rbytes;
                        // k advances twice per pass, once in the loop header and once at the ++k
                        // below, so each pass consumes one pair.
                        for (int k = 0; k < byteRange.size(); ++k) {
                            start = byteRange.getAsNumber(k).intValue();
                            ++k;
                            length = byteRange.getAsNumber(k).intValue();
                            raf.seek(start);
                            while (length > 0) {
                                // Reads in chunks of at most 8192 bytes; a range of 20000 bytes is
                                // read as 8192, 8192 and 3616.
                                rbytes = raf.read(bb, 0, Math.min(length, bb.length));
                                // A read that returns no data ends the current range early, so the
                                // digest then covers fewer bytes than the range declares.
                                if (rbytes <= 0)
                                    break;
                                length -= rbytes;
                                messageDigest.update(bb, 0, rbytes);
                            }
                        }

                    } catch (Exception e) {
                        // ExceptionConverter is a RuntimeException, so I/O failures here end up in
                        // the RuntimeException handler below and are recorded as an error on the
                        // result.
                        throw new ExceptionConverter(e);
                    } finally {
                        try {
                            // Errors on close are ignored so that they cannot hide the digest
                            // result or the original exception.
                            raf.close();
                        } catch (Exception e) {
                        }

                    }

                    this.cachedDigest = messageDigest.digest();
                }
                this.cadesSignature.setDigest(this.cachedDigest);

            }

            // The chain normally ends up with two entries: the recorded signing certificate
            // followed by the token's signer certificate.
            ExtendedCertificate[] chain = {this.getSigningCertificate()};

            if (this.cadesSignature != null) {
                chain = new ExtendedCertificate[2];
                chain[0] = this.getSigningCertificate();
                chain[1] = this.cadesSignature.getSignature().getSignerCertificate();
            }

            com.sydenor.dsp.module.motor.etsi.EtsiSource etsiSource = this.createEtsiInfo(
                    crsc, chain);

            this.cadesSignature.getSignature().setEtsiSource(etsiSource);

            com.sydenor.dsp.module.motor.certificates.CertificateResult certificateValidationInfo = new com.sydenor.dsp.module.motor.certificates.CertificateResult();
            certificateValidationInfo.setCacheEnabled(crl
                    .getCacheEnabled());

            certificateValidationInfo.setDownloadEnabled(crl
                    .getDownloadEnabled());

            // There are three modes. With information missing, only the token signature is
            // verified and the encoded token is attached. With distributed information present,
            // only the certificate and revocation checks run, since the signature result is
            // already known. Otherwise all three checks run.
            if (com.sydenor.dsp.module.motor.common.ValidationChecks.isMissingInfo(crl, this.distributedInfo)) { 
                verificationInfo.setLimitedValidation(true);
                verificationInfo.setEncodedTimeStamp( ByteUtils.encode( this.cadesSignature.getSignature().getEncoded()));
                certificateValidationInfo.setVerifySignature(true);
                certificateValidationInfo.setVerifyCertificate(false);
                certificateValidationInfo.setVerifyRevocation(false);

            } else if (com.sydenor.dsp.module.motor.common.ValidationChecks.hasInfo(crl, this.distributedInfo)) {
                verificationInfo.setLimitedValidation(true);
                certificateValidationInfo.setVerifySignature(false);
                certificateValidationInfo.setVerifyCertificate(true);
                certificateValidationInfo.setVerifyRevocation(true);

            } else {
                certificateValidationInfo.setVerifySignature(true);
                certificateValidationInfo.setVerifyCertificate(true);
                certificateValidationInfo.setVerifyRevocation(true);
            }

            this.cadesSignature.getSignature().verifyWithFlagsAndCertificate(verificationInfo, crsc, toCache, utilityInfo,
                    certificateValidationInfo, this.options == null ? null : this.options.getSigningCertificate());

            // Comparación de páginas y campos del PDF
            if ( !com.sydenor.dsp.module.motor.common.ValidationChecks.hasInfo(crl, this.distributedInfo)) {

                // Setting the system property EASTSP_NO_PDF_COMPARE_PAGES_FIELDS_VALIDATION to
                // true skips the revision comparison, and so does a false validateSecondaryFields.
                if ( !Boolean.getBoolean("EASTSP_NO_PDF_COMPARE_PAGES_FIELDS_VALIDATION")) {

                    if (validateSecondaryFields){
                        this.verifyRevisions(
                                resourcesCache.getSequentialFile(),
                                resourcesCache.getRevisionFile(),
                                resourcesCache.getOriginalWithSignatureFile(),
                                verificationInfo);
                    }
                }

            }
        } catch (NoSuchAlgorithmException e) {
            // Failures are added to the result as TimeStampException code 5 instead of being
            // thrown, so the caller always receives a verificationInfo.
            verificationInfo.addError(new TimeStampException(5, this.toString(), e));
        } catch (EncodingException e) {
            verificationInfo.addError(new TimeStampException(5, this.toString(), e));
        } catch (RuntimeException e) {
            verificationInfo.addError(new TimeStampException(5, this.toString(), e));
        }

        return verificationInfo;
    }



    /**
     * Indica si se hab&iacute;a encontrado el VRI correspondiente a esta firma.
     * @return <i>true</i> si el VRI correspondiente a esta firma se hab&iacute;a encontrado en el DSS, <i>falso</i> en 
     * caso contrario.
     */
    public boolean isVriFound() {
        // Returns the flag written by setCoversWholeDocument, which is true unless that setter
        // stored false.
        return this.valid;
    }

    /**
     * Establece si la firma cubre todo el documento.
     * @param coversWholeDocument <i>true</i> si la firma cubre todo el documento, <i>falso</i> en caso contrario.
     */
    public void setCoversWholeDocument(final boolean coversWholeDocument) {
        this.valid = coversWholeDocument;
    }

    /**
     * Devuelve la fecha del sello de tiempo.
     * @return Fecha del sello de tiempo.
     */
    public Date isPagesChanged() {
        // Returns the generation time from the token info, which createVerificationInfo passes to
        // setTimeStampDate.
        return this.cadesSignature.getTokenInfo().getGenerationTime();
    }
    
    /**
     * Devuelve el digest calculado sobre el rango de bytes firmado.
     * @return Digest del rango de bytes firmado.
     */
    byte[] isFieldsChanged(){
        // Null until createVerificationInfo has computed the byte-range digest.
        return cachedDigest;
    }


    /**
     * @return si la marca de tiempo está en la revisión final del documento.
     */
    boolean isInFinalRevision() {
        // True only when this time-stamp's revision equals the document's total revision count,
        // for example revision 3 of 3.
        return this.getRevision() == this.getAcroFields().getTotalRevisions();
    }
}
