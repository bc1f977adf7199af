package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;

import java.util.Date;

/**
 * Sello de tiempo de una firma (SignatureTimeStamp, SigAndRefsTimeStamp, RefsOnlyTimeStamp o
 * ArchiveTimeStamp) con su fecha de generación.
 */
public class SignatureTimeStamp {

    private final TimeStampVerifier2 token;
    private final Date date;

    public SignatureTimeStamp(TimeStampVerifier2 token) {
        this.token = token;
        // The date is read once, here, so getDate keeps the value taken at construction; a null
        // token throws NullPointerException.
        this.date = token.getGenerationTime();
    }

    /**
     * Momento de generación del sello.
     */
    public Date getDate() {
        return date;
    }

    public TimeStampVerifier2 getToken() {
        return token;
    }

    /**
     * Certificado de la TSA que firmó el sello.
     */
    public ExtendedCertificate getCertificate() {
        // Read from the token on every call, unlike the date.
        return token.getCertificate();
    }
}
