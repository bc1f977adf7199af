/*
 * Tree node built from a CMS signature: it keeps the identifier, certificate, subject name,
 * time-stamp count and signature value. Nested signatures are collected as children through
 * addChild, which only code in the same package can call.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.cms.CmsSignature;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**Tree node describing a CMS signature and its nested signatures.*/
public class SignatureNode {
    /**
     * Filled by addChild while the tree is built; getChildren returns this same list.
     */
    protected List children = new ArrayList();
    protected String id = null;
    protected String subjectDN = null;
    protected X509Certificate certificate = null;
    private CmsSignature signer = null;
    protected int timeStampAttrNumber = 0;
    protected byte[] signature = null;

    /**
     * The subject name and the time-stamp count are derived only from non-null arguments;
     * otherwise they stay null and 0. The signature value is set separately through setSignature.
     */
    protected SignatureNode(String id, X509Certificate cert,
                            CmsSignature signer) {
        this.id = id;
        this.certificate = cert;
        if (cert != null) {
            this.subjectDN = cert.getSubjectDN().getName();
        }
        this.signer = signer;
        if (signer != null) {
            this.timeStampAttrNumber = signer.getTimeStampCount();
        }
    }

    void addChild(SignatureNode child) {
        this.children.add(child);
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public String getId() {
        return id;
    }

    public List getChildren() {
        return children;
    }

    public int getTimeStampAttrNumber() {
        return timeStampAttrNumber;
    }

    CmsSignature getSigner() {
        return signer;
    }

    /**@return The signature value in binary */
    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
