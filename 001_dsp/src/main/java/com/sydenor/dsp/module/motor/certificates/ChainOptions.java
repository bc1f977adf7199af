package com.sydenor.dsp.module.motor.certificates;

/**
 * Opciones de validación de la cadena de un certificado, según el nivel de validación
 * (IntegrityOnly, IntegrityAndTrust, IntegrityAndCaducity, IntegrityCaducityTrust,
 * AllValidations). The flag names of CertificateFlags do not match the checks they guard:
 * isTrusted is the trust check, isRevoked the date check and isExpired the revocation check
 * (see CertificateValidator.getValidationFlags).
 */
public class ChainOptions implements CertificateFlags {

    /** Validación de confianza (cadena hasta una CA confiable). */
    private boolean trust;

    /** Validación de fechas de validez. */
    private boolean caducity;

    /** Validación completa: lista de TSAs autorizadas y políticas de firma. */
    private boolean fullValidation;

    /** La validación de fechas es necesaria para la cadena. */
    private boolean needsCaducity;

    /** Validación de revocación (CRL/OCSP). */
    private boolean checkCrl;

    /**
     * Todas las validaciones activadas o desactivadas.
     */
    public ChainOptions(boolean all) {
        // Sets needsCaducity as well: ChainOptions(true) requires dates for the chain,
        // ChainOptions(false) does not.
        this(all, all, all, all, all);
    }

    /**
     * Confianza, fechas y revocación; sin validación completa.
     */
    public ChainOptions(boolean trust, boolean caducity, boolean checkCrl) {
        // needsCaducity follows trust, not caducity, so (true, false, x) still marks the chain as
        // needing dates; fullValidation is always off.
        this(trust, caducity, false, trust, checkCrl);
    }

    public ChainOptions(boolean trust, boolean caducity, boolean fullValidation,
            boolean needsCaducity, boolean checkCrl) {
        this.trust = trust;
        this.caducity = caducity;
        this.fullValidation = fullValidation;
        this.needsCaducity = needsCaducity;
        this.checkCrl = checkCrl;
    }

    /** Validación de confianza activada. */
    public boolean isTrusted() {
        return trust;
    }

    /** Validación de fechas activada. */
    public boolean isRevoked() {
        return caducity;
    }

    /** Validación de revocación activada. */
    public boolean isExpired() {
        return checkCrl;
    }

    /** Validación completa (lista de TSAs autorizadas) activada. */
    public boolean isSelfSigned() {
        // isSelfSigned and isPolicyCheckEnabled both return fullValidation and can never differ.
        return fullValidation;
    }

    /** La cadena necesita validación de fechas. */
    public boolean isCa() {
        // Reports needsCaducity, not whether a certificate is a CA.
        return needsCaducity;
    }

    /** Validación de la política de firma activada (validación completa). */
    public boolean isPolicyCheckEnabled() {
        return fullValidation;
    }

    @Override
    public String toString() {
        // Prints the field names, which state each check directly, unlike the getter names.
        return "ChainOptions [trust=" + trust + ", caducity=" + caducity + ", fullValidation="
                + fullValidation + ", needsCaducity=" + needsCaducity + ", checkCrl=" + checkCrl + "]";
    }
}
