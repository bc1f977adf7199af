/*
 * Holds one certificate's revocation-check record: its OCSP certificate identifier, the responder
 * certificate, the resulting status and the CRL source settings, each null until its setter runs.
 * describe() builds a one-line label from the identifier alone, for logs or messages.
 */
package com.sydenor.dsp.module.motor.certificates.status;

import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.certificates.CrlSource;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

import org.bouncycastle.ocsp.CertificateID;

public class CertificateStatusEntry {
    private CertificateID certId = null;
    private ExtendedCertificate responderId = null;
    private SingleStatus status = null;
    private CrlSource settings = null;

    public CertificateID getCertId() {
        return certId;
    }

    public void setCertId(CertificateID certId) {
        this.certId = certId;
    }

    public ExtendedCertificate getResponderId() {
        return responderId;
    }

    public void setResponderId(ExtendedCertificate responderId) {
        this.responderId = responderId;
    }

    public SingleStatus getStatus() {
        return status;
    }

    public void setStatus(SingleStatus status) {
        this.status = status;
    }

    public String describe() {
        StringBuffer sb = new StringBuffer();
        // With no identifier set, the label is just "Not Initialized"; the other fields are never
        // consulted.
        if (certId == null) {
            sb.append("Not Initialized");
        } else {
            // The issuer key hash is preferred when present, and the issuer name hash is used only
            // as a fallback, so the label carries one issuer hash, not both.
            if (certId.getIssuerKeyHash() != null) {
                sb.append("IssuerKeyHash: " + ByteUtils.toHex(certId.getIssuerKeyHash()));
            } else {
                sb.append("IssuerNameHash: " + ByteUtils.toHex(certId.getIssuerNameHash()));
            }
            sb.append(", SerialNumber: " + certId.getSerialNumber().toString());
        }
        return sb.toString();
    }

    public CrlSource getSettings() {
        return settings;
    }

    public void setSettings(CrlSource settings) {
        this.settings = settings;
    }
}
