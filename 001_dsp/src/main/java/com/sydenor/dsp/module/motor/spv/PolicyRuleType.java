package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.module.motor.cades.SignatureTimeStamp;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

/**
 * Datos de una firma sobre los que se aplican las reglas de una política de firma.
 *
 * Las constantes identifican el tipo de firma (XADES, CADES, PADES), con el que se elige el
 * validador de la política, y el documento de reglas (XML) dentro de las extensiones de la
 * política; toString devuelve su nombre.
 */
public class PolicyRuleType {

	/** Firmas XAdES. */
	public static final PolicyRuleType XADES = new PolicyRuleType("XAdES");
	/** Firmas CAdES. */
	public static final PolicyRuleType CADES = new PolicyRuleType("CAdES");
	/** Firmas PAdES. */
	public static final PolicyRuleType PADES = new PolicyRuleType("PAdES");
	/** Identificador del documento de reglas (ETSI TS 102 038, XML) en las extensiones. */
	public static final PolicyRuleType XML = new PolicyRuleType("XML");

	/** Name of a constant; null for the attribute holders. */
	private String name = null;

	/**
	 * The signature data fields stay null on the four constants, which carry only a name;
	 * attribute holders fill them through the setters.
	 */
	private SignatureTimeStamp[] signatureTimeStamps = null;
	private SignatureTimeStamp[] sigAndRefsTimeStamps = null;
	private SignatureTimeStamp[] refsOnlyTimeStamps = null;
	private SignatureTimeStamp[] archiveTimeStamps = null;
	private CertificateSearchEngine certificateStore = null;
	private ExtendedCertificate signerCertificate = null;

	/**
	 * Subclasses build the attribute holders through this constructor, so their name stays null
	 * and toString falls back to Object's.
	 */
	protected PolicyRuleType() {
	}

	/**
	 * Only the constants pass a name here.
	 */
	private PolicyRuleType(String name) {
		this.name = name;
	}

	/**
	 * Signature time stamps (SignatureTimeStamp), null when the signature has none.
	 */
	public SignatureTimeStamp[] getSignatureTimeStamps() {
		return signatureTimeStamps;
	}

	/**
	 * The array is stored as given, not copied, so later changes the caller makes to it are seen
	 * here.
	 */
	public void setSignatureTimeStamps(SignatureTimeStamp[] signatureTimeStamps) {
		this.signatureTimeStamps = signatureTimeStamps;
	}

	/**
	 * SigAndRefsTimeStamp time stamps of the signature, null when it has none.
	 */
	public SignatureTimeStamp[] getSigAndRefsTimeStamps() {
		return sigAndRefsTimeStamps;
	}

	public void setSigAndRefsTimeStamps(SignatureTimeStamp[] sigAndRefsTimeStamps) {
		this.sigAndRefsTimeStamps = sigAndRefsTimeStamps;
	}

	/**
	 * RefsOnlyTimeStamp time stamps of the signature, null when it has none.
	 */
	public SignatureTimeStamp[] getRefsOnlyTimeStamps() {
		return refsOnlyTimeStamps;
	}

	public void setRefsOnlyTimeStamps(SignatureTimeStamp[] refsOnlyTimeStamps) {
		this.refsOnlyTimeStamps = refsOnlyTimeStamps;
	}

	/**
	 * Archive time stamps of the signature, null when it has none.
	 */
	public SignatureTimeStamp[] getArchiveTimeStamps() {
		return archiveTimeStamps;
	}

	public void setArchiveTimeStamps(SignatureTimeStamp[] archiveTimeStamps) {
		this.archiveTimeStamps = archiveTimeStamps;
	}

	/**
	 * Certificate store used to find the issuers of the signer and time-stamping certificates.
	 */
	public CertificateSearchEngine getCertificateStore() {
		return certificateStore;
	}

	/**
	 * Sets the same field that getCertificateStore returns.
	 */
	public void setCertificateSearchEngine(CertificateSearchEngine certificateStore) {
		this.certificateStore = certificateStore;
	}

	public ExtendedCertificate getSignerCertificate() {
		return signerCertificate;
	}

	public void setSignerCertificate(ExtendedCertificate signerCertificate) {
		this.signerCertificate = signerCertificate;
	}

	/**
	 * Constants print "XAdES", "CAdES", "PAdES" or "XML"; unnamed holders print Object's default
	 * text.
	 */
	public String toString() {
		if (name != null)
			return name;
		return super.toString();
	}
}
