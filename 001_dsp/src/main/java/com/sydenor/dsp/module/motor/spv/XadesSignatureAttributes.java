package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.module.motor.xml.xades.SignedProperties;

import org.w3c.dom.Element;

/**
 * Antes de la validación de una firma, esta clase debe ser rellenada con
 * los valores del firmante de esta firma.
 */

public class XadesSignatureAttributes extends PolicyRuleType
{
    private SignedProperties xadesSignature = null;
	private boolean hasSignaturePolicy = false;
    private boolean enabled = false;
    private boolean checkPolicy = false;
    private boolean validateKeys = false;

    private String [] policyQualifiers = null;
    private String [] policyUris = null;
    private String [] policyDigests = null;
    private boolean signerCertificateRef = false;
    private boolean completeCertificateRefs = false;
    private Element certificateValues = null;
    private boolean completeCertificateValues = false;

    /**
     * <code>true</code> if the signed properties reference the signer's certificate
     * (SigningCertificate).
     */
    public boolean hasSignerCertificateRef()
    {
        return signerCertificateRef;
    }

    public void setSignerCertificateRef(boolean signerCertificateRef)
    {
        this.signerCertificateRef = signerCertificateRef;
    }

    /**
     * <code>true</code> if the references cover the whole certification path
     * (CompleteCertificateRefs).
     */
    public boolean hasCompleteCertificateRefs()
    {
        return completeCertificateRefs;
    }

    public void setCompleteCertificateRefs(boolean completeCertificateRefs)
    {
        this.completeCertificateRefs = completeCertificateRefs;
    }

    /**
     * CertificateValues element of the signature, null when it has none.
     */
    public Element getCertificateValues()
    {
        return certificateValues;
    }

    public void setCertificateValues(Element certificateValues)
    {
        this.certificateValues = certificateValues;
    }

    /**
     * <code>true</code> if CertificateValues carries every certificate of the path.
     */
    public boolean hasCompleteCertificateValues()
    {
        return completeCertificateValues;
    }

    public void setCompleteCertificateValues(boolean completeCertificateValues)
    {
        this.completeCertificateValues = completeCertificateValues;
    }

        /**
	* Get the signature including signed properties.
	* @return signature including signed properties.
	*/
	public SignedProperties getXadesSignature()
	{
		return xadesSignature;
	}
	/**
	* Set the signature including signed properties.
	* @param signature The signature including signed properties to set.
	*/
	public void setXadesSignature(SignedProperties signature)
	{
		this.xadesSignature = signature;
	}
	public boolean isEnabled()
	{
		return enabled;
	}
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	public boolean isCheckPolicy()
	{
		return this.checkPolicy;
	}
	public void setCheckPolicy(boolean enabled)
	{
		this.checkPolicy = enabled;
	}
	public boolean isValidateKeys()
	{
		return this.validateKeys;
	}
	public void setValidateKeys(boolean validateKeys)
	{
		this.validateKeys = validateKeys;
	}
	public String[] getPolicyQualifiers()
	{
		return policyQualifiers;
	}
	/**
	 * The array is stored as given, not copied, so later changes by the caller show through.
	 */
	public void setPolicyQualifiers(String[] policyQualifiers)
	{
		this.policyQualifiers = policyQualifiers;
	}
	public String[] getPolicyUris()
	{
		return policyUris;
	}
	public void setPolicyUris(String[] policyUris)
	{
		this.policyUris = policyUris;
	}
	public String[] getPolicyDigests()
	{
		return this.policyDigests;
	}
	public void setPolicyDigests(String[] policyDigests)
	{
		this.policyDigests = policyDigests;
	}
        public boolean hasSignaturePolicyFlag() {
            return this.hasSignaturePolicy;
        }
        public void setHasSignaturePolicy(boolean hasSignaturePolicy) {
            this.hasSignaturePolicy = hasSignaturePolicy;
        }
}
