/*
 * Wraps an OCSP certificate status together with its thisUpdate and nextUpdate dates and its X.509
 * extensions. A status that was never set starts as unknown, while the NO_STATUS sentinel stands
 * for "no status recorded": getStatus turns it into null and toString reports it as GOOD. toString
 * gives a readable form, including revocation time and reason for revoked certificates.
 */
package com.sydenor.dsp.module.motor.certificates.status;

import com.sydenor.dsp.module.motor.certificates.CertificateNames;

import java.util.Date;

import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

/**
 *
 *         Статус сертификата с датами обновления и расширениями
 */
public class SingleStatus {
    /**
     * Sentinel instance; getStatus returns null for it, and toString treats it like a null status.
     */
    public final static CertificateStatus NO_STATUS = new CertificateStatus() {
    };
    /**
     * Default is unknown, so a fresh instance prints "Unknown" rather than "GOOD" until a status
     * is set.
     */
    private CertificateStatus status = new UnknownStatus();
    private Date thisUpdate = null;
    private Date nextUpdate = null;
    private X509Extensions extensions = null;

    public CertificateStatus getStatus() {
        if (this.status.equals(NO_STATUS)) {
            return null;
        }
        return status;
    }

    public void setStatus(CertificateStatus status) {
        this.status = status;
    }

    public Date getThisUpdate() {
        return thisUpdate;
    }

    public void setThisUpdate(Date thisUpdate) {
        this.thisUpdate = thisUpdate;
    }

    public Date getNextUpdate() {
        return nextUpdate;
    }

    public void setNextUpdate(Date nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public X509Extensions getExtensions() {
        return extensions;
    }

    public void setExtensions(X509Extensions extensions) {
        this.extensions = extensions;
    }


    public String toString() {
        // Both a null status and the sentinel are reported as "GOOD".
        if (status != null && !status.equals(NO_STATUS)) {
            if (status instanceof UnknownStatus) {
                return "Unknown";
            } else if (status instanceof RevokedStatus) {
                RevokedStatus rs = (RevokedStatus) status;
                // Used when the revoked status carries no reason; otherwise the reason code is
                // turned into text by CertificateNames.
                String reason = "Without reason";
                if (rs.hasRevocationReason()) {
                    reason = CertificateNames.describeReason(rs.getRevocationReason());
                }
                return "Revoked. RevocationTime: " + rs.getRevocationTime() + ", RevocationReason: " + reason + ".";
            } else {
                return "Unknown status";
            }
        } else {
            return "GOOD";
        }
    }
}
