/*
 * A mutable holder of settings and results used while building or checking a signature: whether
 * validation passed, whether revocation was checked, the certificate and trust paths, embedded and
 * timestamped flags, and the policy, timestamp rule and signer rule. Every setter stores its
 * argument as given, with no copying or checks. Nothing here acts on the values; other code fills
 * them in and reads them.
 */
package com.sydenor.dsp.module.motor.cms;

import com.sydenor.dsp.module.motor.xml.etsi102038.SignaturePolicy;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyProvider;
import com.sydenor.dsp.module.motor.util.CmsAttributeList;

/**
 *
 *         Параметры для построения/проверки подписи
 */
public class SignatureOptions {
    /**
     * A Boolean rather than a boolean, so "not yet set" (null) stays distinct from false.
     */
    private Boolean validationResult = null;
    private boolean revocationChecked = false;
    /**
     * Both paths are stored by reference, so later changes to the passed list show up here.
     */
    private CmsAttributeList certificatePath = null;
    private CmsAttributeList trustPath = null;
    /**
     * Package-private, so classes in this package can read or write it without the accessors.
     */
    boolean embedded = false;
    private boolean timestamped = false;
    private SignaturePolicy policy;
    /**
     * Holds the timestamp-checking rule supplied through setTimestampInfo.
     */
    private PolicyRuleType timestampInfo;
    /**
     * Holds the signer-checking rule supplied through setSignerInfo.
     */
    private SignaturePolicyProvider signerInfo;

    public Boolean getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(Boolean validationResult) {
        this.validationResult = validationResult;
    }

    public boolean isRevocationChecked() {
        return revocationChecked;
    }

    public void setRevocationChecked(boolean revocationChecked) {
        this.revocationChecked = revocationChecked;
    }

    public CmsAttributeList getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(CmsAttributeList certificatePath1) {
        this.certificatePath = certificatePath1;
    }

    public CmsAttributeList getTrustPath() {
        return trustPath;
    }

    public void setTrustPath(CmsAttributeList trustPath) {
        this.trustPath = trustPath;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }


    public boolean isTimestamped() {
        return timestamped;
    }

    public void setTimestamped(boolean timestamped1) {
        this.timestamped = timestamped1;
    }

    /**
     * Установить политику безопасности
     */
    public void setPolicy(SignaturePolicy policy) {
        this.policy = policy;
    }

    public SignaturePolicy getPolicy() {
        return policy;
    }

    /**
     * Установить правило проверки штампа времени
     */
    public void setTimestampInfo(PolicyRuleType timestampInfo) {
        this.timestampInfo = timestampInfo;
    }

    public PolicyRuleType getTimestampInfo() {
        return timestampInfo;
    }

    /**
     * Установить правило проверки подписанта
     */
    public void setSignerInfo(SignaturePolicyProvider signerInfo) {
        this.signerInfo = signerInfo;
    }

    public SignaturePolicyProvider getSignerInfo() {
        return signerInfo;
    }
}
