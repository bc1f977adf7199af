package com.sydenor.dsp.module.motor.spv.pades;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.spv.PdfSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.cades.CadesSignaturePolicyValidator2;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignaturePolicy;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Validador de las reglas de la política de firma para firmas
 * PAdES durante su generación.
 */
public final class PadesGenerationRulesValidator extends PadesGenerationBase {

    /** Validador de CAdES. */
    private CadesSignaturePolicyValidator2 cadesValidator = null;

    /** Constructor.
     * @param policy Definición de la política de firma usada en la validación.
     * @param unknownCriticalAttribute Indica si se deben aceptar los atributos firmados
     *                                 no contemplados por la validación.*/
    public PadesGenerationRulesValidator(final SignPolicyDetails policy,
                              final boolean unknownCriticalAttribute) {
        super(policy, unknownCriticalAttribute);
        // A single CAdES validator is built per instance and reused for the sub-validations, since
        // PAdES rules are checked with the CAdES logic.
        this.cadesValidator = new CadesSignaturePolicyValidator2(policy, unknownCriticalAttribute);
    }

    /** Valida las reglas de generación.
     * @param attributes Atributos de la firma.
     * @throws SignaturePolicyValidatorException Error  en la validación. */
    @Override
    public void validateGeneration(final PdfSignatureAttributes attributes) throws SignaturePolicyValidatorException {

        Document d = null;
        SignaturePolicy policy = null;

        try {

            byte[] content = null;
            final List<SignDocument> extensions = getPolicy().getExtensions();
            // Only the first PADES extension is used; later duplicates are ignored.
            if (extensions != null) {
                for (int i = 0; i < extensions.size(); i++) {
                    final SignDocument element = extensions.get(i);
                    if (element.getDocumentId().equals(PolicyRuleType.PADES.toString())) {
                        content = element.getContent();
                        break;
                    }
                }
            }

            // A missing PADES rule document is an error here, even though the policy validators
            // treat having no rules as success.
            if (content == null) {
                throw new SignaturePolicyValidatorException(0, "Rules is null");
            }
            // A parse failure is reported as a missing rules document; if no exception is thrown,
            // policy is non-null at this point.
            d = XmlDocumentUtil.parse(new ByteArrayInputStream(content), false);
            policy = new SignaturePolicy("SignaturePolicy", d.getDocumentElement(), "");
        }
        catch (final XMLException ex) {
            throw new SignaturePolicyValidatorException(0, "No se dispone de documento de reglas");
        }

        // Attributes are checked only after parsing, so a bad rules document is reported before a
        // missing signature.
        if (attributes == null) {
            throw new SignaturePolicyValidatorException(0, "No se dispone de documento de firma");
        }

        // The signature must be set before the validate calls, which read it. The order is info,
        // mandated certificates, then verifier rules.
        this.cadesValidator.setSignatureContext(attributes);
        this.cadesValidator.validateSignPolicyInfo(policy.getSignPolicyInfo());
        this.cadesValidator.validateMandatedCertificateRef(policy.getMandatedCertificateRef());
        this.cadesValidator.validateVerifierRules(policy.getVerifierRules());

    }
}
