package com.sydenor.dsp.module.motor.delegate.config;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

import java.util.List;
import java.util.Vector;

/**
 * Configuración de validación leída del fichero ini: nivel de validación general, CAs confiables
 * con sus fuentes de revocación, certificados de sellado de tiempo confiables y políticas de
 * firma admitidas.
 */
public class PolicyConfig {

	private String validationMode = null;

	private String policyId = null;

	private RevocationConfig[] revocationConfigs = null;

	/**
	 * Starts as an empty Vector, but setTrustedCertificates may set it to null, which the array
	 * getter handles.
	 */
	private Vector trustedCertificates = new Vector();

	/**
	 * Stays null until set, unlike trustedCertificates.
	 */
	private List attributes = null;

	public PolicyConfig() {
	}

	public String getValidationMode() {
		return validationMode;
	}

	public void setValidationMode(String validationMode) {
		this.validationMode = validationMode;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public RevocationConfig[] getRevocationConfigs() {
		return revocationConfigs;
	}

	public void setRevocationConfigs(RevocationConfig[] revocationConfigs) {
		this.revocationConfigs = revocationConfigs;
	}

	public Vector getTrustedCertificates() {
		// Returns the live Vector, so changes made by the caller show up in this configuration.
		return trustedCertificates;
	}

	public void setTrustedCertificates(Vector trustedCertificates) {
		this.trustedCertificates = trustedCertificates;
	}

	/**
	 * Certificados de sellado de tiempo confiables como array; vacío si no hay ninguno.
	 */
	public ExtendedCertificate[] getTrustedCertificateArray() {
		if (trustedCertificates == null) {
			return new ExtendedCertificate[0];
		}
		// Every element must be an ExtendedCertificate. Any other type makes toArray throw
		// ArrayStoreException.
		return (ExtendedCertificate[]) trustedCertificates.toArray(new ExtendedCertificate[trustedCertificates.size()]);
	}

	/**
	 * Políticas de firma admitidas (SignPolicyDetails); null si no se cargó ninguna.
	 */
	public List getAttributes() {
		return attributes;
	}

	public void setAttributes(List attributes) {
		this.attributes = attributes;
	}
}
