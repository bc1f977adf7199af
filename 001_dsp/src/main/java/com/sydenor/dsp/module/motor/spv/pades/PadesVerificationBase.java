package com.sydenor.dsp.module.motor.spv.pades;

import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.PlainSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.XadesSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.spv.validation.AbstractSignPolicyValidation;

/**
 * Clase base con la implementación general de la validación de políticas de
 * firma PAdES durante su verificación.
 */
public abstract class PadesVerificationBase extends AbstractSignPolicyValidation {

    /**
     * Constructor.
     * 
     * @param policy                   Definición de la política de firma a
     *                                 utilizar.
     * @param unknownCriticalAttribute Indica los atributos no reconocidos serán
     *                                 tolerados.
     */
    protected PadesVerificationBase(final SignPolicyDetails policy, final boolean unknownCriticalAttribute) {
        // Only the PdfSignatureAttributes overload of validate may be used; the other overloads
        // are sealed below.
        super(policy, unknownCriticalAttribute);
    }

    /**
     * {@inheritDoc}. No se puede invocar esta implementación del método, ya que
     * esta clase atiende la validación de la verificación de firmas
     * PAdES, que deben utilizar el argumento tipo PdfSignatureAttributes.
     */
    @Override
    public final void validate(final PlainSignatureAttributes attributes, final SignatureInfo errorHandler)
            throws SignaturePolicyValidatorException {
        // NO es posible este método
        throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractSignPolicyValidationInVerificationPAdES"); //$NON-NLS-1$

    }

    /**
     * XAdES attributes are likewise always rejected, and subclasses cannot reopen this path.
     */
    @Override
    public final void validate(final XadesSignatureAttributes attributes, final SignatureInfo errorHandler)
            throws SignaturePolicyValidatorException {
        // NO es posible este método
        throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractSignPolicyValidationInVerificationPAdES"); //$NON-NLS-1$

    }

}
