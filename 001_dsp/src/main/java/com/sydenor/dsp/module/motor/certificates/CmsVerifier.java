package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.resolvers.DefaultCertificateResolver;
import com.sydenor.dsp.module.motor.cms.CmsMessage;
import com.sydenor.dsp.module.motor.cms.CmsSignature;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

/**
 * Verifica las firmas de un mensaje CMS (PKCS#7 SignedData): cada firmante con su certificado,
 * sus sellos de tiempo y sus contrafirmas, y el resultado de todas en un VerificationResult.
 */
public class CmsVerifier {

    private static final Log log = LogFactory.getLog();

    /**
     * Qué se comprueba: las firmas de los sellos de tiempo y los certificados (cadena, fechas y
     * revocación según el nivel de validación del buscador).
     */
    public static class VerifyOptions {

        /**
         * Both checks are on unless changed through getOptions.
         */
        private boolean checkSignatures = true;
        private boolean checkCertificates = true;

        public boolean isCheckSignatures() {
            return checkSignatures;
        }

        public void setCheckSignatures(boolean checkSignatures) {
            this.checkSignatures = checkSignatures;
        }

        public boolean isCheckCertificates() {
            return checkCertificates;
        }

        public void setCheckCertificates(boolean checkCertificates) {
            this.checkCertificates = checkCertificates;
        }
    }

    private CertificateSearchEngine engine = null;

    private TimeStampManager timeStampManager = null;

    /**
     * One options object per verifier, changed in place through getOptions; a change applies to
     * later verify calls.
     */
    private VerifyOptions options = new VerifyOptions();

    public CmsVerifier(CertificateSearchEngine engine, TimeStampManager timeStampManager) {
        this.engine = engine;
        this.timeStampManager = timeStampManager;
    }

    public VerifyOptions getOptions() {
        return options;
    }

    /**
     * Verifica el mensaje.
     *
     * @param signature mensaje CMS.
     * @param detached contenido firmado cuando el mensaje no lo incluye; null si lo incluye.
     * @param contentOut recibe el contenido firmado; puede ser null.
     * @param referenceDate fecha de validación; null para la fecha actual.
     * @param crl true para consultar la revocación (caché y descarga de CRL activadas).
     */
    public VerificationResult verify(InputStream signature, InputStream detached, OutputStream contentOut,
            Date referenceDate, boolean crl) throws XMLException {

        // A null referenceDate is resolved once, so every signature is checked against the same
        // instant.
        Date date = (referenceDate == null ? DateFactory.now() : referenceDate);
        // Created first so that every early return still hands back a result, with the failure
        // recorded as an exception.
        VerificationResult result = new VerificationResult("CMS", date, false);

        // The options are written into the shared manager, so they stay set after this call for
        // anyone else using it.
        if (timeStampManager != null) {
            timeStampManager.setCheckSignature(options.isCheckSignatures());
            timeStampManager.setCheckCertificates(options.isCheckCertificates());
        }

        // Without certificate checks only the integrity of the signatures is verified.
        CertificateSearchEngine searchEngine = engine;
        // A null engine is handled like disabled certificate checks rather than as an error.
        if (!options.isCheckCertificates() || searchEngine == null) {
            DefaultCertificateResolver integrityOnly = new DefaultCertificateResolver();
            try {
                integrityOnly.setValidationOptions(new ChainOptions(false, false, false));
            } catch (CertificateException e) {
                result.addException(e);
                return result;
            }
            // The integrity-only engine is local to this call; the verifier's own engine field is
            // left unchanged.
            searchEngine = new CertificateSearchEngine(integrityOnly);
        }

        CmsMessage message;
        try {
            message = new CmsMessage(signature, detached, contentOut, false);
        } catch (PKCS7Exception e) {
            log.info("No se ha podido leer el mensaje CMS: " + e.getMessage());
            result.addException(e);
            return result;
        }
        // The manager may be null; it is attached only after the message has been read.
        message.setTimeStampManager(timeStampManager);

        List signatures = message.getSignatures();
        // A message without signatures yields a result carrying an exception; nothing is thrown.
        if (signatures == null || signatures.isEmpty()) {
            result.addException(new PKCS7Exception(2, "El mensaje CMS no contiene firmas."));
            return result;
        }

        // crl switches both cache and download; ignore-errors is always off. One options object
        // serves every signature.
        CrlOptions crlOptions = new CrlOptions(crl, crl, false);
        for (int i = 0; i < signatures.size(); i++) {
            CmsSignature cmsSignature = (CmsSignature) signatures.get(i);
            SignatureInfo signatureInfo = cmsSignature.verify(searchEngine, timeStampManager,
                    new RevocationDates(date), crlOptions);
            // Signature infos are added in the order the message lists them.
            result.addSignature(signatureInfo);
        }
        return result;
    }
}
