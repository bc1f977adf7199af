/*
 * Checks the attributes of a CMS signature against a signature policy whose rules are stored as an
 * XML document among the policy's extensions. validate finds and parses that XML into a
 * SignaturePolicy, stores the signature attributes as the shared context, and then walks three
 * branches: the SignPolicyInfo tree, the policy digest and the digest algorithm. The
 * SignPolicyInfo branch goes down through the signing period, the common rules and the commitment
 * rules, and every leaf check reads the same stored context. Each failed rule is passed to
 * reportError or reportErrorMessage with a numeric code. The context must therefore be set before
 * any public validate* method is called on its own.
 */
package com.sydenor.dsp.module.motor.spv.cades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.cades.SigningCertificateValidator;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.PlainSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignatureAttributes;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.xml.etsi102038.AlgAndLength;
import com.sydenor.dsp.module.motor.xml.etsi102038.AlgConstraintsList;
import com.sydenor.dsp.module.motor.xml.etsi102038.AlgorithmConstraints;
import com.sydenor.dsp.module.motor.xml.etsi102038.CertificateReference;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommitmentRule;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommitmentRulesList;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommonRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.DigestMethod;
import com.sydenor.dsp.module.motor.xml.etsi102038.MandatedQProperties;
import com.sydenor.dsp.module.motor.xml.etsi102038.QualifyingProperty;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolExtensions;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyDigest;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyExtension;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyInfo;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignaturePolicy;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignatureValidationPolicy2;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignerAndVerifierRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignerRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.TimeDelta;
import com.sydenor.dsp.module.motor.xml.etsi102038.TimeStampTrustCondition;
import com.sydenor.dsp.module.motor.xml.etsi102038.VerifierRules;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Validator for policy rules held in XML form, built on the inherited CAdES verification helpers
 * (reportError, pickEarliestDate, validateAlgorithmsAndKeySizes and the trust-condition checks).
 * It keeps per-call state in the signatureContext field and in the inherited failFast and
 * errorHandler fields, so each validate call replaces what the previous call left behind.
 */
public final class CadesSignaturePolicyValidator2 extends AbstractCadesVerificationValidator{

    private final Log log = LogFactory.getLog();
    /**
     * Signature attributes that every check method reads through getSignatureContext. It is null
     * until validate or setSignatureContext assigns it, and the check methods dereference it
     * without a null test.
     */
    private SignatureAttributes signatureContext = null;


    /**
     * Passes the policy details and the enabled flag to the superclass unchanged. No signature
     * state is set here.
     */
    public CadesSignaturePolicyValidator2(SignPolicyDetails policyDetails,
                                          boolean enabled) {
        super(policyDetails, enabled);
    }

    /**
     * Loads the XML rules, records the signature and error sink, then runs the info, digest and
     * digest-algorithm checks in that order. A missing rule document or unparsable XML is turned
     * into a SignaturePolicyValidatorException with code 0 before any signature data is examined.
     */
    @Override
    public void validate(PlainSignatureAttributes plainSignatureAttributes,
                         SignatureInfo signatureInfo) throws SignaturePolicyValidatorException {
        SignaturePolicy signaturePolicy = null;

        try{
            byte[] rules = null;

            // The first extension whose document id equals PolicyRuleType.XML's string form
            // supplies the rules. The loop breaks on the first match, so any later XML documents
            // are ignored.
            List extensions = this.getPolicy().getExtensions();
            if (extensions != null) {
                for(int i =0; i<extensions.size();i++) {
                    SignDocument signDocument = (SignDocument)extensions.get(i);
                    if (signDocument.getDocumentId().equals(PolicyRuleType.XML.toString())) {
                        rules = signDocument.getContent();
                        break;
                    }
                }
            }
            // Either no extensions are present or none is the XML rule document. Both cases end
            // here with code 0.
            if (rules == null) {
                throw new SignaturePolicyValidatorException(0, "Rules is null");
            }

            Document document =
                    XmlDocumentUtil.parse(new ByteArrayInputStream(rules), false);

            // The parsed document's root element becomes the SignaturePolicy model, and every
            // later getter reads from that element.
            signaturePolicy = new SignaturePolicy("SignaturePolicy",document.getDocumentElement(), "");
        }catch (XMLException e) {
            throw new SignaturePolicyValidatorException(0,
                    "No se dispone de reglas de politica de firma");
        }

        // Checked after the rules are loaded, so a policy without rules is reported ahead of a
        // missing signature.
        if (plainSignatureAttributes == null) {
            throw new SignaturePolicyValidatorException(0,
                    "No se dispone de documento de firma");
        }

        // The context has to be stored before the checks below run, because each of them reads
        // getSignatureContext.
        setSignatureContext(plainSignatureAttributes);
        // Passing a SignatureInfo both makes it the error sink and sets failFast. With a null
        // signatureInfo, failFast is false and errorHandler keeps whatever it held before, for
        // example a value from setSignatureInfo. failFast also decides whether
        // validateTimeStampTrustCondition runs its caution-period and delay checks.
        if (signatureInfo != null) {
            this.failFast = true;
            this.errorHandler = signatureInfo;
        } else {
            this.failFast = false;
        }

        //Referencia: /SignaturePolicy/SignPolicyInfo
        SignPolicyInfo policyInfo =  signaturePolicy.getSignPolicyInfo();

        SignPolicyDigest signPolicyDigest =  signaturePolicy.getSignPolicyDigest();

        DigestMethod digestAlgorithm =  signaturePolicy.getSignPolicyDigestAlg();



        //SignPolicyInfo (ver ETSI TS 102 038)
        validateSignPolicyInfo(policyInfo);
        //Revisión del SignPolicyDigest:
        validateSignPolicyDigest(signPolicyDigest);
        //Validación del digestAlgorithm:
        validateSignPolicyDigestAlg(digestAlgorithm);

    }



    /**
     * Compares the policy hash carried in the signature's signed sigPolicyId attribute with the
     * digest value written in the policy XML. A missing SignPolicyDigest element gives code 40. A
     * missing attribute, a decode failure or differing bytes all give code 38.
     */
    public void validateSignPolicyDigest(SignPolicyDigest signPolicyDigest)
            throws SignaturePolicyValidatorException {
        if (signPolicyDigest == null) {
            log.error("Error. No se ha establecido el elemento SignPolicyDigest en la política de firma.");
            reportError(40);
        } else {
            // The attributes are looked up by the sigPolicyId OID, and only the first matching
            // attribute and its first value are used.
            List values =  SigningCertificateValidator.getAttributesByOid(getSignatureContext().getSignedAttributes(), PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId());
            if (values != null && !values.isEmpty()) {
                SignaturePolicyIdentifier signaturePolicyIdentifier = SignaturePolicyIdentifier.getInstance(
                        ((Attribute)values.get(0)).getAttrValues().getObjectAt(0).getDERObject());
                // Raw hash octets from the signature's SignaturePolicyId. They are compared byte
                // for byte with the decoded policy value below.
                byte[] digestAValue = signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyHash().getHashValue().getOctets();
                byte[] digestBValue;
                try {
                    //digestAValue -> firma
                    //digestBValue -> fichero de la política
                    digestBValue = ByteUtils.decode(StringEncoding.getBytes(signPolicyDigest.getDigestValue()));
                    if (!Arrays.equals(digestBValue, digestAValue)) {
                        reportError(38);
                    }
                } catch (EncodingException e) {
                    reportError(38);
                }
            } else {
                reportError(38);
            }
        }
    }

    /**
     * Checks that the hash algorithm named in the policy's SignPolicyDigestAlg matches the one
     * recorded in the signature's sigPolicyId attribute. A missing element gives code 44. A
     * missing attribute or a different algorithm gives code 39.
     */
    public void validateSignPolicyDigestAlg(DigestMethod digestMethod)
            throws SignaturePolicyValidatorException {
        log.debug("Se inicia la validación SignPolicyDigestAlg");
        if (digestMethod == null) {
            log.error("Error. No se ha establecido el elemento SignPolicyDigestAlg en la política de firma.");
            reportError(44);
            return;
        }
        List values =  SigningCertificateValidator.getAttributesByOid(getSignatureContext().getSignedAttributes(), PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId());
        if (values != null && !values.isEmpty()) {
            SignaturePolicyIdentifier signaturePolicyIdentifier = SignaturePolicyIdentifier.getInstance(
                    ((Attribute)values.get(0)).getAttrValues().getObjectAt(0).getDERObject());
            String oidAlgorithm = "";
            // Reads the dotted OID string of the hash algorithm inside the signature's
            // SigPolicyHash.
            oidAlgorithm = signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyHash().getHashAlgorithm().getObjectId().getId();
            // The comparison is a case-insensitive match of whole strings, so the policy's
            // Algorithm value must be written as the same dotted OID. For example, 1.2.3 matches
            // only 1.2.3, and any other textual name for that algorithm gives code 39.
            if (!digestMethod.getAlgorithm().equalsIgnoreCase(oidAlgorithm)) {
                reportError(39);
            }
            log.debug("Fin de la validación SignPolicyDigestAlg");
        } else {
            reportError(39);
        }

    }

    /**
     * Entry to the rule tree. A missing SignPolicyInfo gives code 2 and stops the descent.
     * Otherwise its SignatureValidationPolicy is checked.
     */
    public void validateSignPolicyInfo(SignPolicyInfo signPolicyInfo)  throws SignaturePolicyValidatorException {
        log.debug("Se inicia la validación SignPolicyInfo");
        if (signPolicyInfo == null) {
            log.error("Error. No se ha establecido el elemento SignaturePolicyInfo en la política.");
            reportError(2);
            return;
        }
        this.validateSignatureValidationPolicy(signPolicyInfo.getSignatureValidationPolicy());
        log.debug("Fin de la validación SignPolicyInfo");
    }

    /**
     * Runs the signing-period check against the stored context, then the common rules, then the
     * commitment rules. A missing SignatureValidationPolicy gives code 3 and none of the three
     * runs.
     */
    private void validateSignatureValidationPolicy(SignatureValidationPolicy2 signatureValidationPolicy)
            throws SignaturePolicyValidatorException {

        log.debug("Validando SignatureValidationPolicy");
        if (signatureValidationPolicy == null) {
            log.error("No se ha configurado en la política el elemento SignatureValidationPolicy");
            reportError(3);
            return;
        }
        this.validateSigningPeriod(signatureValidationPolicy.getSigningPeriod(), getSignatureContext());
        this.validateCommonRules(signatureValidationPolicy.getCommonRules());
        this.validateCommitmentRules(signatureValidationPolicy.getCommitmentRules());

        log.debug("Validado SignatureValidationPolicy");
    }

    /**
     * A missing CommonRules element gives code 7. Otherwise five sub-checks run in a fixed order:
     * signer and verifier rules, signing-certificate trust, timestamp trust, role trust and
     * algorithm constraints. Each is handed the possibly null child element.
     */
    private void validateCommonRules(CommonRules commonRules) throws SignaturePolicyValidatorException {

        //CommonRules (ver ETSI TS 102 038)
        log.debug("Validando CommonRules");
        if (commonRules == null) {
            log.error("No se ha configurado en la política CommonRules");
            reportError(7);
            return;
        }

        //Se validan SignerAndVerifierRules. Atención: no obligatorio.
        validateSignerAndVerifierRules(commonRules.getSignerAndVerifierRules());

        //Se validan SigningCertTrustCondition. Atención: no obligatorio.
        this.validateSigningCertTrustCondition(commonRules.getSigningCertTrustCondition(), getSignatureContext());

        //Se validan TimeStampTrustCondition. Atención: no obligatorio.
        validateTimeStampTrustCondition(commonRules.getTimeStampTrustCondition());

        //Se validan RoleTrustCondition. Atención: no obligatorio.
        this.validateRoleTrustCondition(commonRules.getRoleTrustCondition(), getSignatureContext());

        //Se validan AlgorithmConstraintSet. Atención: no obligatorio.
        this.validateAlgorithmConstraintSet(commonRules.getAlgorithmConstraintSet());

        log.debug("Validado CommonRules");
    }

    /**
     * Optional element, shared by CommonRules and each selected CommitmentRule. When it is absent
     * nothing is checked. When present, signer rules are checked and then verifier rules.
     */
    private void validateSignerAndVerifierRules(SignerAndVerifierRules signerAndVerifierRules) throws SignaturePolicyValidatorException {
        log.debug("Validando SignerAndVerifierRules");
        if (signerAndVerifierRules == null) {
            log.debug("No se han establecido SignerAndVerifierRules en la política.");
            return;
        }

        //Se validan SignerRules. Atención: no obligatorio.
        this.validateSignerRules(signerAndVerifierRules.getSignerRules());

        //Se validan VerifierRules. Atención: no obligatorio.
        this.validateVerifierRules(signerAndVerifierRules.getVerifierRules());

        log.debug("Validado SignerAndVerifierRules");
    }

    /**
     * Optional element; absence means no signer rule is enforced. Each child check below also
     * returns quietly when its own element is missing.
     */
    private void validateSignerRules(SignerRules signerRules) throws SignaturePolicyValidatorException {
        log.debug("Validando SignerRules");

        if (signerRules == null) {
            log.debug("No se han establecido SignerRules en la política.");
            return;
        }

        //Se validan ExternalSignedObjects. Atención: no obligatorio.
        if (signerRules.getExternalSignedData()!= null) {
            log.debug("Validando ExternalSignedObjects");
            // The error fires only when the policy's ExternalSignedData value does not evaluate to
            // true and the signature is detached. For example, a value of false with detached
            // content gives code 8, while an attached signature never triggers it.
            if (!Boolean.valueOf(signerRules.getExternalSignedData().getValue())  &&
                    !getSignatureContext().isAttached()) {
                log.error("Existen objetos firmados fuera del elemento Signature");
                reportError(8);
            }
        }

        //Se validan MandatedSignedQProperties. Atención: no obligatorio.
        this.validateMandatedSignedQProperties(signerRules.getMandatedSignedQProperties());

        //Se validan MandatedUnSignedQProperties. Atención: no obligatorio.
        this.validateMandatedUnsignedQProperties(signerRules.getMandatedUnsignedQProperties());

        //Se validan MandatedCertificateRef. Atención: no obligatorio.
        this.validateMandatedCertificateRef(signerRules.getMandatedCertificateRef());

        //Se validan MandatedCertificateInfo. Atención: no obligatorio.
        this.validateMandatedCertificateInfo(signerRules.getMandatedCertificateInfo());

        //Se validan SignPolExtensions. Atención: no obligatorio.
        this.validateSignPolicyExtensions(signerRules.getSignPolExtensions());

        log.debug("Validado SignerRules");
    }

    /**
     * Requires every non-empty property value listed by the policy to appear among the OIDs of the
     * signature's signed attributes. Only the first missing one is reported, with code 9 and a
     * message naming it, and the method then returns.
     */
    private void validateMandatedSignedQProperties(MandatedQProperties mandatedSignedQProperties) throws SignaturePolicyValidatorException {
        log.debug("Validando MandatedSignedQProperties");
        if (mandatedSignedQProperties == null) {
            log.debug("No se han establecido MandatedSignedQProperties en la política.");
            return;
        }
        QualifyingProperty[] signedQProperties = mandatedSignedQProperties.getQualifyingProperties();
        if (signedQProperties != null  && signedQProperties.length > 0) {
                //Obtenemos la lista de atributos firmados en una firma (sus oids).
                String[] signedQPropertiesOid = getSignatureContext().getSignedAttributeOids();
                //Los recorremos y los metemos en una lista.
                List listaAtributosFirmados = new ArrayList();
                // With no signed attributes the list stays empty, so every non-empty mandated
                // value counts as missing.
                if (signedQPropertiesOid != null && signedQPropertiesOid.length > 0) {
                    log.debug("Se recorren las propiedades firmadas y se comprueba que están todas las que la política determina.");
                    for (int i = 0; i < signedQPropertiesOid.length; i++) {
                        log.debug("SignedProperty: " + signedQPropertiesOid[i]);
                        listaAtributosFirmados.add(signedQPropertiesOid[i]);
                    }
                }

                // Matching uses List.contains, that is, exact String equality. Suppose the policy
                // lists A and B and the signature carries only A: A is found, B is not, and B is
                // reported under code 9. Null or empty policy values are skipped.
                for (int i = 0; i < signedQProperties.length; i++) {
                    //Si alguna de las Q. Properties obligadas por la política no están en la lista de atributos firmados de la firma, se generaría un error.
                    if (signedQProperties[i].getValue() != null &&
                            !signedQProperties[i].getValue().equals("")) {
                        if (!listaAtributosFirmados.contains(signedQProperties[i].getValue())) {
                            String errMsg = "La propiedad: " +
                                    signedQProperties[i].getValue() +
                                    " no se encuentra entre la lista de propiedades firmadas de la firma.";
                            log.error(errMsg);
                            reportErrorMessage(9,
                                               errMsg);
                            return;
                        }
                    }
                }
        } else {
          log.debug("No se han establecido MandatedSignedQProperties en la política.");

        }
        log.debug("Validado MandatedSignedQProperties");
    }

    /**
     * Same procedure as the signed-property check, but applied to the unsigned attribute OIDs and
     * reported with code 10 and no custom message. It is reached from SignerRules and from
     * VerifierRules, so both branches use code 10.
     */
    private void validateMandatedUnsignedQProperties(MandatedQProperties mandatedUnsignedQProperties) throws SignaturePolicyValidatorException {
        log.debug("Validando MandatedUnSignedQProperties");
        if (mandatedUnsignedQProperties == null) {
            log.debug("No se han establecido MandatedUnsignedQProperties en la política.");
            return;
        }
        QualifyingProperty[] unsignedQProperties = mandatedUnsignedQProperties.getQualifyingProperties();
        if (unsignedQProperties != null  && unsignedQProperties.length > 0) {
                //Obtenemos la lista de atributos sin firmar en una firma (ojo, sus oids).
                String[] unsignedQPropertiesOid = getSignatureContext().getUnsignedAttributeOids();
                //Los recorremos y los metemos en una lista.
                List listaAtributosSinFirmar = new ArrayList();
                if (unsignedQPropertiesOid != null && unsignedQPropertiesOid.length > 0) {
                    log.debug("Se recorren las propiedades firmadas y se comprueba que están todas las que la política determina.");
                    for (int i = 0; i < unsignedQPropertiesOid.length; i++) {
                        log.debug("SignedProperty: " + unsignedQPropertiesOid[i]);
                        listaAtributosSinFirmar.add(unsignedQPropertiesOid[i]);
                    }
                }

                for (int i = 0; i < unsignedQProperties.length; i++) {
                    //Si alguna de las Q.Properties obligadas por la política no están en la lista de atributos sin firmar de la firma, se generaría un error.
                    if (unsignedQProperties[i].getValue() != null &&
                            !unsignedQProperties[i].getValue().equals("")) {
                        // Exact string match against the unsigned OIDs. The first absent value is
                        // reported and the loop ends through the return.
                        if (!listaAtributosSinFirmar.contains(unsignedQProperties[i].getValue())) {
                            log.error("La propiedad: " + unsignedQProperties[i].getValue() +
                                    " no se encuentra entre la lista de propiedades firmadas de la firma.");
                            reportError(10);
                            return;
                        }
                    }
                }
            } else {
            log.debug("No se han establecido QProperties en la política.");
            }
        log.debug("Validado MandatedUnSignedQProperties");
    }

    /**
     * Interprets the policy's CertRole, compared without regard to case. SIGNERONLY requires a
     * signer certificate in the context (code 11 if absent), FULLPATH is accepted with no further
     * check, and any other role gives code 13. A missing CertRole means no check.
     */
    public void validateMandatedCertificateRef(CertificateReference mandatedCertificateRef) throws SignaturePolicyValidatorException {
        log.debug("Validando MandatedCertificateRef");
        if (mandatedCertificateRef == null) {
            log.debug("No se ha establecido MandatedCertificateRef en la política.");
            return;
        }

        if (mandatedCertificateRef.getCertRole() != null) {
            String certRole = mandatedCertificateRef.getCertRole();
            log.debug("CertRole: " + certRole);
            // The log line after this branch runs after reportError returns, whether or not code
            // 11 was reported.
            if (certRole.equalsIgnoreCase("SIGNERONLY")) {
                if (getSignatureContext().getSignerCertificate() == null) {
                    reportError(11);
                }
                log.debug("Solamente se encuentra el certificado firmante y no toda la cadena de certificación. Es correcto.");
            } else if (certRole.equalsIgnoreCase("FULLPATH")) {
            } else {
                log.error("CertRole unknown: " + certRole);
                reportError(13);

            }
        } else {
            log.debug("No se ha establecido CertRole en la política.");
        }
        log.debug("Validado MandatedCertificateRef");
    }

    /**
     * Same CertRole choices as validateMandatedCertificateRef, with different codes and a real
     * FULLPATH test. SIGNERONLY without a signer certificate gives 14, FULLPATH without a full
     * path in the context gives 15, and an unknown role gives 16.
     */
    private void validateMandatedCertificateInfo(CertificateReference mandatedCertRef) throws SignaturePolicyValidatorException {

        log.debug("Validando MandatedCertificateInfo");
        if (mandatedCertRef == null) {
            log.debug("No se ha establecido MandatedCertificateInfo en la política.");
            return;
        }

        //Obtenemos el CertRole
        if (mandatedCertRef.getCertRole() != null) {
            String certRole = mandatedCertRef.getCertRole();

            log.debug("CertRole: " + certRole);

            if (certRole.equalsIgnoreCase("SIGNERONLY")) {
                 if (getSignatureContext().getSignerCertificate() == null) {
                     reportError(14);
                 }
                 log.debug("Solamente se encuentra el certificado firmante y no toda la cadena de certificación. Es correcto.");

            } else if (certRole.equalsIgnoreCase("FULLPATH")) {
               if (!getSignatureContext().hasFullCertificatePath()) {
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
     * Every extension first goes through the inherited validateBaseModeExtension. A SignatureModes
     * extension is then read further to enforce attached or detached packaging. Only the first
     * element that filterElements returns from each extension, and from SignatureModes, is looked
     * at.
     */
    private void validateSignPolicyExtensions(SignPolExtensions signPolicyExts) throws SignaturePolicyValidatorException {
        log.debug("Validando SignPolicyExtensions");
        if (signPolicyExts == null) {
            log.debug("No se ha establecido SignPolicyExtensions en la política.");
            return;
        }
        //Se validan según la política concreta del Estado.
        log.debug("Se validan SignPolicyExtensions según la política General del Estado.");
        SignPolicyExtension[] spes = signPolicyExts.getExtensions();
        for (int i = 0; i < spes.length; i++) {
            Node extension =
                    spes[i].filterElements(spes[i].getElement().getChildNodes()).item(0);
            log.debug("Extensión: " + extension.getLocalName());

            this.validateBaseModeExtension(extension);

            // Only a SignatureModes extension whose first child is named mode is interpreted.
            // Other extension names get the base-mode check alone.
            if (extension.getLocalName().equals("SignatureModes")) {
                log.debug("Se procesa extensión: " + extension.getLocalName());
                Node signatureMode =
                        spes[i].filterElements(extension.getChildNodes()).item(0);
                String modeValue = signatureMode.getTextContent();
                if (signatureMode.getLocalName().equals("mode")) {
                    log.debug("Valor del modo de firma: " + modeValue);
                    //Modo 2: la firma debe ser attached
                    if (modeValue.equalsIgnoreCase("2") &&
                        !getSignatureContext().isAttached()) {
                        log.error("La firma no es attached");
                        reportError(42);

                    }
                    //Modo 1: la firma debe ser detached
                    if (modeValue.equalsIgnoreCase("1") &&
                        getSignatureContext().isAttached()) {
                        log.error("La firma no es detached");
                        reportError(43);

                    }

                }
            }
        }
        log.debug("Validado SignPolicyExtensions");
    }


    /**
     * Verifier rules enforce only the mandated unsigned properties, through the same method and
     * code 10 as the signer rules.
     */
    public void validateVerifierRules(VerifierRules verifierRules) throws SignaturePolicyValidatorException {
        log.debug("Validando VerifierRules");
        if (verifierRules == null) {
            log.debug("No se ha establecido VerifierRules en la política.");
            return;
        }

        //Se validan MandatedUnSignedQProperties. Atención: no obligatorio.
        this.validateMandatedUnsignedQProperties(verifierRules.getMandatedUnsignedQProperties());

        log.debug("Validado VerifierRules");
    }

    /**
     * The inherited TtsRevReq check always runs when the condition is present. The caution-period
     * and timestamp-delay checks run only when failFast is true, which validate sets only when it
     * receives a non-null SignatureInfo.
     */
    private void validateTimeStampTrustCondition(TimeStampTrustCondition timeStampTrustCondition) throws SignaturePolicyValidatorException {
        log.debug("Validando TimeStampTrustCondition");
        if (timeStampTrustCondition == null) {
            log.debug("No se ha establecido TimeStampTrustCondition en la política.");
            return;
        }

        //Se valida TtsRevReq.
        this.validateTtsRevReq(timeStampTrustCondition.getRevReq());

        if (failFast) {
            //Si el timestamp es más antiguo que el caution period se permite la firma.
            this.validateCautionPeriod(timeStampTrustCondition.getCautionPeriod());
            //Se valida el retraso de firma de TimeStamp que se menciona en la política.
            this.validateSignatureTimeStampDelay(timeStampTrustCondition.getSignatureTimeStampDelay(), getSignatureContext());
        }

        log.debug("Validado TimeStampTrustCondition");
    }

    /**
     * Requires at least CautionPeriod to have elapsed since the earliest timestamp found among the
     * content, refs-only and signature timestamps. A signature with no timestamp passes without
     * error.
     */
    private void validateCautionPeriod(TimeDelta cautionPeriod) throws SignaturePolicyValidatorException {
        log.debug("Validando CautionPeriod");
        if (cautionPeriod == null) {
            log.debug("No se ha establecido CautionPeriod en la política de firma.");
            return;
        }
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        Date theSignatureTimeStampDate = this.pickEarliestDate(getSignatureContext().getContentTimeStamps(),
                                                               getSignatureContext().getRefsOnlyTimeStamps(),
                                                               getSignatureContext().getSignatureTimeStamps());
        if (theSignatureTimeStampDate == null) {
            log.debug("No existe TimeStamp en la firma.");
            return;
        }

        //Días
        if (cautionPeriod.getDeltaDays() != null) {
            // Each delta's text must be a decimal integer, or the Integer constructor throws a
            // NumberFormatException that this method does not catch. An absent delta counts as
            // zero.
            days = new Integer(cautionPeriod.getDeltaDays().getText4());
            log.debug("Días definidos: " + days);
        }

        //Horas
        if (cautionPeriod.getDeltaHours() != null) {
            hours = new Integer(cautionPeriod.getDeltaHours().getText4());
            log.debug("Horas definidos: " + hours);
        }

        //Minutos
        if (cautionPeriod.getDeltaMinutes() != null) {
            minutes = new Integer(cautionPeriod.getDeltaMinutes().getText4());
            log.debug("Minutos definidos: " + minutes);
        }

        //Segundos
        if (cautionPeriod.getDeltaSeconds() != null) {
            seconds = new Integer(cautionPeriod.getDeltaSeconds().getText4());
            log.debug("Segundos definidos: " + seconds);
        }


        // The casts to long come before the multiplication, so large day counts do not overflow
        // int arithmetic, which would wrap after about 24.8 days in milliseconds. Example: 1 day
        // and 2 hours gives 86,400,000 + 7,200,000 = 93,600,000 ms.
        long cautionPeriodInMillis =
                (long)days * 24 * 60 * 60 * 1000 + (long)hours * 60 * 60 * 1000 +
                (long)minutes * 60 * 1000 + (long)seconds * 1000;


        log.debug("TimeStamp: " + theSignatureTimeStampDate);
        long timeStampMillis = theSignatureTimeStampDate.getTime();


        Date now = DateFactory.now();
        log.debug("Actual: " + now);
        long nowMillis = now.getTime();

        //Si el timeStampMillis + cautionPeriodInMillis > nowMillis no se permite la firma.
        if ((nowMillis - timeStampMillis) < cautionPeriodInMillis) {
            log.debug("La diferencia entre el momento de la firma y el momento actual es menor al tiempo de gracia establecido por la política de firma");
            reportError(29);
        }

        log.debug("Validado CautionPeriod");
    }

    /**
     * Applies three optional sets of algorithm and key-size limits to certificates, all through
     * the inherited validateAlgorithmsAndKeySizes. Signer limits apply to the signer certificate,
     * CA limits to verified issuers, and TSA limits to signature-timestamp certificates.
     */
    private void validateAlgorithmConstraintSet(AlgorithmConstraints algorithmConstraints) throws SignaturePolicyValidatorException {
        log.debug("Validando AlgorithmConstraintSet");
        if (algorithmConstraints == null) {
            log.debug("No se ha establecido AlgorithmConstraintSet en la política de firma.");
            return;
        }

        //SigningCertAlgConstraints.
        AlgConstraintsList signingCertConstraints = algorithmConstraints.getSignerAlgConstraints();

        if (signingCertConstraints != null) {
            log.debug("Se verifica algoritmos y tamaños de claves para el certificado firmante.");
            AlgAndLength[] signingCertAlgAndLength = signingCertConstraints.getAlgorithms();
            if (signingCertAlgAndLength != null) {
                validateAlgorithmsAndKeySizes(signingCertAlgAndLength,
                                              getSignatureContext().getSignerCertificate(), log);
            }
        } else {
            log.debug("No se han establecido restricciones de algoritmos y tamaños de claves para el certificado firmante.");
        }


        //CACertAlgConstraints.
        AlgConstraintsList caCertConstraints = algorithmConstraints.getCaCertAlgConstraints();

        if (caCertConstraints != null) {
            log.debug("Se verifica algoritmos y tamaños de claves para la CA del certificado firmante.");
            AlgAndLength[] caCertAlgAndLength = caCertConstraints.getAlgorithms();
            if (caCertAlgAndLength != null) {
                try {
                    // CA limits are checked against the verified issuer of the signer certificate
                    // found in the context's certificate store. If that lookup throws a
                    // CertificateException, code 26 is reported instead.
                    validateAlgorithmsAndKeySizes(caCertAlgAndLength,
                                                  getSignatureContext().getCertificateStore().findVerifiedIssuer(getSignatureContext().getSignerCertificate()),
                                                  log);
                } catch (CertificateException e) {
                    reportError(26);
                }

            }

            // The CA limits also apply to the issuer of each signature timestamp's certificate.
            // Each lookup failure reports code 26 on its own, so two bad timestamps report it
            // twice.
            if (getSignatureContext().getSignatureTimeStamps() != null) {
                for (int i = 0; i < getSignatureContext().getSignatureTimeStamps().length; i++) {
                    try {
                        validateAlgorithmsAndKeySizes(caCertAlgAndLength,
                                                      getSignatureContext().getCertificateStore().findVerifiedIssuer(getSignatureContext().getSignatureTimeStamps()[i].getCertificate()),
                                                      log);
                    } catch (CertificateException e) {
                        reportError(26);
                    }
                }
            }
        } else {
            log.debug("No se han establecido restricciones de algoritmos y tamaños de claves para la CA del certificado firmante.");
        }


        //TsaAlgConstraints.
        AlgConstraintsList tsaConstraints = algorithmConstraints.getTsaCertAlgConstraints();

        if (tsaConstraints != null) {
            log.debug("Se verifica algoritmos y tamaños de claves para el certificado de TimeStamp.");
            AlgAndLength[] tsaCertAlgAndLength = tsaConstraints.getAlgorithms();
            // TSA limits apply directly to the certificate of each signature timestamp. Content
            // and refs-only timestamps are not checked here, and this lookup is not wrapped in a
            // CertificateException handler.
            if (tsaCertAlgAndLength != null && getSignatureContext().getSignatureTimeStamps() != null) {

                for (int i = 0; i < getSignatureContext().getSignatureTimeStamps().length; i++) {
                    validateAlgorithmsAndKeySizes(tsaCertAlgAndLength,
                                                  getSignatureContext().getSignatureTimeStamps()[i].getCertificate(),
                                                  log);
                }
            }
        } else {
            log.debug("No se han establecido restricciones de algoritmos y tamaños de claves para el certificado de TimeStamp.");
        }

        log.debug("Validado AlgorithmConstraintSet");
    }

    /**
     * Chooses which commitment rule applies to the signature and checks it. A null list or an
     * empty array skips the check entirely. No commitment indication and no rule returned for a
     * null indication gives code 37.
     */
    private void validateCommitmentRules(CommitmentRulesList commitmentRulesList) throws SignaturePolicyValidatorException {
        log.debug("Validando CommitmentRules");

        if (commitmentRulesList == null ||
            commitmentRulesList.getCommitmentRules().length == 0) {
            log.debug("No se ha establecido CommitmentRules en la política de firma.");
            return;
        }

        CommitmentRule[] commitmentRules = commitmentRulesList.getCommitmentRules();

        //Se busca un commitmentRule que tenga empty dentro del elemento CommitmentId.
        CommitmentRule emptyCoR = findCommitmentRule(commitmentRules, null);


        //Se obtiene el CommitmentTypeIndication de la firma.
        CommitmentTypeIndication commTypeIndicationSig = getSignatureContext().getCommitmentTypeIndication();

        //Si no hay emptyCoR ni CommitmentTypeIndication en la firma se produce un error.
        if (emptyCoR == null && commTypeIndicationSig == null) {
            reportError(37);

        } else {
            CommitmentRule selectedCommitmentRule = null;
            //Si existe CommitmentTypeIndication en la firma se busca el commitmentRule de la política que coincida; si no coincide ninguno se produce un error.
            if (commTypeIndicationSig != null) {
                log.debug("Se busca en la política un commitmentRule que coincida con el commitmentTypeIndication");
                log.debug("CommitmentTypeIndication de la firma: " + commTypeIndicationSig.getCommitmentTypeId().getId());
                selectedCommitmentRule = this.findCommitmentRule(commitmentRules, commTypeIndicationSig);
                if (selectedCommitmentRule == null) {
                    log.error("No coincide el CommitmentTypeIndication de la firma con ningún CommitmentRule establecido en la política.");
                    reportError(37);
                }
                //Se realizan validaciones asociadas al CommitmentRule.
                this.validateCommitmentRule(selectedCommitmentRule);
            } else {
                //Si no hay CommitmentTypeIndication en la firma se valida con el empty commitmentRule.
                log.debug("No existe commitmentTypeIndication en la firma. Se valida con empty");
                this.validateCommitmentRule(emptyCoR);
            }
        }

        log.debug("Validado CommitmentRules");
    }

    /**
     * Runs the same five sub-checks as validateCommonRules on the chosen commitment rule. Its
     * constraints are checked in addition to the common ones, so one failure can be reported once
     * from each branch. A null rule is skipped.
     */
    private void validateCommitmentRule(CommitmentRule commitmentRule) throws SignaturePolicyValidatorException {
        log.debug("Validando CommitmentRule");
        if (commitmentRule == null) {
            log.debug("No se ha establecido CommitmentRule en la política de firma.");
            return;
        }

        //Se validan SignerAndVerifierRules. Atención: no obligatorio.
        this.validateSignerAndVerifierRules(commitmentRule.getSignerAndVerifierRules());

        //Se validan SigningCertTrustCondition. Atención: no obligatorio.
        this.validateSigningCertTrustCondition(commitmentRule.getSigningCertTrustCondition(), getSignatureContext());

        //Se validan TimeStampTrustCondition. Atención: no obligatorio.
        this.validateTimeStampTrustCondition(commitmentRule.getTimeStampTrustCondition());

        //Se validan RoleTrustCondition. Atención: no obligatorio.
        this.validateRoleTrustCondition(commitmentRule.getRoleTrustCondition(), getSignatureContext());

        //Se validan AlgorithmConstraintSet. Atención: no obligatorio.
        this.validateAlgorithmConstraintSet(commitmentRule.getAlgorithmConstraintSet());

        log.debug("Validado CommitmentRule");
    }


    /**
     * Replaces only the error sink. failFast stays as it was, and the next validate call with a
     * non-null SignatureInfo overwrites this value.
     */
    public void setSignatureInfo(SignatureInfo signatureInfo) {
        this.errorHandler = signatureInfo;
    }

    public SignatureAttributes getSignatureContext() {
        return signatureContext;
    }

    /**
     * Needed before calling any public validate* method directly, because they dereference the
     * context without checking it for null.
     */
    public void setSignatureContext(SignatureAttributes signatureContext) {
        this.signatureContext = signatureContext;
    }

}
