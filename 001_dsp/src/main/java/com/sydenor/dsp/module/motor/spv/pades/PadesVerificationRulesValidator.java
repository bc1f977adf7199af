package com.sydenor.dsp.module.motor.spv.pades;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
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
 * PAdES durante su verificación.
 */
public final class PadesVerificationRulesValidator extends PadesVerificationBase {

    /** Validador de CAdES. */
    private CadesSignaturePolicyValidator2 cadesValidator = null;

    /** Constructor.
     * @param policy Definición de la política de firma usada en la validación.
     * @param unknownCriticalAttribute Indica si se deben aceptar los atributos firmados
     *                                 no contemplados por la validación.*/
    public PadesVerificationRulesValidator(final SignPolicyDetails policy,
                              final boolean unknownCriticalAttribute) {
        super(policy, unknownCriticalAttribute);
        // A verification-specific CAdES validator is used, which also accepts a SignatureInfo for
        // recording errors.
        this.cadesValidator = new CadesSignaturePolicyValidator2(policy, unknownCriticalAttribute);
    }

    /** Valida las reglas de la política de firma.
     * @param attributes Atributos de la firma.
     * @param errorHandler Manejador de errores.
     * @throws SignaturePolicyValidatorException Error  en la validación. */
    @Override
    public void validate(final PdfSignatureAttributes attributes, final SignatureInfo errorHandler)
            throws SignaturePolicyValidatorException {

        Document d = null;
        SignaturePolicy policy = null;

        try {

            byte[] content = null;
            final List<SignDocument> extensions = getPolicy().getExtensions();
            // The first PADES extension supplies the rules; a missing one is an error rather than
            // a pass.
            if (extensions != null) {
                for (int i = 0; i < extensions.size(); i++) {
                    final SignDocument element = extensions.get(i);
                    if (element.getDocumentId().equals(PolicyRuleType.PADES.toString())) {
                        content = element.getContent();
                        break;
                    }
                }
            }

            if (content == null) {
                throw new SignaturePolicyValidatorException(0, "Rules is null");
            }
            // An XML parse failure is mapped to a missing-rules error with the cause dropped.
            d = XmlDocumentUtil.parse(new ByteArrayInputStream(content), false);
            policy = new SignaturePolicy("SignaturePolicy", d.getDocumentElement(), "");
        }
        catch (final XMLException ex) {
            throw new SignaturePolicyValidatorException(0, "No se dispone de reglas de politica de firma");
        }

        if (attributes == null) {
            throw new SignaturePolicyValidatorException(0, "No se dispone de documento de firma");
        }

        // The failFast flag is true only when an errorHandler is given, and the handler is kept
        // for error reporting; without one, failFast is false.
        if (errorHandler != null) {
            failFast = true;
            this.errorHandler = errorHandler;
        }
        else {
            failFast = false;
        }

        // The context and handler must be set before the three validations, which run in the order
        // info, mandated certificates, then verifier rules.
        this.cadesValidator.setSignatureContext(attributes);
        this.cadesValidator.setSignatureInfo(errorHandler);
        this.cadesValidator.validateSignPolicyInfo(policy.getSignPolicyInfo());
        this.cadesValidator.validateMandatedCertificateRef(policy.getMandatedCertificateRef());
        this.cadesValidator.validateVerifierRules(policy.getVerifierRules());
    }
}
