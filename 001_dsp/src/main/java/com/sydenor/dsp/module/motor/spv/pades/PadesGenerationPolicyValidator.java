package com.sydenor.dsp.module.motor.spv.pades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.spv.PdfSignatureAttributes;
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
 * PAdES durante su generación.
 */
public class PadesGenerationPolicyValidator extends PadesGenerationBase {

    /**
     * Logger.
     */
    private final Log log = LogFactory.getLog();

    /**
     * Constructor.
     * 
     * @param policy                   Definición de la política a validar.
     * @param unknownCriticalAttribute Indica los atributos no reconocidos serán
     *                                 tolerados.
     */
    public PadesGenerationPolicyValidator(final SignPolicyDetails policy, final boolean unknownCriticalAttribute) {
        super(policy, unknownCriticalAttribute);
    }

    /**
     * Valida la existencia de SignaturePolicyIdentifier en la firma y su
     * correspondencia con la política.
     * 
     * @param attributes Firma con la información de la firma DSS.
     * @throws SignaturePolicyValidatorException Cuando la firma no cumple la
     *                                           política.
     */
    @Override
    public void validateGeneration(final PdfSignatureAttributes attributes) throws SignaturePolicyValidatorException {
        log.debug("Comienza validación de generación de una firma PAdES con política de firma"); //$NON-NLS-1$

        // Si no hay política de firma, no se valida
        if (attributes.getSignaturePolicy().isSignaturePolicyImplied()) {

            if (!isEnabled()) {
                throw new SignaturePolicyValidatorException("Error en validación de política de firma, causa: SignaturePolicyImplied no está permitida."); //$NON-NLS-1$
            }

            log.debug("Documento con SignaturePolicyImplied soportado");
        } else {

            final SignaturePolicyIdentifier spi = attributes.getSignaturePolicy();

            log.debug("Validando política de firma PAdES"); //$NON-NLS-1$
            // An explicit identifier with no loaded policy is a hard failure.
            if (getPolicy() == null) {
                throw new SignaturePolicyValidatorException("Error en validación de política de firma, causa: no existen políticas definidas."); //$NON-NLS-1$
            }

            // A false result, including one from a swallowed exception, is reported as an
            // incorrect policy.
            if (!checkPolicy(getPolicy(), attributes, spi)) {
                throw new SignaturePolicyValidatorException("Error en validación de política de firma, causa: la política no es correcta."); //$NON-NLS-1$
            }
        }
    }

    /** Valida si la firma PAdES obedece a la política.
     * @param searchPolicy Política a validar.
     * @param signature Datos de la firma.
     * @param signaturePolicy Identificador de la política.
     * @return Resultado de la validación.
     * @throws SignaturePolicyValidatorException Error en la validación de la firma PAdES durante su generación. */
    public boolean checkPolicy(final SignPolicyDetails searchPolicy,
            final PdfSignatureAttributes signature,
            final SignaturePolicyIdentifier signaturePolicy) throws SignaturePolicyValidatorException {

        boolean applied = false;

        String policyOID = "";
        String algorithmId = "";
        String algorithmURI = "";
        boolean idok = false;
        boolean digestok = false;

        try {
            // Se comprueban los datos básicos de la política de firma
            final SignaturePolicyId spolid = signaturePolicy.getSignaturePolicyId();
            final OtherHashAlgAndValue sigpolicyhash = spolid.getSigPolicyHash();
            policyOID = spolid.getSigPolicyId().getId();
            algorithmId = sigpolicyhash.getHashAlgorithm().getObjectId().getId();
            // The OID must appear among the PAdES identifiers of the searched policy.
            idok = checkPolicyIdentifier(searchPolicy.getLists().getReferences(), searchPolicy, policyOID);
            try {
                // An EncodingException is printed and leaves digestok false, so the result is
                // false, yet rule validation below still runs.
                digestok = checkDigest(searchPolicy, algorithmId, true, sigpolicyhash.getHashValue().getOctets());
            }
            catch (final EncodingException e) {
                e.printStackTrace();
            }
            if (idok && digestok) {
                applied = true;
            }

            // Busqueda de reglas y valida las reglas
            final List<SignDocument> docs = searchPolicy.getExtensions();
            // With no extensions, the result depends only on the identifier and digest checks.
            if (docs == null) {
                // Si no disponemos de reglas se valida correctamente
            } else {
                // Rules are checked regardless of idok and digestok; each signed PADES document
                // with content runs a new rules validator.
                for (int i = 0; i < docs.size(); i++) {
                   final SignDocument sd = docs.get(i);
                    if (sd.getDocumentId().equals(PolicyRuleType.PADES.toString())) {
                        if (sd.isSigned() && sd.getContent() != null) {
                            final PadesGenerationRulesValidator validator;
                            validator = new PadesGenerationRulesValidator(searchPolicy, isEnabled());
                            validator.validateGeneration(signature);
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
