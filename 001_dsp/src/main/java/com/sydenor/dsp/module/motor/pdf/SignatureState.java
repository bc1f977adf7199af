package com.sydenor.dsp.module.motor.pdf;

/**
 * Estado de una firma: si está firmada, si ha sido validada y la
 * información del firmante.
 */
public class SignatureState {

	/**
	 * Indica si el documento ha sido firmado o no.
	 */
	private boolean signed = false;

	/**
	 * Información del firmante.
	 */
	private CertificateFilter signerInfo = null;

	/**
	 * Indica si la firma del documento ha sido validada o no.
	 */
	private boolean validated = false;

	public boolean getSigned() {
		return this.signed;
	}

	/**
	 * Only records the flag; nothing here ties it to the validated flag or to signerInfo, so
	 * callers keep the three consistent.
	 */
	public void setSigned(final boolean mSigned) {
		this.signed = mSigned;
	}

	public boolean getValidated() {
		return this.validated;
	}

	public void setValidated(final boolean mValidated) {
		this.validated = mValidated;
	}

	/**
	 * Null until setSignerInfo is called, for example on an unsigned document.
	 */
	public CertificateFilter getSignerInfo() {
		return this.signerInfo;
	}

	public void setSignerInfo(final CertificateFilter signerInfo) {
		this.signerInfo = signerInfo;
	}
}
