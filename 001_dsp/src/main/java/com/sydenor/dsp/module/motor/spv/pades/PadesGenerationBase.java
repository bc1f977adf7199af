package com.sydenor.dsp.module.motor.spv.pades;

import com.sydenor.dsp.module.motor.spv.PdfSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.generation.GenerationPolicyBase;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;

/** Clase base con la implementación general de la validación de políticas de
 * firma PAdES para su generación. */
public abstract class PadesGenerationBase extends GenerationPolicyBase {

    /** Constructor.
     * @param policy Definición de la política a validar.
     * @param unknownCriticalAttribute Indica si deben aceptarse atributos no reconocidos. */
    protected PadesGenerationBase(final SignPolicyDetails policy, final boolean unknownCriticalAttribute) {
        super(policy, unknownCriticalAttribute);
    }

    /** Valida la firma PAdES contra la política.
     * @param attributes Información sobre la firma.
     * @throws SignaturePolicyValidatorException Si surgen problemas validando la
     *                                           política. */
    public abstract void validateGeneration(final PdfSignatureAttributes attributes) throws SignaturePolicyValidatorException;

    /**
     * Generic entry point: only PdfSignatureAttributes instances are dispatched to
     * validateGeneration; any other PolicyRuleType, including null, throws.
     */
    @Override
    public void validate(final PolicyRuleType docid) throws SignaturePolicyValidatorException {
        if (docid instanceof PdfSignatureAttributes) {
            validateGeneration((PdfSignatureAttributes) docid);
        } else {
            throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractSignPolicyValidationInGenerationPAdES"); //$NON-NLS-1$
        }
    }

}
