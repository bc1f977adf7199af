/*
 * Holds boolean flags for the roles a certificate plays during validation, such as CA, signature
 * generator or CRL, OCSP or time-stamp issuer, plus the CRL settings that decide whether cached
 * CRLs may be used. Most setters return this so flags can be chained, and several alias setters
 * map role names onto the same fields, so two names can change one flag. toString lists the set
 * flags as bracketed tags.
 */
package com.sydenor.dsp.module.motor.certificates;

public class CertificateUsage {

    private boolean ca = false;
    private boolean signer = false;
    private boolean signatureGenerator = false;
    private boolean issuerOcsp = false;
    private boolean issuerCrl = false;
    private boolean issuerTimeStamp = false;
    private boolean credential = false;

    private boolean userConnection = false;

    public boolean getCredential() {
        return credential;
    }

    /**
     * Setters return this for chaining; setSigner alone returns void, so it ends a chain.
     */
    public CertificateUsage setCredential(boolean credential) {
        this.credential = credential;
        return this;
    }

    public boolean getCa() {
        return ca;
    }

    public CertificateUsage setCa(boolean ca) {
        this.ca = ca;
        return this;
    }

    public boolean getIssuerCrl() {
        return issuerCrl;
    }

    public CertificateUsage setIssuerCrl(boolean issuerCrl) {
        this.issuerCrl = issuerCrl;
        return this;
    }

    public boolean getIssuerOcsp() {
        return issuerOcsp;
    }

    public CertificateUsage setIssuerOcsp(boolean issuerOcsp) {
        this.issuerOcsp = issuerOcsp;
        return this;
    }

    /**
     * True for the certificate of a time-stamping authority.
     */
    public boolean isTimestamp() {
        // Reads the same field as getIssuerTimeStamp.
        return issuerTimeStamp;
    }

    public boolean getIssuerTimeStamp() {
        return issuerTimeStamp;
    }

    public CertificateUsage setIssuerTimeStamp(boolean issuerTimeStamp) {
        this.issuerTimeStamp = issuerTimeStamp;
        return this;
    }

    public boolean getSignatureGenerator() {
        return signatureGenerator;
    }

    public CertificateUsage setSignatureGenerator(boolean signatureGenerator) {
        this.signatureGenerator = signatureGenerator;
        return this;
    }

    public boolean getUserConnection() {
        return userConnection;
    }

    public CertificateUsage setUserConnection(boolean userConnection) {
        this.userConnection = userConnection;
        return this;
    }

    @Override
    public String toString() {
        // Tags appear in a fixed order, independent of the order the flags were set; with no flag
        // set the text is "[Sin definir]". The signer flag has no tag.
        StringBuffer sbResultado = new StringBuffer();
        if (ca) {
            sbResultado.append("[CA]");
        }
        if (credential) {
            sbResultado.append("[Credential]");
        }
        if (issuerCrl) {
            sbResultado.append("[IssuerCRL]");
        }
        if (issuerOcsp) {
            sbResultado.append("[IssuerOcsp]");
        }
        if (issuerTimeStamp) {
            sbResultado.append("[IssuerTimeStamp]");
        }
        if (signatureGenerator) {
            sbResultado.append("[SignatureGenerator]");
        }
        if (userConnection) {
            sbResultado.append("[UserConnection]");
        }
        // revocationDataSigner and attributeCertIssuer are declared further down, but field
        // initializers run at construction before any method, so they are readable here.
        if (revocationDataSigner) {
            sbResultado.append("[RevocationDataSigner]");
        }
        if (attributeCertIssuer) {
            sbResultado.append("[AttributeCertIssuer]");
        }
        String strResultado = sbResultado.toString();
        if (strResultado.equals("")) {
            strResultado = "[Sin definir]";
        }
        return "Usos del certificado: " + strResultado;
    }

    public boolean getSigner() {
        return signer;
    }

    public void setSigner(boolean signer) {
        this.signer = signer;
    }

    private boolean revocationDataSigner = false;
    private boolean attributeCertIssuer = false;

    /**
     * CRL settings for this certificate; cache and downloads on by default.
     */
    private CrlOptions crlSettings = new CrlOptions();

    public CrlOptions getCrlSettings() {
        return crlSettings;
    }

    public CertificateUsage setCrlSettings(CrlOptions crlSettings) {
        this.crlSettings = crlSettings;
        return this;
    }

    public boolean isCacheEnabled() {
        // A null crlSettings counts as cache enabled, so setCrlSettings(null) never disables the
        // cache.
        return crlSettings == null || crlSettings.getCacheEnabled();
    }

    /**
     * True when the CRL must be downloaded again instead of taken from the cache.
     */
    public boolean isFullDownload() {
        // Always the inverse of isCacheEnabled, hence false when crlSettings is null.
        return !isCacheEnabled();
    }

    /**
     * The time-stamp signer is the certificate that issued the time stamp.
     */
    public CertificateUsage setTimeStampSigner(boolean timeStampSigner) {
        // Sets issuerTimeStamp, the same flag read by isTimestamp and getIssuerTimeStamp.
        return setIssuerTimeStamp(timeStampSigner);
    }

    public CertificateUsage setSignerCertificate(boolean signerCertificate) {
        // Sets signatureGenerator; there is no separate field for this role.
        return setSignatureGenerator(signerCertificate);
    }

    /**
     * A certificate of the chain above a signer (of a signature, a CRL or an OCSP response).
     */
    public CertificateUsage setSignerIssuer(boolean signerIssuer) {
        // Sets the ca flag, so a chain certificate above any signer shows as [CA] in toString.
        return setCa(signerIssuer);
    }

    public CertificateUsage setOcspEmbeddedSigner(boolean ocspEmbeddedSigner) {
        // Sets issuerOcsp, shared with setIssuerOcsp.
        return setIssuerOcsp(ocspEmbeddedSigner);
    }

    public boolean getRevocationDataSigner() {
        return revocationDataSigner;
    }

    public CertificateUsage setRevocationDataSigner(boolean revocationDataSigner) {
        this.revocationDataSigner = revocationDataSigner;
        return this;
    }

    public boolean getAttributeCertIssuer() {
        return attributeCertIssuer;
    }

    public CertificateUsage setAttributeCertIssuer(boolean attributeCertIssuer) {
        this.attributeCertIssuer = attributeCertIssuer;
        return this;
    }
}
