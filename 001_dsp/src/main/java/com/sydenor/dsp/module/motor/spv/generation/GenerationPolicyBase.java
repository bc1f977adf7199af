package com.sydenor.dsp.module.motor.spv.generation;

import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorBase;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;

/** Proporciona la base de la validación para firmas durante su generación. */
public abstract class GenerationPolicyBase extends SignaturePolicyValidatorBase {

    /** Constructor.
     * @param policy Definición de la política a validar.
     * @param unknownCriticalAttribute Indica si se deben aceptar atributos no contemplados en la política de firma. */
    protected GenerationPolicyBase(final SignPolicyDetails policy, final boolean unknownCriticalAttribute) {
        // Error reporting in generation never records and continues: each report method below
        // always throws, so the first reported error stops validation.
        super(policy, unknownCriticalAttribute);
    }

    /** Realiza las acciones necesarias para notificar un error.
     * @param errorType Tipo de error que se ha producido.
     * @param e Excepción provocada, si existe.
     * @throws SignaturePolicyValidatorException Cuando se detecta un error. */
    @Override
    protected void reportErrorWithCause(final int errorType, final Exception e) throws SignaturePolicyValidatorException {
        // The original cause is kept so the caller can see why the check failed.
        throw new SignaturePolicyValidatorException(errorType, e);
    }

    /** Realiza las acciones necesarias para notificar un error.
     * @param errorType Tipo de error que se ha producido.
     * @param errorMessage Mensaje de error.
     * @throws SignaturePolicyValidatorException Cuando se detecta un error. */
    @Override
    protected void reportErrorMessage(final int errorType, final String errorMessage) throws SignaturePolicyValidatorException {
        throw new SignaturePolicyValidatorException(errorType, errorMessage);
    }

    /** Realiza las acciones necesarias para notificar un error.
     * @param errorType Tipo de error que se ha producido.
     * @throws SignaturePolicyValidatorException Cuando se detecta un error. */
    @Override
    protected void reportError(final int errorType) throws SignaturePolicyValidatorException {
        // Only the numeric error type is carried, with no message or cause.
        throw new SignaturePolicyValidatorException(errorType);
    }

    /** Valida la firma y su política.
     * @param docid Atributos de la firma que se va a generar.
     * @throws SignaturePolicyValidatorException Se produce cuando surge un problema en la validación de la firma. */
    public abstract void validate(PolicyRuleType docid) throws SignaturePolicyValidatorException;

}
