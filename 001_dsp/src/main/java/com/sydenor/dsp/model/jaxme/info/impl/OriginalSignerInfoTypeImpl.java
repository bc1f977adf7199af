/*
 * Holds the two parts of a signer-info element: a sign type string and a signer certificate
 * object, both null until set. The parser fills them in as each child element closes, and the
 * driver skips whichever one is null.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalSignerCertificateType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType;

public class OriginalSignerInfoTypeImpl implements OriginalSignerInfoType {
    private String signType;
    private OriginalSignerCertificateType originalSignerCertificate;

    public OriginalSignerInfoTypeImpl() {
        super();
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String pSignType) {
        signType = pSignType;
    }

    public OriginalSignerCertificateType getOriginalSignerCertificate() {
        return originalSignerCertificate;
    }

    public void setOriginalSignerCertificate(OriginalSignerCertificateType pOriginalSignerCertificate) {
        originalSignerCertificate = pOriginalSignerCertificate;
    }
}
