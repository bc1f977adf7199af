package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.exception.OCSPException;

/**
 * Respuesta OCSP incluida como valor de revocación en una firma o sello CAdES
 * (revocationValues), junto con su codificación tal como figura en el atributo.
 */
public class OcspStatus {

    /**
     * Final: an instance always wraps the response it was built with.
     */
    private final OcspResponse response;

    public OcspStatus(OcspResponse response) {
        this.response = response;
    }

    /**
     * Builds it from a BasicOCSPResponse as RevocationValues carries it.
     */
    public static OcspStatus fromBasicResponse(org.bouncycastle.asn1.ocsp.BasicOCSPResponse basic,
            String source) throws OCSPException {
        // Any OCSPException from OcspResponse.fromResponse reaches the caller unchanged.
        return new OcspStatus(OcspResponse.fromResponse(basic, source));
    }

    public OcspResponse getResponse() {
        return response;
    }

    /**
     * Encoded BasicOCSPResponse.
     */
    public byte[] getBasicEncoded() throws OCSPException {
        // Delegates on each call; the encoding is not cached here.
        return response.getBasicEncoded();
    }
}
