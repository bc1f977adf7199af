/*
 * Validates signed content in four forms (CMS/PKCS#7 signatures, PDF documents, S/MIME messages
 * and RFC 3161 timestamps) and returns one ValidationInfo report per call. Each public method
 * catches the checked read and parse failures it handles and records them on the report instead of
 * throwing them, so an unreadable input still produces a report. Every call shares the search
 * engine and timestamp manager given at construction and the current CrlOptions. The S/MIME path
 * unwraps the message and reuses the same CMS path as PKCS#7.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.CmsMessage;
import com.sydenor.dsp.module.motor.cms.CmsSignature;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.etsi.EtsiException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.PAdESException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.highlevel.PdfValidationOptions;
import com.sydenor.dsp.module.motor.info.ValidationInfo;
import com.sydenor.dsp.module.motor.pdf.PdfVerification;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.RevocationDates;
import com.sydenor.dsp.module.motor.util.ValidationTime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Valida documentos firmados (CMS/PKCS#7, S/MIME y sellos de tiempo) con un buscador de
 * certificados y un gestor de sellos de tiempo, y devuelve el informe de la validación.
 */
public class ValidationProcessor {

    private static final Log log = LogFactory.getLog();

    /**
     * Certificate source passed to every signature, PDF and timestamp-certificate verification.
     */
    private CertificateSearchEngine engine = null;

    private TimeStampManager timeStampManager = null;

    /**
     * Opciones de CRL y de validación distribuida; sin opciones se usan las de CrlOptions.
     */
    private CrlOptions options = new CrlOptions();

    /**
     * Neither argument is checked here; both are handed unchanged to every verification.
     */
    public ValidationProcessor(CertificateSearchEngine engine, TimeStampManager timeStampManager) {
        this.engine = engine;
        this.timeStampManager = timeStampManager;
    }

    public CrlOptions getOptions() {
        return options;
    }

    /**
     * Null resets to defaults, so options is never null, which isDistributed and validatePdf rely
     * on.
     */
    public void setOptions(CrlOptions options) {
        this.options = (options == null ? new CrlOptions() : options);
    }

    /**
     * Resolves the validation instant so every report carries a concrete date even when the caller
     * passes none.
     */
    private static Date dateOrNow(Date date) {
        return (date == null ? DateFactory.now() : date);
    }

    /**
     * Valida una firma PKCS#7/CMS.
     *
     * @param data contenido firmado si la firma no lo incluye; null si lo incluye.
     * @param pkcs7 firma.
     * @param contentOut recibe el contenido firmado; puede ser null.
     * @param validationDate fecha de validación; null para la actual.
     */
    public ValidationInfo validatePkcs7(InputStream data, InputStream pkcs7, OutputStream contentOut,
            Date validationDate) throws XMLException {
        // The type label "PKCS7" is what the report carries; validateSmime uses the same path with
        // "SMIME".
        return validateCms("PKCS7", data, pkcs7, contentOut, validationDate);
    }

    /**
     * Parses the signature, then verifies each signer against the same date. A parse failure
     * returns a report holding only that exception. An empty signer list becomes a code 2
     * exception rather than an empty successful report.
     */
    private ValidationInfo validateCms(String docType, InputStream data, InputStream signature,
            OutputStream contentOut, Date validationDate) throws XMLException {

        Date date = dateOrNow(validationDate);
        // The report is created before parsing so that a parse failure can be recorded on it.
        ValidationInfo info = new ValidationInfo(docType, date, isDistributed());

        CmsMessage message;
        try {
            // Parsing also copies the signed content to contentOut when it is not null and closes
            // it, so contentOut is finished before any signature is checked.
            message = new CmsMessage(signature, data, contentOut, false);
        } catch (PKCS7Exception e) {
            log.info("No se ha podido leer la firma " + docType + ": " + e.getMessage());
            info.addException(e);
            return info;
        }
        // Set before verification so the signatures can use it while being verified.
        message.setTimeStampManager(timeStampManager);

        List signatures = message.getSignatures();
        if (signatures == null || signatures.isEmpty()) {
            info.addException(new PKCS7Exception(2, "El documento no contiene firmas."));
            return info;
        }
        for (int i = 0; i < signatures.size(); i++) {
            CmsSignature cmsSignature = (CmsSignature) signatures.get(i);
            // Each signer gets its own RevocationDates built from the same date, so no revocation
            // state carries over from one signer to the next.
            SignatureInfo signatureInfo = cmsSignature.verify(engine, timeStampManager,
                    new RevocationDates(date), options);
            info.addSignature(signatureInfo);
        }
        return info;
    }

    /**
     * The report's distributed flag is taken from the ignore-errors option.
     */
    private boolean isDistributed() {
        return options.getIgnoreErrors();
    }

    /**
     * Valida las firmas de un documento PDF, leído del fichero o, sin fichero, del flujo.
     *
     * @param password contraseña del documento; null o vacía si no tiene.
     */
    public ValidationInfo validatePdf(String fileLocation, InputStream pdfStream, Date validationDate,
            PdfValidationOptions pdfOptions, File tempDir, String password) throws XMLException {
        // PDF verification needs ValidationOptions; plain CrlOptions are copied into a new
        // instance with their cache, download and ignore-errors flags.
        ValidationOptions validationOptions = (options instanceof ValidationOptions) ? (ValidationOptions) options
                : new ValidationOptions(options.getCacheEnabled(), options.getDownloadEnabled(), options.getIgnoreErrors());
        PdfVerification document = null;
        try {
            // A null or empty password becomes null bytes, meaning the document is opened without
            // a password.
            byte[] passwordBytes = BasicUtils.isEmptyOrNull(password) ? null : StringEncoding.getBytes(password);
            boolean externalChainSearch = pdfOptions != null && pdfOptions.isExternalChainSearch();
            // The file path takes precedence; pdfStream is used only when fileLocation is null.
            if (fileLocation == null) {
                document = new PdfVerification(pdfStream, passwordBytes, tempDir, externalChainSearch);
            } else {
                document = new PdfVerification(fileLocation, passwordBytes, tempDir, externalChainSearch);
            }
            // validationDate is passed as given, possibly null, unlike the CMS path, which
            // resolves it first.
            return document.validate(engine, timeStampManager, validationDate, pdfOptions, validationOptions);
        } catch (PDFException e) {
            // PDF and PAdES failures produce a "PDFSignature" report dated at the validation date
            // or now.
            ValidationInfo info = new ValidationInfo("PDFSignature", dateOrNow(validationDate), isDistributed());
            info.addException(e);
            return info;
        } catch (PAdESException e) {
            ValidationInfo info = new ValidationInfo("PDFSignature", dateOrNow(validationDate), isDistributed());
            info.addException(e);
            return info;
        } finally {
            // The document is null when its constructor threw; otherwise it is closed whether
            // validation returned or threw.
            if (document != null) {
                document.close();
            }
        }
    }

    /**
     * Valida un mensaje S/MIME firmado: multipart/signed (firma separada del primer cuerpo) o
     * application/pkcs7-mime (firma con el contenido incluido).
     */
    public ValidationInfo validateSmime(InputStream smime, Date validationDate) throws XMLException {
        try {
            // A default session with empty properties is used only to parse the message.
            MimeMessage message = new MimeMessage(Session.getDefaultInstance(new Properties()), smime);
            Object content = message.getContent();
            // multipart/signed case: body part 0 is the signed content and body part 1 is the
            // detached signature.
            if (content instanceof MimeMultipart) {
                MimeMultipart multipart = (MimeMultipart) content;
                // Fewer than two parts throws a code 2 exception, which the catch below turns into
                // a report.
                if (multipart.getCount() < 2) {
                    throw new PKCS7Exception(2, "El mensaje S/MIME no contiene firma.");
                }
                // The signed data is the first body part exactly as written, headers included.
                BodyPart signedPart = multipart.getBodyPart(0);
                ByteArrayOutputStream signedData = new ByteArrayOutputStream();
                signedPart.writeTo(signedData);
                // getInputStream yields the part's decoded bytes, which is what the CMS parser
                // reads.
                BodyPart signaturePart = multipart.getBodyPart(1);
                return validateCms("SMIME", new ByteArrayInputStream(signedData.toByteArray()),
                        signaturePart.getInputStream(), null, validationDate);
            }
            // Any non-multipart body is read as a CMS structure with encapsulated content, so no
            // detached data is passed.
            return validateCms("SMIME", null, message.getInputStream(), null, validationDate);
        } catch (PKCS7Exception e) {
            ValidationInfo info = new ValidationInfo("SMIME", dateOrNow(validationDate), isDistributed());
            info.addException(e);
            return info;
        } catch (MessagingException e) {
            // Messaging and I/O failures are wrapped in a code 2 PKCS7Exception that keeps the
            // cause.
            ValidationInfo info = new ValidationInfo("SMIME", dateOrNow(validationDate), isDistributed());
            info.addException(new PKCS7Exception(2, "Mensaje S/MIME no v\u00e1lido", e));
            return info;
        } catch (IOException e) {
            ValidationInfo info = new ValidationInfo("SMIME", dateOrNow(validationDate), isDistributed());
            info.addException(new PKCS7Exception(2, "Mensaje S/MIME no v\u00e1lido", e));
            return info;
        }
    }

    /**
     * Valida un sello de tiempo (RFC 3161): que sella el contenido dado, su firma si se pide y el
     * certificado de la TSA en la fecha del sello.
     *
     * @param timeStamp token o respuesta del sello.
     * @param validateSignature comprobar la firma del sello y su certificado.
     * @param content datos sellados; null para no comprobar la huella.
     * @param contentInBase64 el contenido viene en base64.
     * @param validationTime fecha de validación; sin fecha, la actual.
     */
    public ValidationInfo validateTimestamp(InputStream timeStamp, boolean validateSignature, byte[] content,
            boolean contentInBase64, ValidationTime validationTime) throws XMLException {

        // A ValidationTime counts only when isSet; otherwise the current time is used.
        Date date = (validationTime != null && validationTime.isSet()) ? validationTime.getDate() : DateFactory.now();
        ValidationInfo info = new ValidationInfo("TimeStamp", date, isDistributed());
        // Every caught error goes into this single entry, which is added even after a failure, so
        // a returned report always holds exactly one signature.
        SignatureInfo signatureInfo = new SignatureInfo("TimeStamp", date);
        try {
            // The whole token is read into memory before parsing; the stream is not closed here.
            byte[] token = readAll(timeStamp);
            TimeStampVerifier2 verifier = new TimeStampVerifier2(token);
            signatureInfo.addTimeStamp(verifier, "TimeStamp", date);
            signatureInfo.setSignerCertificate(verifier.getSignerCertificate());

            // With null content the imprint check is skipped. Base64 content is decoded first and
            // hashed with the algorithm named in the token; a mismatch adds a code 5 error and
            // validation goes on.
            if (content != null) {
                byte[] data = contentInBase64 ? ByteUtils.decode(content) : content;
                byte[] digest = CryptoUtils.digestStreamByName(new ByteArrayInputStream(data),
                        verifier.getHashAlgorithmName());
                if (!verifier.matchesImprint(digest)) {
                    signatureInfo.addError(new TimeStampException(5, "La huella del sello de tiempo no corresponde con el contenido."));
                }
            }
            // A failed signature check is recorded, and the TSA certificate is still validated
            // afterwards.
            if (validateSignature) {
                try {
                    verifier.verifySignature();
                } catch (Exception e) {
                    signatureInfo.addError(new TimeStampException(5, e));
                }
                ExtendedCertificate tsa = verifier.getSignerCertificate();
                if (tsa != null) {
                    // The certificate is checked at the time stated in the token, while the
                    // revocation dates come from the validation date.
                    new CertificateValidator(engine, signatureInfo).validateTimeStampCertificate(tsa,
                            new RevocationDates(date), false, new ArrayList(), verifier.getTimeStampDate());
                }
            }
        } catch (TimeStampException e) {
            signatureInfo.addError(e);
        } catch (EncodingException e) {
            signatureInfo.addError(new TimeStampException(4, e));
        } catch (CertificateException e) {
            signatureInfo.addError(e);
        } catch (IOException e) {
            signatureInfo.addError(new TimeStampException(4, e));
        } catch (GenericException e) {
            signatureInfo.addError(e);
        } catch (EtsiException e) {
            signatureInfo.addError(e.getGenericException());
        } catch (NoSuchAlgorithmException e) {
            signatureInfo.addError(new TimeStampException(5, e));
        }
        info.addSignature(signatureInfo);
        return info;
    }

    /**
     * Reads until read returns a non-positive count, in 4096-byte chunks; the caller keeps
     * ownership of the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            baos.write(buffer, 0, n);
        }
        return baos.toByteArray();
    }
}
