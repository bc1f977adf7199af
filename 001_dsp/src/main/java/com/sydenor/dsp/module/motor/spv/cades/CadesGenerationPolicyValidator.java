package com.sydenor.dsp.module.motor.spv.cades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.spv.PlainSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;

import java.util.List;

import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;

/**
 * Validador de políticas de firma para firmas
 * CAdES durante su generación.
 */
public class CadesGenerationPolicyValidator extends AbstractCadesGenerationValidator {

    /**
     * Logger.
     */
    private final Log log = LogFactory.getLog();

    /**
     * Constructor.
     * 
     * @param policy                   Definición de la política a validar.
     * @param unknownCriticalAttribute Indica si se debe o no aceptar atributos no
     *                                 contemplados en la política de firma.
     */
    public CadesGenerationPolicyValidator(final SignPolicyDetails policy, final boolean unknownCriticalAttribute) {
        super(policy, unknownCriticalAttribute);
    }

    // ***************************
    // ********* VALIDATE ********
    // ***************************

    /**
     * {@inheritDoc}.
     * 
     */
    @Override
    public void validate(final PlainSignatureAttributes attributes) throws SignaturePolicyValidatorException {

        // The identifier is read once here, but the implied check below fetches it again from the
        // attributes; both must refer to the same object for the two branches to agree.
        final SignaturePolicyIdentifier spi = attributes.getSignaturePolicy();

        log.debug("Comienza validación de generación de una firma CAdES con política de firma"); //$NON-NLS-1$

        // An implied policy skips every identifier, digest and rule check; it is accepted only
        // when isEnabled() is true, otherwise generation is rejected outright.
        if (attributes.getSignaturePolicy().isSignaturePolicyImplied()) {

            if (!isEnabled()) {
                throw new SignaturePolicyValidatorException("Error en validación de política de firma, causa: SignaturePolicyImplied no está permitida."); //$NON-NLS-1$
            }
            log.debug("Documento con SignaturePolicyImplied soportado");

        } else {

            log.debug("Validando política de firma CAdES"); //$NON-NLS-1$

            // Without a loaded policy there is nothing to compare the explicit identifier against,
            // so this is treated as a hard error rather than a false result.
            if (getPolicy() == null) {
                throw new SignaturePolicyValidatorException("Error en validación de política de firma, causa: no existen políticas definidas."); //$NON-NLS-1$
            }

            // A false result from checkPolicy, including one caused by a swallowed parsing error,
            // becomes a rejection here.
            if (!checkPolicy(getPolicy(), attributes, spi)) {
                throw new SignaturePolicyValidatorException("Error en validación de política de firma, causa: la política no está permitida."); //$NON-NLS-1$
            }

        }
    }

    /** Valida si la firma CAdES obedece a la política.
     * @param searchPolicy Política a validar.
     * @param signature Datos de la firma.
     * @param signaturePolicy Identificador de la política.
     * @return Resultado de la validación.
     * @throws SignaturePolicyValidatorException Error en la validación de la firma CAdES. */
    public boolean checkPolicy(final SignPolicyDetails searchPolicy,
            final PlainSignatureAttributes signature,
            final SignaturePolicyIdentifier signaturePolicy) throws SignaturePolicyValidatorException {

        boolean applied = false;

        String policyOID = "";
        String algorithmId = "";
        String algorithmURI = "";
        boolean idok = false;
        boolean digestok = false;

        try {
            final SignaturePolicyId spi = signaturePolicy.getSignaturePolicyId();
            final OtherHashAlgAndValue sigpolicyhash = spi.getSigPolicyHash();
            policyOID = spi.getSigPolicyId().getId();
            algorithmId = sigpolicyhash.getHashAlgorithm().getObjectId().getId();

            // The OID is matched against the CAdES identifier list only; a PAdES-only identifier
            // fails here.
            idok = checkPolicyIdentifier(searchPolicy.getLists().getQualifiers(), searchPolicy, policyOID);

            try {
                // An EncodingException leaves digestok false, so the policy is not applied, but
                // execution continues into the rule checks below.
                digestok = checkDigest(searchPolicy, algorithmId, true, sigpolicyhash.getHashValue().getOctets());
            }
            catch (final EncodingException e) {
                e.printStackTrace();
            }

            if (idok && digestok) {
                applied = true;
            }

            // Búsqueda de reglas y valida las reglas
            final List<SignDocument> docs = searchPolicy.getExtensions();
            // A null extension list means there are no rules, and the result depends only on the
            // identifier and digest checks.
            if (docs == null) {
                // Si no disponemos de reglas se valida correctamente
            } else {
                // Rules run even when idok or digestok is false, and every matching CADES document
                // triggers a fresh validation, so duplicates validate twice.
                for (int i = 0; i < docs.size(); i++) {
                   final SignDocument sd = docs.get(i);
                    if (sd.getDocumentId().equals(PolicyRuleType.CADES.toString())) {
                        // Only signed rule documents with content are enforced; unsigned or empty
                        // CADES entries are skipped silently.
                        if (sd.isSigned() && sd.getContent() != null) {
                            final CadesSignaturePolicyValidator2 validator = new CadesSignaturePolicyValidator2(searchPolicy, isEnabled());
                            validator.validate(signature, null);
                        }
                    }
                }
            }
        }
        catch (final SignaturePolicyValidatorException e) {
            throw e;
        }
        catch (final Exception e) {
            applied = false;
            log.error("Error en la validación de la política de firma.", e); //$NON-NLS-1$

        }

        return applied;

    }
}
