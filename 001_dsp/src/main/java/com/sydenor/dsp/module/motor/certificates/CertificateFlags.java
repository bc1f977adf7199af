package com.sydenor.dsp.module.motor.certificates;

/**
 * Status flags a certificate can report.
 */
public interface CertificateFlags {

    public boolean isTrusted();
    
    public boolean isRevoked();
    
    public boolean isExpired();
    
    public boolean isSelfSigned();
    
    public boolean isCa();

    /**
     * True when the signature policy is to be checked.
     */
    public boolean isPolicyCheckEnabled();
}
