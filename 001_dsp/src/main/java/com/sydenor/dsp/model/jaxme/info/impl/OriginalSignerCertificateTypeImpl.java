/*
 * Holds a signer certificate as six string properties, each null until it is set. The values are
 * kept as text exactly as given, with no parsing of dates, names or numbers.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalSignerCertificateType;

public class OriginalSignerCertificateTypeImpl implements OriginalSignerCertificateType {
    /**
     * Each field maps one-to-one to an attribute of the same name, written by the driver and read
     * by the handler; a null value means the attribute is absent.
     */
    private String subjectDN;
    private String notBefore;
    private String notAfter;
    /**
     * This field is reached through getSHA1FingerPrint and setSHA1FingerPrint, whose
     * capitalisation differs from the field name.
     */
    private String sha1FingerPrint;
    private String issuerDN;
    private String serialNumber;

    
    public OriginalSignerCertificateTypeImpl() {
        super();
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String pSubjectDN) {
        subjectDN = pSubjectDN;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String pNotBefore) {
        notBefore = pNotBefore;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(String pNotAfter) {
        notAfter = pNotAfter;
    }

    public String getSHA1FingerPrint() {
        return sha1FingerPrint;
    }

    public void setSHA1FingerPrint(String pSHA1FingerPrint) {
        sha1FingerPrint = pSHA1FingerPrint;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String pIssuerDN) {
        issuerDN = pIssuerDN;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String pSerialNumber) {
        serialNumber = pSerialNumber;
    }
}
