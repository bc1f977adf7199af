package com.sydenor.dsp.module.motor.spv.pades;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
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
 * PAdES durante su verificación.
 */
public class PadesVerificationValidator extends PadesVerificationBase {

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
    public PadesVerificationValidator(final SignPolicyDetails policy, final boolean unknownCriticalAttribute) {
        super(policy, unknownCriticalAttribute);
    }

    /** Valida la firma PAdES contra la política.
     * @param attributes Información sobre la firma.
     * @param errorHandler Manejador de errores de validación.
     * @throws SignaturePolicyValidatorException Si surgen problemas validando la
     *                                           política. */
    @Override
    public void validate(final PdfSignatureAttributes attributes, final SignatureInfo errorHandler)
            throws SignaturePolicyValidatorException {
        // Same flow as the generation validators, but rules are delegated to the verification
        // rules validator with an error handler.
        log.debug("Comienza validación de una firma PAdES con política de firma"); //$NON-NLS-1$

        final SignaturePolicyIdentifier spi = attributes.getSignaturePolicy();

        // An implied policy is accepted only when isEnabled() is true; no identifier or rule
        // checks are made for it.
        if (spi.isSignaturePolicyImplied()) {
            if (!isEnabled()) {
                throw new SignaturePolicyValidatorException(
                        "Error en validación de política de firma, causa: SignaturePolicyImplied no está permitida."); //$NON-NLS-1$
            }
            log.debug("Documento con SignaturePolicyImplied soportado");

        } else {

            // A missing policy is fatal rather than a false match, because an explicit identifier
            // cannot be checked without one.
            if (getPolicy() == null) {
                log.debug("No existe política de firma definida");
                throw new SignaturePolicyValidatorException(
                        "Error en validación de política de firma, causa: no existen políticas definidas."); //$NON-NLS-1$
            }

            // errorHandler is passed through so that rule failures can be recorded on the
            // SignatureInfo.
            if (!matchPolicy(getPolicy(), attributes, spi, errorHandler)) {
                throw new SignaturePolicyValidatorException(
                        "Error en validación de política de firma, causa: la política no está permitida."); //$NON-NLS-1$
            }
            log.debug("Finaliza la validación de la política de firma.");// $NON-NLS-1$
        }

    }

    /** Valida que la firma se ajusta a la política dada.
     * @param searchPolicy Política a verificar.
     * @param signature Información sobre la firma.
     * @param spi Información sobre la política de firma.
     * @param errorHandler Manejador de errores de validación.
     * @return Verdadero si la firma se ajusta a la política, falso en caso
     *         contrario.
     * @throws SignaturePolicyValidatorException Si ocurre algún error validando la
     *                                           política. */
    public boolean matchPolicy(final SignPolicyDetails searchPolicy,
            final PdfSignatureAttributes signature,
            final SignaturePolicyIdentifier spi,
            final SignatureInfo errorHandler) throws SignaturePolicyValidatorException {

        boolean applied = false;

        String policyOID = "";
        String algorithmId = "";
        String algorithmURI = "";
        boolean idok = false;
        boolean digestok = false;

        try {
            // Se comprueban los datos básicos de la política de firma
            log.debug("Se comprueban los datos básicos de la política de firma.");
            final SignaturePolicyId spolid = spi.getSignaturePolicyId();
            final OtherHashAlgAndValue sigpolicyhash = spolid.getSigPolicyHash();
            policyOID = spolid.getSigPolicyId().getId();
            log.debug("Identificador de la política de la firma: " + policyOID);
            algorithmId = sigpolicyhash.getHashAlgorithm().getObjectId().getId();
            log.debug("Método Digest de la política de firma: " + algorithmId);

            // The OID is matched against the PAdES identifier list, not the CAdES one.
            idok = checkPolicyIdentifier(searchPolicy.getLists().getReferences(), searchPolicy, policyOID);
            // Unlike the generation validators, an EncodingException here is not caught
            // separately; it falls to the generic catch, is logged, and yields false.
            digestok = checkDigest(searchPolicy, algorithmId, true, sigpolicyhash.getHashValue().getOctets());

            if (idok && digestok) {
                applied = true;
            }

            // Búsqueda de reglas y validamos la reglas
            if (applied) {
                final List<SignDocument> docs = searchPolicy.getExtensions();
                if (docs == null) {
                    // Si no disponemos de reglas se valida correctamente
                } else {
                    for (int i = 0; i < docs.size(); i++) {
                       final SignDocument sd = docs.get(i);
                        if (sd.getDocumentId().equals(PolicyRuleType.PADES.toString())) {
                            // Verification selects rule documents by isEnveloping(), whereas
                            // generation selects by isSigned(); a document flagged only one way is
                            // enforced in one mode only.
                            if (sd.isEnveloping() && sd.getContent() != null) {
                                final PadesVerificationRulesValidator validator;
                                validator = new PadesVerificationRulesValidator(searchPolicy, isEnabled());
                                validator.validate(signature, errorHandler);
                            }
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
