/*
 * Validates a XAdES signature against a signature policy whose rules are stored as an XML document
 * among the policy's extensions. The public validate entry point finds and parses those rules,
 * stores the signature in a field, and then walks the policy tree from the top down. The order is
 * the policy digest, the digest algorithm, the policy identifier, then the validation policy with
 * its common rules, commitment rules and extensions. Each check compares a policy element with
 * data read from the stored signature. Mismatches are reported as numeric codes through the
 * inherited reportError and reportErrorMessage, and several checks are delegated to inherited
 * validate methods.
 */
package com.sydenor.dsp.module.motor.spv.xades;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.XadesSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.xml.etsi102038.CertificateReference;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommitmentRule;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommitmentRulesList;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommonRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.DigestMethod;
import com.sydenor.dsp.module.motor.xml.etsi102038.MandatedQProperties;
import com.sydenor.dsp.module.motor.xml.etsi102038.QualifyingProperty;
import com.sydenor.dsp.module.motor.xml.etsi102038.SelectedCommitment;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolExtensions;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyDigest;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyExtension;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyInfo;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignaturePolicy;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignatureValidationPolicy2;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignerAndVerifierRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignerRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.TimeStampTrustCondition;
import com.sydenor.dsp.module.motor.xml.etsi102038.VerifierRules;
import com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeIndication2;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import com.sydenor.dsp.module.motor.xml.dsig.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Final subclass that supplies the XAdES walk over the policy tree, while the base class supplies
 * the policy (getPolicy), the error reporting and the shared trust, role, period and algorithm
 * checks.
 */
public final class XadesPolicyValidator2 extends AbstractSignPolicyValidationInGenerationXAdES {

    private final Log log = LogFactory.getLog();

    /**
     * Signature under validation, shared by every private check in this class; it is null until
     * the public validate assigns it, so none of the private methods may run before that call.
     */
    private XadesSignatureAttributes signatureDocument = null;

    public XadesPolicyValidator2(SignPolicyDetails details, boolean enveloping) {
        super(details, enveloping);
    }

    /**
     * Entry point: loads the policy's XML rules, checks that a signature was given, stores it,
     * then runs the four top-level checks; codes are reported through the inherited methods rather
     * than returned.
     */
    @Override
    public void validate(XadesSignatureAttributes signatureDocument)
            throws SignaturePolicyValidatorException {
        byte[] rules = null;
        SignaturePolicy sigPolicy = null;
        // Recuperamos las reglas de validación de la política (Rules).
        try {
            // Takes the content of the first SignDocument whose id equals PolicyRuleType.XML;
            // later matches are ignored because of the break, and a null extension list leaves
            // rules null.
            List<SignDocument> docs = this.getPolicy().getExtensions();
            if (docs != null) {
                for (int i = 0; i < docs.size(); i++) {
                    SignDocument doc = docs.get(i);
                    if (doc.getDocumentId().equals(
                            PolicyRuleType.XML.toString())) {
                        rules = doc.getContent();
                        break;
                    }
                }
            }
            // This exception is not an XMLException, so the catch below does not wrap it and it
            // propagates with its own message.
            if (rules == null) {
                throw new SignaturePolicyValidatorException(0, "Rules is null");
            }
            // The raw rule bytes are parsed into a DOM, and the document element becomes the root
            // of the SignaturePolicy view used by all later checks.
            Document doc = XmlDocumentUtil.parse(new ByteArrayInputStream(
                    rules), false);
            sigPolicy = new SignaturePolicy("SignaturePolicy",
                    doc.getDocumentElement(), "");
        } catch (XMLException e) {
            throw new SignaturePolicyValidatorException(0,
                    "No se dispone de reglas de politica de firma", e);
        }

        // Checked only after the rules are loaded, so a policy without XML rules fails first even
        // when the signature is also missing.
        if (signatureDocument == null) {
            throw new SignaturePolicyValidatorException(0,
                    "No se dispone de documento de firma");
        }

        // Guardamos la firma en el objeto signatureDocument
        this.signatureDocument = signatureDocument;

        // The field has been set just above, which these checks need because each one reads from
        // signatureDocument; the digest and algorithm checks run before SignPolicyInfo, and
        // checkTransforms runs last.
        validateSignPolicyDigest(sigPolicy.getSignPolicyDigest());
        validateSignPolicyDigestAlg(sigPolicy.getSignPolicyDigestAlg());

        validateSignPolicyInfo(sigPolicy.getSignPolicyInfo());
        checkTransforms(sigPolicy.getTransforms());
    }

    /**
     * Compares the policy's SignPolicyDigest value with the SigPolicyHash digest value that the
     * signature carries in its SignaturePolicyIdentifier; a missing element is logged and reported
     * as code 40 and the method stops there.
     */
    private void validateSignPolicyDigest(SignPolicyDigest sigPolDigest)
            throws SignaturePolicyValidatorException {
        if (sigPolDigest == null) {
            log
                    .error("Error. No se ha establecido el elemento SignPolicyDigest en la política de firma.");
            reportError(40);
            return;
        }
        // Se comprueba que coinciden datos de la firma con los
        // configurados en la
        // política.

        String dig = signatureDocument.getXadesSignature()
                .getSignedSignatureProperties().getSignaturePolicyIdentifier()
                .getSignaturePolicyId().getSigPolicyHash().getDigestValue()
                .getValue();
        // The comparison ignores case, so the same digest written in upper case and in lower case
        // still matches; the getter chain above is not null-checked, so the signature must carry a
        // SignaturePolicyId with a SigPolicyHash.
        if (!sigPolDigest.getDigestValue().equalsIgnoreCase(dig)) {
            reportError(38);
        }
    }

    private void checkTransforms(Transforms transforms) {
    }

    /**
     * Checks that the policy's digest algorithm and the algorithm named in the signature's
     * SigPolicyHash resolve to the same DigestAlgorithm; a missing policy element reports code 44
     * and returns.
     */
    private void validateSignPolicyDigestAlg(DigestMethod sigPolDigestAlg)
            throws SignaturePolicyValidatorException {
        if (sigPolDigestAlg == null) {
            log
                    .error("Error. No se ha establecido el elemento SignPolicyDigestAlg en la política de firma.");
            reportError(44);
            return;
        }
        String alg = signatureDocument.getXadesSignature()
                .getSignedSignatureProperties().getSignaturePolicyIdentifier()
                .getSignaturePolicyId().getSigPolicyHash().getDigestMethod()
                .getAlgorithm();
        try {
            // Both algorithm strings go through DigestAlgorithm.forName, so two different
            // spellings that resolve to the same algorithm still match; an unresolvable name
            // throws CryptoException, which is reported as the same code 39 as a mismatch.
            if (!DigestAlgorithm.forName(sigPolDigestAlg.getAlgorithm())
                    .equals(DigestAlgorithm.forName(alg))) {
                reportError(39);
            }
        } catch (CryptoException e) {
            reportError(39);
        }

    }

    /**
     * Checks the policy identifier, then descends into the SignatureValidationPolicy and the
     * extension group; a missing SignPolicyInfo reports code 2 and skips every deeper check.
     */
    private void validateSignPolicyInfo(SignPolicyInfo sigPolicyInfo)
            throws SignaturePolicyValidatorException {
        log.debug("Se inicia la validación SignPolicyInfo");
        if (sigPolicyInfo == null) {
            log
                    .error("Error. No se ha establecido el elemento SignaturePolicyInfo en la política.");
            reportError(2);
            return;
        }

        log.debug("Se valida el identificador de la política de la firma.");
        // Se comprueba que coinciden datos de la firma con los configurados en
        // la política.
        String sigPolicyId = sigPolicyInfo.getSignPolicyId().getIdentifier()
                .getValue();
        // Only the signature-side lookup is inside the try; any exception there, including a null
        // link in the getter chain, is reported through reportErrorMessage with code 4 and its
        // message, and the checks below still run.
        try {
            String pid = signatureDocument.getXadesSignature()
                    .getSignedSignatureProperties().getSignaturePolicyIdentifier()
                    .getSignaturePolicyId().getSigPolicyId().getIdentifier().getIdentifierValue();
            // The policy identifier and the signature's identifier value are compared ignoring
            // case, and a mismatch is reported as code 4 with no message.
            if (!sigPolicyId.equalsIgnoreCase(pid)) {
                log
                        .error("El identificador de la política de la firma no coincide "
                                + "con el identificador de la política configurada");
                reportError(4);
            }
        } catch (Exception e) {
            log.error("Error al recuperar el identificador de la política.",
                    e);
            reportErrorMessage(4, e.getMessage());
        }

        log.debug("Validado el identificador de la política de la firma.");
        // Resolves to the private overload that takes a SignatureValidationPolicy2, not to the
        // public entry point.
        validate(sigPolicyInfo.getSignatureValidationPolicy());
        checkExtensionGroup(sigPolicyInfo.getSignPolExtensions());
        log.debug("Fin de la validación SignPolicyInfo");
    }

    
    /**
     * Runs the signing period check, the common rules, the commitment rules and the policy
     * extensions in this order; only a missing SignatureValidationPolicy is itself an error, code
     * 3.
     */
    private void validate(SignatureValidationPolicy2 sigValidationPolicy)
            throws SignaturePolicyValidatorException {
        log.debug("Validando SignatureValidationPolicy");
        if (sigValidationPolicy == null) {
            log
                    .error("No se ha configurado en la política el elemento SignatureValidationPolicy");
            reportError(3);
            return;
        }
        // Delegates to the inherited check, which receives the signature explicitly rather than
        // reading the field.
        validateSigningPeriod(sigValidationPolicy.getSigningPeriod(), signatureDocument);

        CommonRules commonRules = sigValidationPolicy.getCommonRules();
        validateCommonRules(commonRules);

        CommitmentRulesList commitmentRules = sigValidationPolicy
                .getCommitmentRules();
        validateCommitmentRules(commitmentRules);

        SignPolExtensions signPolExtensions = sigValidationPolicy
                .getSignPolicyExtensions();
        validateSignPolicyExtensions(signPolExtensions);
        log.debug("Validado SignatureValidationPolicy");

    }

    /**
     * Applies the rules shared by every commitment: signer and verifier rules, signing certificate
     * trust, time-stamp trust, role trust, the algorithm constraints and the extension list. A
     * missing CommonRules reports code 7; validateCommitmentRule runs the same sequence for a
     * single commitment rule.
     */
    private void validateCommonRules(CommonRules commonRules)
            throws SignaturePolicyValidatorException {
        log.debug("Validando CommonRules");
        if (commonRules == null) {
            log
                    .error("No se ha configurado en la política CommonRules");
            reportError(7);
            return;
        }

        SignerAndVerifierRules signerAndVerifierRules = commonRules
                .getSignerAndVerifierRules();
        validateSignerAndVerifierRules(signerAndVerifierRules);

        validateSigningCertTrustCondition(commonRules.getSigningCertTrustCondition(),
                signatureDocument);

        TimeStampTrustCondition timeStampTrustCondition = commonRules
                .getTimeStampTrustCondition();
        validateTimeStampTrustCondition(timeStampTrustCondition);

        validateRoleTrustConditionForSignature(commonRules.getRoleTrustCondition(),
                signatureDocument);

        validateAlgorithmConstraintSet(commonRules.getAlgorithmConstraintSet(),
                signatureDocument);

        SignPolExtensions signPolExtensions = commonRules
                .getSignPolExtensions();
        checkExtensionList(signPolExtensions);
        log.debug("Validado CommonRules");
    }
    
    /**
     * Optional section: an absent SignerAndVerifierRules is only logged, and the signer rules are
     * checked before the verifier rules.
     */
    private void validateSignerAndVerifierRules(
            SignerAndVerifierRules signerAndVerifierRules)
            throws SignaturePolicyValidatorException {
        log.debug("Validando SignerAndVerifierRules");
        if (signerAndVerifierRules == null) {
            log
                    .debug("No se han establecido SignerAndVerifierRules en la política.");
            return;
        }
        SignerRules signerRules = signerAndVerifierRules.getSignerRules();
        validateSignerRules(signerRules);
        VerifierRules verifierRules = signerAndVerifierRules.getVerifierRules();
        validateVerifierRules(verifierRules);
        log.debug("Validado SignerAndVerifierRules");
    }

    /**
     * Checks the external signed data flag, the mandated signed and unsigned qualifying
     * properties, and the mandated certificate references and certificate info; an absent
     * SignerRules is not an error.
     */
    private void validateSignerRules(SignerRules signerRules)
            throws SignaturePolicyValidatorException {
        log.debug("Validando SignerRules");
        if (signerRules == null) {
            log.debug("No se han establecido SignerRules en la política.");
            return;
        }
        // Boolean.valueOf yields true only for the text "true" in any case, so any other value, or
        // a null value, counts as false; code 8 is reported only when that flag is false and
        // signatureDocument.isCheckPolicy() returns true.
        log.debug("Validando ExternalSignedObjects");
        //Se comprueba que no hay objetos firmados que estén fuera de la firma.
        if(signerRules.getExternalSignedData()!=null &&
                !Boolean.valueOf(signerRules.getExternalSignedData().getValue())
                &&
                signatureDocument.isCheckPolicy()){
                log.error("Existen objetos firmados fuera del elemento " +
                "Signature");
            reportError(8);
        }
        
        MandatedQProperties mandatedSignedQProperties = signerRules
                .getMandatedSignedQProperties();
        validateMandatedSignedQProperties(mandatedSignedQProperties);
        MandatedQProperties mandatedUnsignedQProperties = signerRules
                .getMandatedUnsignedQProperties();
        validateMandatedUnsignedQProperties(mandatedUnsignedQProperties);

        CertificateReference mandatedCertificateRef = signerRules
                .getMandatedCertificateRef();
        validateMandatedCertificateRef(mandatedCertificateRef);

        CertificateReference mandatedCertificateInfo = signerRules
                .getMandatedCertificateInfo();
        validateMandatedCertificateInfo(mandatedCertificateInfo);

        SignPolExtensions signPolicyExtension = signerRules
                .getSignPolExtensions();
        checkExtensionList(signPolicyExtension);
        log.debug("Validado SignerRules");

    }

    /**
     * Requires each non-empty qualifying property value listed by the policy to appear among the
     * strings returned by signatureDocument.getPolicyUris(); the match is exact and case-sensitive
     * through List.contains.
     */
    private void validateMandatedSignedQProperties(
            MandatedQProperties mandatedQProperties)
            throws SignaturePolicyValidatorException {
        log.debug("Validando MandatedSignedQProperties");
        if (mandatedQProperties == null) {
            log
                    .debug("No se han establecido MandatedSignedQProperties en la política.");
            return;
        }
        QualifyingProperty[] qProperties = mandatedQProperties
                .getQualifyingProperties();

        // A null or empty property array in the policy means nothing is mandated; a null or empty
        // array from the signature leaves received empty, so any non-empty mandated value then
        // fails.
        if (qProperties != null && qProperties.length > 0) {
            String[] aux = signatureDocument.getPolicyUris();
            List<String> received = new ArrayList<String>();
            if (aux != null && aux.length > 0) {
                log
                        .debug("Se recorren las propiedades firmadas y se comprueba que están todas las "
                                + "que la política determina.");
                for (int i = 0; i < aux.length; i++) {
                    log.debug("SignedProperty: " + aux[i]);
                    received.add(aux[i]);
                }
            }

            // Policy entries with a null or empty value are skipped rather than counted as
            // missing.
            for (int i = 0; i < qProperties.length; i++) {
                if (qProperties[i].getValue() != null
                        && !qProperties[i].getValue().equals("")) {
                    // Example: the policy mandates A and B and the signature lists only A, so A
                    // passes and B fails.
                    if (!received.contains(qProperties[i].getValue())) {
                        log.error("La propiedad: "
                                + qProperties[i].getValue()
                                + " no se encuentra entre la lista de propiedades"
                                + " firmadas de la firma.");
                        reportError(9);
                        // Stops at the first missing property, so code 9 is reported once however
                        // many properties are absent.
                        return;
                    }
                }
            }
        }
        else{
            log.debug("No se han establecido QProperties en la política.");
        }
        log.debug("Validado MandatedSignedQProperties");

    }

    /**
     * Same algorithm as the signed variant, but it matches against
     * signatureDocument.getPolicyDigests() and reports code 10; it is called both from SignerRules
     * and from VerifierRules, so one policy can trigger it twice.
     */
    private void validateMandatedUnsignedQProperties(
            MandatedQProperties mandatedQProperties)
            throws SignaturePolicyValidatorException {
        log.debug("Validando MandatedUnSignedQProperties");
        if (mandatedQProperties == null) {
            log
                    .debug("No se han establecido MandatedUnsignedQProperties en la política.");
            return;
        }
        QualifyingProperty[] qProperties = mandatedQProperties
                .getQualifyingProperties();

        if (qProperties != null && qProperties.length > 0) {
            // Source list for the unsigned comparison; nulls and empty arrays are handled as in
            // the signed variant.
            String[] aux = signatureDocument.getPolicyDigests();
            List<String> received = new ArrayList<String>();
            if (aux != null && aux.length > 0) {
                log
                        .debug("Se recorren las propiedades firmadas y se comprueba que están todas las "
                                + "que la política determina.");
                for (int i = 0; i < aux.length; i++) {
                    log.debug("SignedProperty: " + aux[i]);
                    received.add(aux[i]);
                }
            }

            for (int i = 0; i < qProperties.length; i++) {
                if (qProperties[i].getValue() != null
                        && !qProperties[i].getValue().equals("")) {
                    if (!received.contains(qProperties[i].getValue())) {
                        log.error("La propiedad: "
                                + qProperties[i].getValue()
                                + " no se encuentra entre la lista de propiedades"
                                + " firmadas de la firma.");
                        reportError(10);
                        return;
                    }
                }
            }
        }
        else{
            log.debug("No se han establecido QProperties en la política.");
        }
        log.debug("Validado MandatedUnSignedQProperties");

    }

    /**
     * Checks the mandated certificate references according to CertRole, compared ignoring case:
     * SIGNERONLY needs hasSignerCertificateRef, FULLPATH needs hasCompleteCertificateRefs, and any
     * other role reports code 13. A null CertRole is only logged.
     */
    private void validateMandatedCertificateRef(
            CertificateReference mandatedCertificateRef)
            throws SignaturePolicyValidatorException {
        log.debug("Validando MandatedCertificateRef");
        if (mandatedCertificateRef == null) {
            log
                    .debug("No se ha establecido MandatedCertificateRef en la política.");
            return;
        }
        if (mandatedCertificateRef.getCertRole() != null) {
            String certRole = mandatedCertificateRef.getCertRole();
            log.debug("CertRole: " + certRole);
            // The debug line after this check is logged whether or not code 11 was reported.
            if (certRole.equalsIgnoreCase("SIGNERONLY")) {

                if (!signatureDocument.hasSignerCertificateRef()) {
                    reportError(11);
                }
                log
                        .debug("Solamente se encuentra el certificado firmante "
                                + "y no toda la cadena de certificación. Es correcto.");
            } else if (certRole.equalsIgnoreCase("FULLPATH")) {
                if (!signatureDocument.hasCompleteCertificateRefs()) {
                    reportError(12);
                }
            } else {
                // An unrecognised role is reported and no signature data is examined for it.
                log.error("CertRole unknown: " + certRole);
                reportError(13);
            }
        } else {
            log.debug("No se ha establecido CertRole en la política.");
        }
        log.debug("Validado MandatedCertificateRef");

    }

    /**
     * Same role dispatch as for certificate references but over certificate values: SIGNERONLY
     * needs getCertificateValues to be non-null, FULLPATH needs hasCompleteCertificateValues, and
     * any other role reports code 16. A null CertRole silently passes.
     */
    private void validateMandatedCertificateInfo(
            CertificateReference mandatedCertificateInfo)
            throws SignaturePolicyValidatorException {
        log.debug("Validando MandatedCertificateInfo");
        if (mandatedCertificateInfo == null) {
            log
                    .debug("No se ha establecido MandatedCertificateInfo en la política.");
            return;
        }
        if (mandatedCertificateInfo.getCertRole() != null) {
            String certRole = mandatedCertificateInfo.getCertRole();
            log.debug("CertRole: " + certRole);
            if (certRole.equalsIgnoreCase("SIGNERONLY")) {

                // SIGNERONLY only tests that some certificate values exist, not how many there
                // are; code 14 is reported when none exist.
                if (signatureDocument.getCertificateValues() == null) {
                    reportError(14);
                }
                log
                        .debug("Solamente se encuentra el certificado firmante "
                                + "y no toda la cadena de certificación. Es correcto.");
            } else if (certRole.equalsIgnoreCase("FULLPATH")) {
                if (!signatureDocument.hasCompleteCertificateValues()) {
                    reportError(15);
                }

            } else {
                log.error("CertRole unknown: " + certRole);
                reportError(16);
            }
        }
        log.debug("Validado MandatedCertificateInfo");
    }

    /**
     * Verifier rules only add the mandated unsigned properties check, which reuses the signer-side
     * method and its code 10.
     */
    private void validateVerifierRules(VerifierRules verifierRules)
            throws SignaturePolicyValidatorException {
        log.debug("Validando VerifierRules");
        if (verifierRules == null) {
            log
                    .debug("No se ha establecido VerifierRules en la política.");
            return;
        }
        MandatedQProperties mandatedUnsignedQProperties = verifierRules
                .getMandatedUnsignedQProperties();
        validateMandatedUnsignedQProperties(mandatedUnsignedQProperties);
        log.debug("Validado VerifierRules");

    }

    /**
     * The only part of the time-stamp trust condition checked here is its revocation requirement,
     * which goes to the inherited validateTtsRevReq.
     */
    private void validateTimeStampTrustCondition(
            TimeStampTrustCondition timeStampTrustCondition)
            throws SignaturePolicyValidatorException {
        log.debug("Validando TimeStampTrustCondition");
        if (timeStampTrustCondition == null) {
            log
                    .debug("No se ha establecido TimeStampTrustCondition en la política.");
            return;
        }
        // Receives the RevReq element directly, which may be null, and leaves its handling to the
        // inherited method.
        validateTtsRevReq(timeStampTrustCondition.getRevReq());
        log.debug("Validado TimeStampTrustCondition");
    }

    /*
     * Cada CommitmentTypeIndication de la firma debe corresponder con una
     * regla de compromiso de la política. Si la firma no indica ninguno, se
     * valida con la regla de compromiso de tipo Empty.
     */
    private void validateCommitmentRules(
            CommitmentRulesList commitmentRulesList)
            throws SignaturePolicyValidatorException {
        log.debug("Validando CommitmentRules");
        // A null list or an empty rule array means the policy sets no commitment constraints, so
        // this method stops without reporting anything.
        if (commitmentRulesList == null
                || commitmentRulesList.getCommitmentRules().length == 0) {
            log
                    .debug("No se ha establecido CommitmentRules en la política de firma.");
            return;
        }
        CommitmentRule[] commitmentRules = commitmentRulesList
                .getCommitmentRules();
        List<CommitmentTypeIndication2> cmis = null;
        // Indications are read only when both SignedDataObjectProperties and its list are present;
        // otherwise cmis stays null, which the branches below treat the same as an empty list.
        if (signatureDocument.getXadesSignature().getSignedDataObjectProperties() != null
                && signatureDocument.getXadesSignature()
                        .getSignedDataObjectProperties()
                        .getCommitmentTypeIndications() != null) {
            cmis = signatureDocument.getXadesSignature()
                    .getSignedDataObjectProperties()
                    .getCommitmentTypeIndications();
        }

        // A lookup with no indication returns the rule whose first selected commitment is Empty;
        // it is kept aside because commitmentRule is reused inside the loop.
        CommitmentRule commitmentRule = findCommitmentRule(commitmentRules,
                (CommitmentTypeIndication2) null);
        CommitmentRule emptyCommitmentRule = commitmentRule;
        
        // Failing requires no Empty rule and no indications in the signature, whether the list is
        // absent or empty.
        if(commitmentRule == null &&    (cmis == null || cmis.isEmpty())    ){
        	reportError(37);
        }
        else{
            // Each indication is resolved on its own and its rule is validated on its own, so a
            // signature with two indications can run two full commitment rule validations.
            if(cmis != null && ! cmis.isEmpty()){
                log.debug("Se busca en la política un commitmentRule que " +
                "coincida con el commitmentTypeIndication");
                for(int i=0; i<cmis.size();i++){
                    CommitmentTypeIndication2 comm = cmis.get(i);
                    log.debug("CommitmentTypeIndication de la firma: " +
                            comm.getCommitmentTypeId().getIdentifier().getIdentifierValue());
                    // An indication that matches no rule reports code 37, and
                    // validateCommitmentRule then receives null, which it only logs.
                    commitmentRule = findCommitmentRule(commitmentRules, comm);
                    if(commitmentRule== null){
                        log.error("No coincide el CommitmentTypeIndication de la firma con"
                                + " ningún CommitmentRule establecido en la política.");
                        reportError(37);
                    }
                    validateCommitmentRule(commitmentRule);
                }
            }
            else{
                log.debug("No existe commitmentTypeIndication en la firma" +
                        ". Se valida con Empty");
                // Reached only when an Empty rule was found, because the case without an Empty
                // rule and without indications was reported above.
                validateCommitmentRule(emptyCommitmentRule);
            }
            
        }
        log.debug("Validado CommitmentRules");
    }

    /**
     * Retrieves the commitment rule or null if no rule exists.
     */
    private CommitmentRule findCommitmentRule(
            CommitmentRule[] commitmentRules,
            CommitmentTypeIndication2 cmis) {
        // With a null indication, this returns the first rule whose first selected commitment is
        // Empty. With an indication, it returns the first rule, in array order, that holds a
        // recognized commitment with the same identifier ignoring case. Example: rules R0 with
        // Empty and R1 with recognized X give R1 for indication X and R0 for none.
        String cmi = null;
        
        // An absent or empty rule array returns null at once, so callers see the same result as
        // when no rule matches.
        if (commitmentRules == null  ||   commitmentRules.length == 0    ){
            return null;
        }
        
        if (cmis != null) {
            log
                    .debug("Se determina el CommitmentRule con commitmentTypeIndication: "
                            + cmis.getCommitmentTypeId().getIdentifier()
                                    .getIdentifierValue());
        }

        // Every rule must have SelCommitmentTypes, and in the Empty search at least one selected
        // commitment, because index 0 is read without a length check.
        for (int i = 0; i < commitmentRules.length; i++) {
            SelectedCommitment[] allSellectedCommittments = commitmentRules[i]
                    .getSelCommitmentTypes().getSelectedCommitments();

            // Only the first selected commitment of each rule is tested for Empty, so a rule whose
            // Empty entry is not first is never chosen here.
            if (cmis == null) {
                log.debug("No se indica commitmentTypeIndication, se busca Empty");
                // El primer compromiso seleccionado tiene que ser de tipo Empty
                if (allSellectedCommittments[0].isEmpty()) {
                    log.debug("Se retorna CommitmentRuleType Empty");
                    return commitmentRules[i];
                }
            } else {
                log.debug("Se indica commitmentTypeIndication");
                // The indication's identifier is read inside the loop, which is why the method's
                // own log line above already requires a full getter chain on the indication.
                cmi = cmis.getCommitmentTypeId().getIdentifier().getIdentifierValue();
                for (int j = 0; j < allSellectedCommittments.length; j++) {
                    if(allSellectedCommittments[j].getRecognizedCommitment()!= null){
                        // Selected commitments without a recognized commitment, such as Empty
                        // entries, are skipped during identifier matching.
                        if (cmi.equalsIgnoreCase(allSellectedCommittments[j]
                                    .getRecognizedCommitment().getCommitmentIdentifier()
                                    .getIdentifier().getValue())) {
                                log.debug("Se encuentra CommitmentRule: " + allSellectedCommittments[j]
                                               .getRecognizedCommitment().getCommitmentIdentifier()
                                               .getIdentifier().getValue());
                                    return commitmentRules[i];
                            }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the same sequence as validateCommonRules, but for a single commitment rule; a null rule
     * is logged at debug level and is not reported, unlike a missing CommonRules.
     */
    private void validateCommitmentRule(CommitmentRule commitmentRule)
            throws SignaturePolicyValidatorException {
        log.debug("Validando CommitmentRule");
        if (commitmentRule == null) {
            log
                    .debug("No se ha establecido CommitmentRule en la política de firma.");
            return;
        }
        SignerAndVerifierRules signerAndVerifierRules = commitmentRule
                .getSignerAndVerifierRules();
        validateSignerAndVerifierRules(signerAndVerifierRules);

        validateSigningCertTrustCondition(commitmentRule.getSigningCertTrustCondition(),
                signatureDocument);

        TimeStampTrustCondition timeStampTrustCondition = commitmentRule
                .getTimeStampTrustCondition();
        validateTimeStampTrustCondition(timeStampTrustCondition);

        validateRoleTrustConditionForSignature(commitmentRule.getRoleTrustCondition(),
                signatureDocument);

        validateAlgorithmConstraintSet(commitmentRule.getAlgorithmConstraintSet(),
                signatureDocument);

        SignPolExtensions signPolExtensions = commitmentRule
                .getSignPolExtensions();
        checkExtensionList(signPolExtensions);
        log.debug("Validado CommitmentRule");

    }
    
    private void checkExtensionList(SignPolExtensions signPolExtensions) {
    }
    private void checkPolicyExtension(SignPolicyExtension signPolicyExtension) {
    }
    private void checkExtensionGroup(SignPolExtensions signPolExtensions) {
    }

    /**
     * Checks the known extension names one by one against the signature; an extension with any
     * other name is only logged, and an absent SignPolExtensions is not an error.
     */
    private void validateSignPolicyExtensions(SignPolExtensions signPolExtensions)
    throws SignaturePolicyValidatorException {
    	 log.debug("Validando SignPolicyExtensions");
    	 
    	 if (signPolExtensions == null) {
    	 log.debug("No se ha establecido SignPolicyExtensions en la política.");
    	 return;
    	 }
    	 /*
    	 • Extensiones que se comprueban:
    	 o MinVersion:
    	 La versión de XAdES de la firma no puede ser inferior a la indicada por la política.

    	 o BaseMode:
    	 El tipo de política debe ser EPES.

    	 o SignatureModes:
    	 El modo de firma (enveloped, enveloping, detached) debe corresponder con la firma.
    	 o AllowedValues/transform:
    	 Si se indica la transformada http://www.w3.org/2000/09/xmldsig#enveloped-signature,
    	 la firma debe ser enveloped.
    	 */

    	 log.debug("Se validan SignPolicyExtensions según la política General del Estado.");
    	 SignPolicyExtension[] signPolicyExtensions =
    	 signPolExtensions.getExtensions();
    	 
    	 // The extension array is used without a null check, so a SignPolExtensions element must
    	 // provide one, even if it is empty.
    	 for (int i = 0; i < signPolicyExtensions.length ; i++) {
    		SignPolicyExtension sppol=	signPolicyExtensions[i]; 
    		// The first node that filterElements returns is taken as the extension's own element,
    		// and its local name selects which check below runs.
    		org.w3c.dom.NodeList windows = sppol.filterElements(sppol.getElement().getChildNodes());
    		String extname=windows.item(0).getLocalName();
    		log.debug("Extensión: " + extname);
    	
        	// The four name tests are independent ifs, but only one can match since the names
        	// differ.
        	if(extname.equals("MinVersion")){
        		log.debug("Se procesa extensión: " + extname);

        		Node extValueNode=windows.item(0);
        		String extvalue=extValueNode.getTextContent();
        		log.debug("Valor de la extensión: " + extvalue);

        		log.debug("Se recupera el namespace de la firma para determinar la versión XAdES de la firma");
        		String ns = this.signatureDocument.getXadesSignature().getElement().getNamespaceURI();
        		log.debug("Namespace de la firma: " + ns);

        		// endA is 1 when the text ends in "#", so that the trailing hash is cut off.
        		int endA=0;
        		if(extvalue.endsWith("#")){
        			endA=1;
        		}
        		// The version is the text after the first "/v", so a value ending in "/v1.3.2#"
        		// yields "1.3.2"; the signature namespace below is parsed the same way.
        		String	policyVersion=extvalue.substring(extvalue.indexOf("/v")+2,extvalue.length() - endA);
        		log.debug("Versión de la política: " + policyVersion);
        		endA=0;
        		if(ns.endsWith("#")){
        			endA=1;
        		}
        		// The signature's XAdES version is taken from the namespace URI of the XAdES
        		// signature element, not from any version attribute.
        		String	signatureVersion=ns.substring(ns.indexOf("/v")+2,ns.length() - endA);
        		log.debug("Versión de la firma: " + signatureVersion);
        		// Code 17 is reported when the policy version is numerically higher; equal
        		// versions pass.
        		if(!isVersionSufficient(policyVersion, signatureVersion)){
        			log.error("La Versión de la firma: " + signatureVersion +
        					"es inferior a la versión que se determina en la " +
        			"política: " + policyVersion);
            		reportError(17);
        		}

        	}

        	// The BaseMode check compares the text with "EPES" case-sensitively, so "epes" reports
        	// code 18.
        	if(extname.equals("BaseMode")){
        		log.debug("Se procesa extensión: " + extname);

        		Node extValueNode=windows.item(0);
        		String extvalue=extValueNode.getTextContent();
        		log.debug("Valor extensión: " + extvalue);
        		if(!extvalue.equals("EPES")){
        			log.error("Valor extensión debe ser EPES");
        			reportError(18);
        		}
        	}
        	// Only the first child of SignatureModes is read, and only when its local name is
        	// "mode"; any mode value not listed below passes without a check.
        	if(extname.equals("SignatureModes")){
        		log.debug("Se procesa extensión: " + extname);

        		org.w3c.dom.NodeList winds = sppol.filterElements(windows.item(0).getChildNodes());
        				
        		Node valMode=winds.item(0);
        		String vmode=valMode.getTextContent();
        		if(valMode.getLocalName().equals("mode")){
        			log.debug("Valor del modo de firma: " + vmode);
        		// Each mode is tested against a different flag of the signature: enveloped against
        		// hasSignaturePolicyFlag, enveloping against isEnabled, and both detached forms
        		// against isCheckPolicy.
        		if((vmode.equalsIgnoreCase("enveloped"))&& !signatureDocument.hasSignaturePolicyFlag()){
        			log.error("La firma no es enveloped");
        			reportError(19);
        		}
        		if((vmode.equalsIgnoreCase("enveloping"))&& !signatureDocument.isEnabled()){
        				log.error("La firma no es enveloping");
        				reportError(20);
        		}
        		if((vmode.equalsIgnoreCase("implicit-detached")||vmode.equalsIgnoreCase("detached")) &&
                        ! signatureDocument.isCheckPolicy()){
        					log.error("La firma no es detached");
        					reportError(21);
        			}
        		}
        	}
        	// The AllowedValues structure is matched by position: item 0 must be a NodeName
        	// holding "transform", item 1 must be Values, and only the first value is checked.
        	if(extname.equals("AllowedValues")){
        		log.debug("Se procesa extensión: " + extname);
        		org.w3c.dom.NodeList winds = sppol.filterElements(windows.item(0).getChildNodes());
        		Node valMode=winds.item(0);
        		String vmode=valMode.getTextContent();
        		if(valMode.getLocalName().equals("NodeName")){
        			if(vmode.equals("transform")){
        				log.debug("Se procesa: " + vmode);
        				// Item 1 is read without a length check, so a NodeName of transform must
        				// be followed by a sibling element.
        				Node val=winds.item(1);
        				if(val.getLocalName().equals("Values")){
        					org.w3c.dom.NodeList winds2 = sppol.filterElements(val.getChildNodes());
        					
        					Node valu=winds2.item(0);
                            String value=valu.getTextContent();
                        	if(valu.getLocalName().equals("value")){
                        		log.debug("Valor de la transform: " + value);
                        		// Only the enveloped-signature transform URI leads to a check,
                        		// against hasSignaturePolicyFlag with code 22; any other transform
                        		// value is accepted.
                        		if((value.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#enveloped-signature"))&&
                        				!signatureDocument.hasSignaturePolicyFlag()){
                        			log.error("El valor de la transform es http://www.w3.org/2000/09/xmldsig#enveloped-signature y la firma no es enveloped.");
                        			reportError(22);
                        		}
                        	}
        				}
        			}
        		}

        	}
        	
        }
        
    	 log.debug("Validado SignPolicyExtensions");
    	 
    }

    /*
     * Returns true if signatureVersion is higher than or equal to policyVersion.
     */
    private boolean isVersionSufficient(String policyVersion, String signatureVersion){
    	// Dots are removed and the shorter digit string is padded on the right with zeros before
    	// both are compared as integers. Example: "1.3.2" and "1.4" become "132" and "140", and
    	// since 132 is not greater than 140 the result is true.
    	String version1 = policyVersion.replaceAll("\\.", "");
    	String version2 = signatureVersion.replaceAll("\\.", "");
    	int endA=0;
    	int endB=0;
		// Se igualan las longitudes rellenando con ceros para comparar numéricamente
		if(version1.length() > version2.length()){
			int missing = version1.length() - version2.length();
			for(int i=0; i<missing ;i++){
				version2=version2+"0";
			}
		}
		else if(version1.length() < version2.length()){
			int missing = version2.length() - version1.length();
			for(int i=0; i<missing ;i++){
				version1=version1+"0";
			}
		}
        
		// Integer.parseInt throws an unchecked NumberFormatException when a part holds anything
		// but digits, and nothing in this class catches it.
		if (Integer.parseInt(version1)> Integer.parseInt(version2)) {
	        return false;
		}
		return true;
    }
}
