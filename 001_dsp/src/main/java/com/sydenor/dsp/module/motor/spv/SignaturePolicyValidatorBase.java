package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.base.exception.EncodingException;
import org.bouncycastle.util.encoders.Base64;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cades.SignatureTimeStamp;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.PolicyEntry;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicy;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.xml.etsi102038.AlgAndLength;
import com.sydenor.dsp.module.motor.xml.etsi102038.AlgConstraintsList;
import com.sydenor.dsp.module.motor.xml.etsi102038.AlgorithmConstraints;
import com.sydenor.dsp.module.motor.xml.etsi102038.ClaimedRoles;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommitmentRule;
import com.sydenor.dsp.module.motor.xml.etsi102038.RevocationRequirement;
import com.sydenor.dsp.module.motor.xml.etsi102038.RevocationReq;
import com.sydenor.dsp.module.motor.xml.etsi102038.RoleTrustCondition;
import com.sydenor.dsp.module.motor.xml.etsi102038.SelectedCommitment;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyExtension;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignatureValidationPolicy;
import com.sydenor.dsp.module.motor.xml.etsi102038.SigningCertTrustCondition;
import com.sydenor.dsp.module.motor.xml.etsi102038.TimeDelta;
import com.sydenor.dsp.module.motor.xml.xades.ClaimedRole;

import java.io.IOException;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase base para los validadores de pol&iacute;ticas de firma basadas en el
 * formato XML de ETSI TS 102 038.
 *
 */
public abstract class SignaturePolicyValidatorBase {

    /** Log interno usado por la clase para generar traza */
    private final Log log = LogFactory.getLog();

    /**
     * Indica si los errores se notifican al objeto errorHandler (true) o si
     * por el contrario se lanzan como excepci&oacute;n en cuanto se detectan
     * (false).
     */
    protected boolean failFast = false;

    /**
     * Guarda una referencia a un objeto de tipo SignatureInfo que
     * ser&aacute; informado de los errores ocurridos durante la validaci&oacute;n
     * de las firmas que hacen que la firma se rechace.
     */
    protected SignatureInfo errorHandler = null;

    /** Guarda la declaraci&oacute;n de la pol&iacute;tica de firma */
    private SignPolicyDetails policy = null;

    /**
     * Indica si se tienen en cuenta o no los resultados de la pol&iacute;tica de
     * firma.
     */
    protected boolean enabled = true;


    /**
     * Crea un objeto con la declaraci&oacute;n de la pol&iacute;tica de firma.
     *
     * @param policy SignPolicyDetails Declaraci&oacute;n de la pol&iacute;tica de
     *      firma.
     * @param enabled boolean Indica si se tienen en cuenta los resultados de la
     *      pol&iacute;tica de firma.
     */
    protected SignaturePolicyValidatorBase(SignPolicyDetails policy, boolean enabled) {
        this.policy = policy;
        this.enabled = enabled;
    }


    /**
     * Devuelve la fecha m&aacute;s antigua del primer conjunto de sellos de
     * tiempo no nulo, en el orden <code>sigAndRefsTSAs, refOnly, arch</code>.
     *
     * @param sigAndRefsTSAs SignatureTimeStamp[] Conjunto de sellos de tiempo
     *      incluidos en la firma, <b>atributo</b>: SignatureTimeStamp
     * @param refOnly SignatureTimeStamp[] Conjunto de sellos de tiempo
     *      incluidos en la firma, <b>atributo</b>: RefOnlyTimeStamp
     * @param arch SignatureTimeStamp[] Conjunto de sellos de tiempo de archivo.
     * @return Date
     */
    protected Date pickEarliestDate(SignatureTimeStamp[] sigAndRefsTSAs,
            SignatureTimeStamp[] refOnly,
            SignatureTimeStamp[] arch) {
        // Only the first non-null array is examined, in the order sigAndRefs, refOnly, archive. An
        // empty but non-null array stops the search and yields null, even if a later array has
        // stamps.
        if (sigAndRefsTSAs != null) {
            return this.findEarliestDate(sigAndRefsTSAs);
        }

        if (refOnly != null) {
            return this.findEarliestDate(refOnly);
        }

        if (arch != null) {
            return this.findEarliestDate(arch);
        }

        return null;
    }


    /**
     * Busca en el conjunto de fechas accesibles la m&aacute;s antigua.
     * @param timestamps SignatureTimeStamp[]
     * @return Date
     */
    protected Date findEarliestDate(SignatureTimeStamp[] timestamps) {

        if ((timestamps == null) || (timestamps.length == 0)) {
            return null;
        }

        // Every element and its date must be non-null, or a NullPointerException is thrown. On
        // ties the earlier element in the array is kept, because before() is strict.
        Date earliest = timestamps[0].getDate();

        for (int i = 1; i < timestamps.length; i++) {
            if (timestamps[i].getDate().before(earliest)) {
                earliest = timestamps[i].getDate();
            }
        }

        return earliest;
    }


    /**
     * Notifica un nuevo error al objeto <code>SignatureInfo</code> que maneja
     * los errores, o lo lanza como excepci&oacute;n.
     *
     * @param errorId int Identificador del error a notificar.
     * @param exception Exception Excepci&oacute;n que ha producido el error.
     */
    protected void reportErrorWithCause(int errorId, Exception exception)
        throws SignaturePolicyValidatorException {

        SignaturePolicyValidatorException ex = new SignaturePolicyValidatorException(errorId, exception);

        // With failFast false, the error is always thrown to the caller. It is collected in
        // errorHandler only when failFast is true and a handler is set. With failFast true and no
        // handler, it is thrown as well.
        if (!this.failFast) {

            // Se lanza el error directamente al llamador

            throw ex;
        }
        else if (this.errorHandler != null) {
            this.errorHandler.addError(ex);
        }
        else {
            throw ex;
        }
    }


    /**
     * Notifica un nuevo error al objeto <code>SignatureInfo</code> que maneja
     * los errores, o lo lanza como excepci&oacute;n.
     *
     * @param errorId int Identificador del error a notificar.
     */
    protected void reportError(int errorId)
        throws SignaturePolicyValidatorException {

        SignaturePolicyValidatorException ex = new SignaturePolicyValidatorException(errorId);

        // Same dispatch rule as reportErrorWithCause: thrown unless failFast is true and
        // errorHandler is set.
        if (!this.failFast) {

            // Se lanza el error directamente al llamador

            throw ex;
        }
        else if (this.errorHandler != null) {
            this.errorHandler.addError(ex);
        }
        else {
            throw ex;
        }

    }


    /**
     * Notifica un nuevo error al objeto <code>SignatureInfo</code> que maneja
     * los errores, o lo lanza como excepci&oacute;n.
     *
     * @param errorId int Identificador del error a notificar.
     * @param message String Mensaje a a&ntilde;adir al error.
     */
    protected void reportErrorMessage(int errorId, String message)
        throws SignaturePolicyValidatorException {

        SignaturePolicyValidatorException ex =
            new SignaturePolicyValidatorException(errorId, message);


        // Same dispatch rule as reportErrorWithCause, with the message attached to the exception
        // instead of a cause.
        if (!this.failFast) {

            // Se lanza el error directamente al llamador

            throw ex;
        }
        else if (this.errorHandler != null) {
            this.errorHandler.addError(ex);
        }
        else {
            throw ex;
        }
    }


    /**
     * Valida el algoritmo y el tama&ntilde;o de clave del certificado con los que
     * ha sido firmado.
     *
     * @param algAndLengths AlgAndLength[] Lista con los algoritmos y tama&ntilde;os
     *         que soporta la pol&iacute;tica de firma.
     * @param certificate ExtendedCertificate Certificado a validar.
     * @param log Log Log para las trazas.
     * @throws SignaturePolicyValidatorException En caso de error.
     */
    protected void validateAlgorithmsAndKeySizes(AlgAndLength[] algAndLengths,
            ExtendedCertificate certificate,
            Log log) throws SignaturePolicyValidatorException {

        log.debug("Validando Algoritmos y tama\u00f1os de claves");

        // Algoritmos soportados
        Hashtable supportedAlgorithms = new Hashtable();
        for (int i = 0; i < algAndLengths.length; i++) {
            AlgAndLength algAndLength = algAndLengths[i];
            log.debug("Algoritmo: " + algAndLength.getAlgId());

            int size = 0;
            if (algAndLength.getMinKeyLength() != null) {
                size = algAndLength.getMinKeyLength().getIntValue();
            }

            log.debug("Tama\u00f1o m\u00ednimo de clave: " + size);

            // The key is the algorithm identifier string and the value is the minimum key length
            // in bits. An entry without MinKeyLength stores 0, so any key size passes. If the same
            // algorithm appears twice, the later entry overwrites the earlier one.
            supportedAlgorithms.put(algAndLength.getAlgId().getValue(), size);
        }

        // The certificate's algorithm must match a policy algorithm string exactly, case included.
        // Otherwise error 35 is reported and no key size check is done.
        if (!supportedAlgorithms.containsKey(certificate.getAlgorithm())) {
            log.error("El algoritmo del certificado: " + certificate.getAlgorithm() +
                " no se encuentra en la lista de algoritmos permitidos por la " +
                "pol\u00edtica de firma.");
            this.reportError(35);
        }
        else {
            log.debug("Se comprueba la longitud de la clave");
            // Auto-unboxing of the stored Integer is what lets the bit length be compared with <.
            Integer keySize = (Integer) supportedAlgorithms.get(certificate.getAlgorithm());
            if (certificate.getPublicKey() instanceof RSAPublicKey) {
                RSAPublicKey key = (RSAPublicKey) certificate.getPublicKey();
                log.debug("Clave del certificado RSA con un tama\u00f1o de clave: " + key.getModulus().bitLength());
                // RSA strength is measured by modulus bit length. For example, a 2048-bit modulus
                // against a minimum of 1024 passes.
                if (key.getModulus().bitLength() < keySize) {
                    log.error("El tama\u00f1o de la clave del certificado es menor que el " +
                        "m\u00ednimo permitido.");
                    this.reportError(36);
                }
            }
            else if (certificate.getPublicKey() instanceof ECPublicKey) {
                ECPublicKey key = (ECPublicKey) certificate.getPublicKey();
                int ecKeySize = key.getParams().getCurve().getField().getFieldSize();
                log.debug("Clave del certificado EC con un tama\u00f1o de clave: " + ecKeySize);
                if (ecKeySize < keySize) {
                    log.error("El tama\u00f1o de la clave del certificado es menor que el " +
                        "m\u00ednimo permitido.");
                    this.reportError(36);
                }
            }
            else {
                // Any key that is neither RSA nor EC is cast to DSAPublicKey. Other key types throw
                // ClassCastException instead of reporting a policy error.
                DSAPublicKey key = (DSAPublicKey) certificate.getPublicKey();
                log.debug("Clave del certificado RSA con un tama\u00f1o de clave: " + key.getParams().getP().bitLength());
                // DSA strength is measured by the bit length of the prime P.
                if (key.getParams().getP().bitLength() < keySize) {
                    log.error("El tama\u00f1o de la clave del certificado es menor que el " +
                        "m\u00ednimo permitido.");
                    this.reportError(36);
                }
            }
        }

        log.debug("Validado Algoritmos y tama\u00f1os de claves");

    }


    /**
     * Comprueba los identificadores de la pol&iacute;tica de firma contra las
     * definidas en la declaraci&oacute;n de la pol&iacute;tica
     *
     * @param policyIdentifiers List Identificadores refernciados en la firma.
     * @param rulesDefinition SignPolicyDetails Reglas de definici&oacute;n de la
     *         pol&iacute;tica de firma.
     * @param inputPolicyIdentifier String Identificador de la pol&iacute;tica de
     *         firma.
     * @return boolean True si se verifica la pol&iacute;tica, false en otro
     *         caso.
     */
    protected boolean checkPolicyIdentifier(List policyIdentifiers,
            SignPolicyDetails rulesDefinition,
            String inputPolicyIdentifier) {

        boolean checkIdentifier = false;

        log.debug("Se comprueba que el identificador de pol\u00edtica de la firma: " +
            inputPolicyIdentifier + " coincide con el identificador de la pol\u00edtica " +
            "de validaci\u00f3n.");

        // Returns true as soon as any policy entry's identifier equals inputPolicyIdentifier. An
        // empty policyIdentifiers list, or a policy without identifiers, yields false.
        for (int i = 0; i < policyIdentifiers.size(); i++) {

            List policies = rulesDefinition.getEntries();

            if (policies == null) {
                log.debug("No existen identificadores en la pol\u00edtica de firma.");
                continue;
            }

            // Identificador de la firma

            for (Iterator j = policies.iterator(); j.hasNext(); ) {
                PolicyEntry policy = (PolicyEntry) j.next();


                // The comparison is exact and case-sensitive. Entries with a null identifier throw
                // NullPointerException.
                if (policy.getValue().equals(inputPolicyIdentifier)) {

                    log.debug("El identificador de la pol\u00edtica de la firma coincide con el " +
                        "identificador de la pol\u00edtica utilizada " +
                        "para la validaci\u00f3n.");
                    return true;
                }
            }
        }

        return checkIdentifier;
    }


    /**
     * Comprueba el digest method y los identificadores de la pol&iacute;tica de
     * firma contra los definidos en la declaraci&oacute;n de la pol&iacute;tica
     * para dicho algoritmo.
     *
     * @param rulesDefinition SignPolicyDetails Reglas de definici&oacute;n de la
     *         pol&iacute;tica de firma.
     * @param digestMethod String Algoritmo digest a comprobar.
     * @param base64 boolean Indica si el digest value de la pol&iacute;tica
     *         est&aacute; codificado en Base64.
     * @param digold byte[] Digest value de la firma.
     * @return boolean True si se verifica la pol&iacute;tica, false en otro
     *         caso.
     */
    protected boolean checkDigest(SignPolicyDetails rulesDefinition,
            String digestMethod,
            boolean base64,
            byte[] digold) throws EncodingException {

        List signPolicies = rulesDefinition.getSignPolicies();

        if (signPolicies == null) {
            log.debug("No existen digest definidos en la pol\u00edtica de firma.");
            return false;
        }

        // Estableciendo el digest

        for (Iterator j = signPolicies.iterator(); j.hasNext(); ) {
            SignPolicy signPolicy = (SignPolicy) j.next();

            // Entries without a digest value or without identifiers are ignored, so they can never
            // match.
            if (signPolicy.getDigestValue() == null) {
                continue;
            }

            List policyIds = signPolicy.getIdentifiers();

            if (policyIds == null) {
                log.debug("No existen identificadores para este algoritmo digest.");
                continue;
            }

            if (signPolicy.supportsDigestMethod(digestMethod)) {

                log.debug("El digest method existe en la pol\u00edtica de firma: " + digestMethod);

                // In base64 mode the policy value is decoded and compared byte by byte. Otherwise
                // the raw digest bytes are turned into a string and compared with the stored text.
                if (base64) {

                    // decodificamos y comprobamos
                    byte[] goldDecode = Base64.decode(StringEncoding.getBytes(signPolicy.getDigestValue()));
                    // Arrays.equals requires the same length and content, so a digest of a
                    // different algorithm length never matches.
                    if (Arrays.equals(goldDecode, digold)) {
                        log.debug("El digest value de la firma coinicide " +
                            "con el de la pol\u00edtica de firma");
                        return true;
                    }
                    else {
                        log.debug("El digest value de la firma NO coinicide " +
                            "con el de la pol\u00edtica de firma");
                    }
                }
                else {

                    // No hay que decodificar

                    if (signPolicy.getDigestValue().equals(StringEncoding.getString(digold))) {
                        log.debug("El digest value de la firma coinicide " +
                            "con el de la pol\u00edtica de firma");
                        return true;
                    }
                    else {
                        log.debug("El digest value de la firma NO coinicide " +
                            "con el de la pol\u00edtica de firma");
                    }
                }
            }
        }

        // Reaching this point means no entry both supports the digest method and holds a matching
        // value.
        log.debug("La pol\u00edtica no contiene alguno los datos facilitados");

        // Ninguna entrada de la pol\u00edtica coincide con el digest facilitado.

        return false;
    }


    /**
     * Informa al llamador de si el resultado de la pol&iacute;tica de firma debe
     * ser tenido en cuenta o no, para ello utiliza una variable
     * inicializada en el constructor.
     *
     * @return boolean True si se tiene en cuenta, false en otro caso.
     */
    protected boolean isEnabled() {
        return this.enabled;
    }


    /**
     * Informa de la pol&iacute;tica de firma utilizada para la validaci&oacute;n
     * de las firmas.
     *
     * @return SignPolicyDetails Reglas de la pol&iacute;tica de firma.
     */
    public SignPolicyDetails getPolicy() {
        return this.policy;
    }


    /**
     * Comprueba el par&aacute;metro SigningPeriod contra el momento de la firma.
     *
     * @param validationPolicy SignatureValidationPolicy Periodo de firma
     *         establecido en la pol&iacute;tica.
     * @param ruleAttributes PolicyRuleType Informaci&oacute;n de la firma y de
     *         sus sellos de tiempo.
     * @throws SignaturePolicyValidatorException En caso de error.
     */
    protected final void validateSigningPeriod(SignatureValidationPolicy validationPolicy,
            PolicyRuleType ruleAttributes) throws SignaturePolicyValidatorException {

        log.debug("Validando SigningPeriod");

        // Policy dates must match this exact pattern with a literal trailing 'Z'. The formatter is
        // set to UTC, so the 'Z' suffix is not taken as a zone by the pattern itself.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

        if (null == validationPolicy) {
            log.error("No se ha configurado en la pol\u00edtica TimePeriod");
            this.reportError(5);
            return;
        }

        // NotBefore
        log.debug("SigningPeriod not before: " +
            validationPolicy.getNotBefore().getText());
        GregorianCalendar notBefore = new GregorianCalendar();

        try {
            // The NotBefore element is required here. It is dereferenced without a null check,
            // while NotAfter is optional below.
            notBefore.setTime(dateFormat.parse(validationPolicy.getNotBefore().getText()));
        } catch (ParseException e) {
            // Error 0 is raised with a message when NotBefore cannot be parsed. The return skips
            // the remaining period checks if the error was only collected.
            this.reportErrorMessage(0, "Configuraci\u00f3n erronea en la fecha y hora" +
                " establecida en SigningPeriod.");
            return;
        }


        // NotAfter
        GregorianCalendar notAfter = new GregorianCalendar();

        GregorianCalendar signTime = new GregorianCalendar();

        DateFactory.now();

        Date momentOfSigning = this.pickEarliestDate(ruleAttributes.getSigAndRefsTimeStamps(),
                ruleAttributes.getRefsOnlyTimeStamps(),
                ruleAttributes.getArchiveTimeStamps());

        // Sin sellos de tiempo se toma el momento actual
        if (momentOfSigning == null) {
            momentOfSigning = DateFactory.now();
        }

        log.debug("Momento de la firma: " + momentOfSigning);

        signTime.setTime(momentOfSigning);

        // The period bounds are inclusive. A signing moment exactly equal to NotBefore or NotAfter
        // passes.
        if (signTime.before(notBefore)) {
            log.debug("El momento de la firma es anterior al permitido por la pol\u00edtica");
            this.reportError(6);
        }


        if (null != validationPolicy.getNotAfter()) {

            Date npd = null;
            try {
                npd = dateFormat.parse(validationPolicy.getNotAfter().getText());
            } catch (ParseException e) {
                log.error("Error al recuperar la fecha signingPeriod NotAfter");
                // An unparseable NotAfter is reported with the same code, 6, as an out-of-period
                // signature.
                this.reportError(6);
                return;
            }
            notAfter.setTime(npd);

            log.debug("SigningPeriod not after: " +
                validationPolicy.getNotAfter().getText());

            if (signTime.after(notAfter)) {
                log.debug("El momento de la firma es posterior al permitido por la pol\u00edtica");
                this.reportError(6);
            }
        }

        log.debug("Validado SigningPeriod");
    }


    /**
     * Comprueba el par&aacute;metro SigningCertTrustCondition contra el
     * certificado firmante.
     *
     * @param signerConstraints SigningCertTrustCondition Restricciones de
     *         confianza del certificado firmante.
     * @param ruleAttributes PolicyRuleType Informaci&oacute;n de los
     *         certificados asociados a la firma.
     * @throws SignaturePolicyValidatorException En caso de error.
     */
    protected final void validateSigningCertTrustCondition(SigningCertTrustCondition signerConstraints,
                                                           PolicyRuleType ruleAttributes) throws SignaturePolicyValidatorException {
        log.debug("Validando SigningCertTrustCondition");

        if (null == signerConstraints) {
            log.debug("No se ha establecido SigningCertTrustCondition en la pol\u00edtica.");
            return;
        }

        // SignerTrustTrees and TSLLocation are rejected outright with their own codes, 24 and 25.
        // Processing continues afterwards when the errors are only collected.
        if (null != signerConstraints.getSignerTrustTrees()) {
            log.error("Se ha establecido en la pol\u00edtica el elemento SignerTrustTrees " +
                "no soportado.");
            this.reportError(24);
        }

        if (null != signerConstraints.getTslLocation()) {
            log.error("Se ha establecido en la pol\u00edtica el elemento TSLLocation " +
                "no soportado.");
            this.reportError(25);
        }

        if (null != signerConstraints.getInternalConfigTrustCertificates()) {
            log.debug("Se ha establecido en la pol\u00edtica el elemento InternalConfiguration.");

            // CA de confianza del certificado firmante
            ExtendedCertificate trustCA = null;

            try {
                log.debug("Se determina que el certificado firmante pertenece a una CA de confianza.");
                // Failure to look up the issuer is logged and left as a null trustCA. It then
                // becomes error 26 below rather than propagating.
                trustCA = ruleAttributes.getCertificateStore().findVerifiedIssuer(ruleAttributes.getSignerCertificate());
            } catch (CertificateException ex1) {
                log.error("Error al determinar que el certificado firmante pertenece a una CA de confianza.", ex1);
            }

            if (null == trustCA) {
                log.error("Error, el certificado firmante no puede ser considerado como confiable.");
                this.reportError(26);
            }
        }

        // SignerRevReq
        this.validateSignerRevReq(signerConstraints.getSignerRevReq());

        log.debug("Validado SigningCertTrustCondition");
    }


    /**
     * Valida el nodo SignerRevReq, para ello se basa en los requisitos establecidos
     * para la aplicaci&oacute;n.
     *
     * @param signerRevReq RevocationRequirement Valor del contenido del
     *         revocationRevRequirement para el certificado firmante
     * @throws SignaturePolicyValidatorException En caso de error.
     */
    protected final void validateSignerRevReq(RevocationRequirement signerRevReq)
        throws SignaturePolicyValidatorException {

        log.debug("Validando SignerRevReq");

        // SignerRevReq
        if (null == signerRevReq) {
            log.debug("No se ha establecido SignerRevReq en la pol\u00edtica.");
            return;
        }
        log.debug("Se determina que en la politica se ha establecido el valor " +
            "\u00fanico soportado 'eithercheck'.");

        RevocationReq revReq = signerRevReq.getEndRevReq();
        // Only the value EITHERCHECK, in any case, is accepted, for both the end entity and the CA
        // certificates. An absent requirement is not checked.
        if ((null != revReq) && (revReq.getEnuRevReq() != null)) {
            String rvV = revReq.getEnuRevReq().getCheckMode();

            log.debug("Valor de la pol\u00edtica para EndRevReq: " +
                rvV);

            // Error 27 covers both EndRevReq and CaCertsRevReq for the signer, so the caller
            // cannot tell which one failed.
            if (!rvV.equalsIgnoreCase("EITHERCHECK")) {
                this.reportError(27);
            }
        }


        revReq = signerRevReq.getCaCertsRevReq();
        if ((null != revReq) && (revReq.getEnuRevReq() != null)) {
            String rvV = revReq.getEnuRevReq().getCheckMode();

            log.debug("Valor de la pol\u00edtica para RevCACerts: " +
                rvV);

            if (!rvV.equalsIgnoreCase("EITHERCHECK")) {
                this.reportError(27);
            }
        }

        log.debug("Validado SignerRevReq");

        return;
    }


    /**
     * Valida el nodo TtsRevReq, para ello se basa en los requisitos establecidos
     * para la aplicaci&oacute;n.
     *
     * @param ttsRevReq RevocationRequirement Valor del contenido del
     *        revocationRevRequirement para el certifcado del servicio TSA.
     * @throws SignaturePolicyValidatorException En caso de error.
     */
    protected final void validateTtsRevReq(RevocationRequirement ttsRevReq)
        throws SignaturePolicyValidatorException {

        log.debug("Validando TtsRevReq");

        // TtsRevReq
        if (null == ttsRevReq) {
            log.debug("No se ha establecido TtsRevReq en la pol\u00edtica.");
            return;
        }

        log.debug("Se determina que en la politica se ha establecido el valor " +
            "\u00fanico soportado 'eithercheck'.");

        RevocationReq revReq = ttsRevReq.getEndRevReq();
        if ((null != revReq) && (revReq.getEnuRevReq() != null)) {
            String rvV = revReq.getEnuRevReq().getCheckMode();

            log.debug("Valor de la pol\u00edtica para EndRevReq: " +
                rvV);

            // TSA revocation uses code 28. Otherwise the rules are the same as
            // validateSignerRevReq.
            if (!rvV.equalsIgnoreCase("EITHERCHECK")) {
                this.reportError(28);
            }
        }


        revReq = ttsRevReq.getCaCertsRevReq();
        if ((null != revReq) && (revReq.getEnuRevReq() != null)) {
            String rvV = revReq.getEnuRevReq().getCheckMode();

            log.debug("Valor de la pol\u00edtica para RevCACerts: " +
                rvV);

            if (!rvV.equalsIgnoreCase("EITHERCHECK")) {
                this.reportError(28);
            }
        }

        log.debug("Validado TtsRevReq");


        return;
    }


    /**
     * Valida el nodo RoleTrustCondition, para ello se basa en los requisitos establecidos
     * para la aplicaci&oacute;n.
     * <p/>
     * Si el rol es obligatorio se soporta &uacute;nicamente el claimedRole.
     * <p/>
     * El la policy debe existe la lista de roles que se deben tener en cuenta a la hora
     * de validar un o unos atributos SignerRole.
     *
     * @param roleTrustCondition RoleTrustCondition Informa del tratamiento de los
     *         atributos SignerRole.
     * @param signatureAttributes SignatureAttributes Atributos de la firma.
     * @throws SignaturePolicyValidatorException En caso de error.
     */
    protected final void validateRoleTrustCondition(RoleTrustCondition roleTrustCondition,
                                                    SignatureAttributes signatureAttributes)
        throws SignaturePolicyValidatorException {

        log.debug("Validando RoleTrustCondition");

        // RoleTrustCondition
        if (null == roleTrustCondition) {
            log.debug("No se ha establecido RoleTrustCondition en la pol\u00edtica de firma.");
            return;
        }

        // Computed before the claimed roles are read, so a mandated role with an attribute other
        // than ClaimedRole reports error 32 even when ClaimedRoles is absent.
        boolean isRoleMandated = isRoleMandated(roleTrustCondition);

        ClaimedRoles claimedRoles = roleTrustCondition.getClaimedRoles();
        if (claimedRoles != null) {
            List claimedRoleList = extractClaimedRoles(claimedRoles);

            ASN1Sequence claimedRoleSequence = signatureAttributes.
                getSignerAttribute().
                getClaimedAttributes();


            // Roles are checked only when the policy lists ClaimedRoles. A mandated role with no
            // roles in the signature is error 33. An optional role with no roles in the signature
            // passes silently.
            if (isRoleMandated && claimedRoleSequence == null) {
                log.debug("El rol es obligatorio y la firma no contiene valores claimedrol.");
                this.reportError(33);
            }
            else {

                //Se comprueba que exista el atributo, en una firma se corresponde
                //al atributo ClaimedRole y en la otra al SignerRole
                if (claimedRoleSequence != null) {

                    log.debug("Se determina si el valor del Rol est\u00e1 entre los soportados por la pol\u00edtica");


                    for (int j = 0; j < claimedRoleSequence.size(); j++) {

                        Attribute attribute = (Attribute) claimedRoleSequence.getObjectAt(j);

                        String claimedRole;

                        try {
                            // Only the first value of each attribute is used. Its DER encoding is
                            // turned into a string, so it matches only a policy entry holding that
                            // same encoded text.
                            claimedRole = StringEncoding.getString(attribute.
                                getAttrValues().
                                getObjectAt(0).
                                getDERObject().
                                getEncoded());

                        } catch (IOException ex) {
                            // An encoding failure counts as error 33 and moves on to the next
                            // attribute.
                            this.reportError(33);
                            continue;
                        }

                        log.debug("ClaimedRole: " + claimedRole);

                        // Every claimed role in the signature must be listed by the policy. Each
                        // unlisted role raises its own error 34.
                        if (!claimedRoleList.contains(claimedRole)) {
                            log.error("El claimedRole: " + claimedRole + " no est\u00e1 en la lista de roles" +
                                " soportados por la pol\u00edtica.");
                            this.reportError(34);
                        }
                    }

                }
            }
        }

        log.debug("Validado RoleTrustCondition");
    }

    
  /**
   * XAdES variant of validateRoleTrustCondition. It reads the claimed roles from SignerRole in the
   * signed properties and compares each role's text value with the policy list.
   */
  protected final void validateRoleTrustConditionForSignature(RoleTrustCondition roleTrustCondition,
		  XadesSignatureAttributes signatureAttributes)
	  throws SignaturePolicyValidatorException {

	  log.debug("Validando RoleTrustCondition");

	  // RoleTrustCondition
	  if (null == roleTrustCondition) {
	    log.debug("No se ha establecido RoleTrustCondition en la pol\u00edtica de firma.");
	    return;
	  }

	  boolean isRoleMandated = isRoleMandated(roleTrustCondition);

	  ClaimedRoles claimedRoles = roleTrustCondition.getClaimedRoles();
	  if (claimedRoles != null) {
		  List claimedRoleList = extractClaimedRoles(claimedRoles);

		  ClaimedRole[] claimedRoleSequence = null;
		  // A missing SignerRole or ClaimedRoles element is treated the same as no roles in the
		  // signature.
		  if (signatureAttributes.getXadesSignature().getSignedSignatureProperties().getSignerRole() != null
				  && signatureAttributes.getXadesSignature().getSignedSignatureProperties().getSignerRole().getClaimedRolesList() != null)  {
			  claimedRoleSequence = signatureAttributes.getXadesSignature().getSignedSignatureProperties().getSignerRole().getClaimedRolesList().getClaimedRoles();
		  }

		  if (isRoleMandated && claimedRoleSequence == null) {
		    log.debug("El rol es obligatorio y la firma no contiene valores claimedrol.");
		    this.reportError(33);
		  }
		  else {

		    //Se comprueba que exista el atributo, en una firma se corresponde
		    //al atributo ClaimedRole y en la otra al SignerRole
		    if (claimedRoleSequence != null) {

		      log.debug("Se determina si el valor del Rol est\u00e1 entre los soportados por la pol\u00edtica");

		      for (int j = 0; j < claimedRoleSequence.length; j++) {

		        String claimedRole = claimedRoleSequence[j].getValue();
		        log.debug("ClaimedRole: " + claimedRole);

		        if (!claimedRoleList.contains(claimedRole)) {
		          log.error("El claimedRole: " + claimedRole + " no est\u00e1 en la lista de roles" +
		                    " soportados por la pol\u00edtica.");
		          this.reportError(34);
		        }
		      }
		    }
		  }
	  }

	  log.debug("Validado RoleTrustCondition");
	}
    
    
    
    
    
    /**
     * Reads the allowed role values from the first policy extension. The first child element is
     * the rule, and the text of each of its child elements is one allowed role. An empty extension
     * array throws ArrayIndexOutOfBoundsException.
     */
    private List extractClaimedRoles(ClaimedRoles claimedRoles) {
        SignPolicyExtension[] signPolExt = claimedRoles.getSignPolicyExtensions();
        Node ruleNode = signPolExt[0].filterElements(signPolExt[0].getElement().getChildNodes()).item(0);
        NodeList rulenodes = signPolExt[0].filterElements(ruleNode.getChildNodes());

        List claimedRoleList = new ArrayList();
        for (int i = 0; i < rulenodes.getLength(); i++) {
            log.debug("valueConstraint: " + rulenodes.item(i).getTextContent());
            claimedRoleList.add(rulenodes.item(i).getTextContent());
        }

        return claimedRoleList;
    }


    /**
     * Informa de si el role es obligatorio.  Si el atributo existe se debe de
     * territas como un booleano, si no exite se le da el valor por defecto
     * (false).
     *
     * @param roleTrustCondition RoleTrustCondition Condici&oacute;n de confianza
     *        del role.
     * @return boolean True si el role es obligatorio.
     */
    private boolean isRoleMandated(RoleTrustCondition roleTrustCondition)
        throws SignaturePolicyValidatorException {

        boolean isRoleMandated = false;

        // RoleMandated
        if (roleTrustCondition.getRoleMandated() != null) {
            log.debug("Determinando si el Rol es obligatorio.");
            String roleMandated = roleTrustCondition.getRoleMandated().getValue();
            // Boolean parsing treats only "true", in any case, as true. Any other text means the
            // role is not mandated.
            isRoleMandated = new Boolean(roleMandated).booleanValue();
            log.debug("RoleMandated: " + roleMandated);


            // Si es obligatorio, solo se ha considerado el caso de que se expresen los roles
            // a traves del atributo ClaimedRole, por lo que en cualquier otro caso se notifica
            // un error.

            if (isRoleMandated) {
                log.debug("El rol es obligatorio");

                // When the role is mandated, RoleAttribute must be present and equal ClaimedRole,
                // ignoring case. Otherwise error 32 is reported.
                if (!roleTrustCondition.getRoleAttribute().getValue().equalsIgnoreCase("CLAIMEDROLE"))
                {
                    log.error("El rol soportado es \u00fanicamente ClaimedRole");
                    this.reportError(32);
                }
            }

        }

        return isRoleMandated;
    }


    /**
     * Comprueba los algoritmos y los tama&ntilde;os de las claves de los
     * certificados de las entidades en el proceso de firma, con el
     * objetivo de verificar que se cumplen las resticciones definidas en la
     * pol&iacute;tica de firma.
     *
     * @param algorithmConst AlgorithmConstraints restricciones de algoritmos.
     * @param ruleAttributes PolicyRuleType certificados de las entidades.
     * @throws SignaturePolicyValidatorException En caso de error.
     */
    protected final void validateAlgorithmConstraintSet(AlgorithmConstraints algorithmConst,
                                                              PolicyRuleType ruleAttributes)
        throws SignaturePolicyValidatorException {

        log.debug("Validando AlgorithmConstraintSet");

        // Se comprueban los algoritmos
        if (null == algorithmConst) {
            log.debug("No se ha establecido AlgorithmConstraintSet en la pol\u00edtica de firma.");
            return;
        }

        // Se comprueban los algoritmos para el certificado firmante
        AlgConstraintsList sigAlgorithmConsts = algorithmConst.getSignerAlgConstraints();
        if ( null != sigAlgorithmConsts) {
            log.debug("Se verifica algoritmos y tama\u00f1os de claves para el certificado firmante.");
            AlgAndLength[] algAndLengths = sigAlgorithmConsts.getAlgorithms();
            if (null != algAndLengths) {
                // Constraints are checked only when the policy lists AlgAndLength entries. A
                // constraint list without them is accepted.
                validateAlgorithmsAndKeySizes(algAndLengths,
                    ruleAttributes.getSignerCertificate(),
                    log);
            }
        }
        else {
            log.debug("No se han establecido restricciones de algoritmos y tama\u00f1os de " +
                "claves para el certificado firmante.");

        }

        // Se comprueban los algoritmos para el certificado de la CA
        AlgConstraintsList caAlgorithmConsts = algorithmConst.getCaCertAlgConstraints();
        if (null != caAlgorithmConsts) {
            log.debug("Se verifica algoritmos y tama\u00f1os de claves para la CA del certificado firmante.");
            AlgAndLength[] algAndLengths = caAlgorithmConsts.getAlgorithms();
            if (null != algAndLengths) {
                try {
                    // The CA constraints apply to the trusted issuer of the signer certificate and
                    // to the trusted issuer of each archive time stamp certificate. A lookup
                    // failure is reported as error 26.
                    validateAlgorithmsAndKeySizes(algAndLengths,
                        ruleAttributes.getCertificateStore().findVerifiedIssuer(ruleAttributes.getSignerCertificate()),
                        log);
                } catch (CertificateException e) {
                    this.reportError(26);
                }

                if (ruleAttributes.getArchiveTimeStamps() != null) {
                    for (int i = 0; i < ruleAttributes.getArchiveTimeStamps().length; i++) {
                        try {
                            validateAlgorithmsAndKeySizes(algAndLengths,
                                ruleAttributes.getCertificateStore().findVerifiedIssuer(ruleAttributes.getArchiveTimeStamps()[i].getCertificate()),
                                log);
                        }
                        catch (CertificateException e) {

                            this.reportError(26);
                        }
                    }
                }
            }
        }
        else {
            log.debug("No se han establecido restricciones de algoritmos y tama\u00f1os de " +
                "claves para la CA del certificado firmante.");

        }


        // Se comprueban los algoritmos para el certificado de la TimeStampAuthority
        AlgConstraintsList tsaThorityAlgorithmConsts = algorithmConst.getTsaCertAlgConstraints();
        if (null != tsaThorityAlgorithmConsts) {
            log.debug("Se verifica algoritmos y tama\u00f1os de claves para el certificado de TimeStamp.");
            AlgAndLength[] algAndLengths = tsaThorityAlgorithmConsts.getAlgorithms();
            // TSA constraints apply only to archive time stamp certificates. Without archive
            // stamps, nothing is checked here.
            if (null != algAndLengths && ruleAttributes.getArchiveTimeStamps() != null) {
                for (int i = 0; i < ruleAttributes.getArchiveTimeStamps().length; i++) {
                    validateAlgorithmsAndKeySizes(algAndLengths,
                        ruleAttributes.getArchiveTimeStamps()[i].getCertificate(),
                        log);
                }
            }
        }
        else {
            log.debug("No se han establecido restricciones de algoritmos y tama\u00f1os de " +
                "claves para el certificado de TimeStamp.");

        }

        log.debug("Validado AlgorithmConstraintSet");
    }


    /**
     * Busca en una lista de <CommitmentRule> la regla que se corresponde con el
     * tipo de compromiso que se indica como parametro.  Si no la encuentra
     * devuelve null.
     *
     * @param commitmentRules CommitmentRule[] Lista donde buscar la regla de
     *        compromiso.
     * @param commitmentType CommitmentTypeIndication Tipo de commitment a buscar.
     * @return CommitmentRule.
     */
    protected final CommitmentRule findCommitmentRule(CommitmentRule[] commitmentRules,
            CommitmentTypeIndication commitmentType) {

        // A null or empty rule list means no rule is found.
        if ((commitmentRules == null) || (commitmentRules.length == 0)) {
            return null;
        }

        if (commitmentType != null) {
            log.debug("Se determina el CommitmentRule con commitmentTypeIndication: " +
                commitmentType.getCommitmentTypeId().getId());
        }

        for (int i = 0; i < commitmentRules.length; i++) {

            SelectedCommitment[] selecteds = commitmentRules[i].getSelCommitmentTypes().getSelectedCommitments();
            // Without a commitment type, the first rule whose first selected commitment is Empty
            // is chosen. Each rule must have at least one selected commitment.
            if (commitmentType == null) {
                log.debug("No se indica commitmentTypeIndication, se busca Empty");

                if (selecteds[0].isEmpty()) {
                    log.debug("Se retorna CommitmentRuleType Empty");
                    return commitmentRules[i];
                }
            }
            else {

                log.debug("Se indica commitmentTypeIndication");

                String typeValue = commitmentType.getCommitmentTypeId().getId();

                for (int j = 0; j < selecteds.length; j++) {

                    // Commitment identifiers match ignoring case. The first matching rule in array
                    // order wins.
                    if ((selecteds[j].getRecognizedCommitment() != null) &&
                        (typeValue.equalsIgnoreCase(selecteds[j].getRecognizedCommitment().getCommitmentIdentifier().getIdentifier().getValue()))) {

                        log.debug("Se encuentra CommitmentRule: " +
                            selecteds[j].getRecognizedCommitment().getCommitmentIdentifier().getIdentifier().getValue());
                        return commitmentRules[i];
                    }
                }
            }
        }

        return null;
    }


    /**
     * Valida que el tiempo transcurrido entre el momento de la firma y el
     * indicado por el sello de tiempo no sea mayor que el valor establecido
     * por la pol&iacute;tica de firma.
     *
     * @param maxDelay TimeDelta Tiempo m&aacute;ximo entre el momento de la
     *        firma y el indicado por el sello de tiempo.
     * @param attributes SignatureAttributes Atributos de la firma.
     * @throws SignaturePolicyValidatorException En caso de error.
     */
    protected final void validateSignatureTimeStampDelay(TimeDelta maxDelay,
            SignatureAttributes attributes) throws SignaturePolicyValidatorException {

        log.debug("Validando SignatureTimeStampDelay");

        // SignatureTimeStampDelay
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        if (maxDelay == null) {
            log.debug("No se ha establecido SignatureTimeStampDelay en la pol\u00edtica de firma.");
            return;
        }

        // The stamp time uses the same precedence as validateSigningPeriod. With no time stamps at
        // all, the delay check is skipped and nothing is reported.
        Date stStamp = this.pickEarliestDate(attributes.getSigAndRefsTimeStamps(),
                attributes.getRefsOnlyTimeStamps(),
                attributes.getArchiveTimeStamps());
        if (stStamp == null) {
            log.debug("No existe TimeStamp en la firma.");
            return;
        }

        // Fecha m\u00e1xima de retraso para la firma
        if (maxDelay.getDeltaDays() != null) {
            // Each present TimeDelta field is parsed as a decimal int. A non-numeric value throws
            // NumberFormatException rather than reporting a policy error.
            days = new Integer(maxDelay.getDeltaDays().getText4()).intValue();
        }

        if (maxDelay.getDeltaHours() != null) {
            hours = new Integer(maxDelay.getDeltaHours().getText4()).intValue();
        }

        if (maxDelay.getDeltaMinutes() != null) {
            minutes = new Integer(maxDelay.getDeltaMinutes().getText4()).intValue();
        }

        if (maxDelay.getDeltaSeconds() != null) {
            seconds = new Integer(maxDelay.getDeltaSeconds().getText4()).intValue();
        }

        long delayTime = 0;
        // The delay is converted to milliseconds with long arithmetic, so large day counts do not
        // overflow int. For example, 1 day, 2 hours, 3 minutes and 4 seconds gives 86400000 +
        // 7200000 + 180000 + 4000 = 93784000 ms.
        delayTime = days * 24L * 60 * 60 * 1000 +
                           hours * 60L * 60 * 1000 +
                           minutes * 60L * 1000 +
                           seconds * 1000L;


        // SigningTime
        log.debug("TimeStamp: " +
            stStamp);

        Date signingTime = null;
        Exception certEx = null;

        try {
            // A missing SigningTime is reported as error 30 before any comparison. When
            // reportError does not throw, the return keeps signingTime from being dereferenced
            // while null.
            if (attributes.getSigningTime() == null) {
                log.error("No se dispone de SigningTime en la firma");
                this.reportError(30);
                return;

            }
            else {

                signingTime = attributes.getSigningTime();
                log.debug("SigningTime: " +
                    signingTime);
            }

        } catch (SignaturePolicyValidatorException e) {
            // Reached when getSigningTime itself throws. The failure is turned into error 30, and
            // the method returns so signingTime stays unused.
            certEx = e;
            log.error("Error al recupera la propiedad SigningTime de la firma. ", certEx);
            this.reportError(30);
            return;
        }

        // Se comprueba entre SigningTime (o momento de la firma)
        // y el SignatureTimeStamp
        long stampTime = stStamp.getTime();
        // The signature passes when the stamp falls at or before signingTime plus the allowed
        // delay. Only a stamp strictly later than that limit reports error 31. A zero delay
        // requires the stamp to be no later than signingTime.
        if (signingTime.getTime() + delayTime < stampTime) {

            log.error("La diferencia de tiempo entre SigningTime y el sello de tiempo es " +
                "superior al establecido en la pol\u00edtica de firma. ");
            this.reportError(31);

        }

        log.debug("Validado SignatureTimeStampDelay");

    }

    /**
     * Validate base mode extension. The extension must have a value of 00.
     * @param extensionNode The extension node
     * @throws SignaturePolicyValidatorException In case there are errors in the extension values
     */
    protected void validateBaseModeExtension(Node extensionNode) throws SignaturePolicyValidatorException{
        // Only a node whose local name is BaseMode is checked. Its whole text content must be
        // exactly 00, with no surrounding whitespace, or error 18 is reported.
        if(extensionNode.getLocalName().equals("BaseMode")){
            log.debug("Se procesa extensi\u00f3n: "+extensionNode.getLocalName());
            String currentValue = extensionNode.getTextContent();
            log.debug("Valor extensi\u00f3n: "+currentValue);
            if(!currentValue.equals("00")){
                //Invalid value
                log.error("Valor extensi\u00f3n debe ser 00");
                this.reportError(18);
            }
        }
    }
}
