package com.sydenor.dsp.module.motor.cms.ts;

import com.sydenor.dsp.module.motor.certificates.sigtime.SigningTimeRevocationChecker;

import java.util.Date;

/**
 * Información de revocación de un certificado (de TSA o firmante): fecha y razón de la
 * revocación y, si la revocación invalida el uso, la excepción que lo indica.
 */
public class TimeStampFailure {

	private Exception exception = null;
	private Date date = null;
	private String reason = null;
	/**
	 * Filled only through setRevokedEntries; both constructors leave it null.
	 */
	private SigningTimeRevocationChecker revokedEntries = null;

	/**
	 * Revocation that invalidates the certificate at the reference date.
	 */
	public TimeStampFailure(Exception exception, Date date, String reason) {
		this.exception = exception;
		this.date = date;
		this.reason = reason;
	}

	/**
	 * Revocation that does not affect the reference date (no exception).
	 */
	public TimeStampFailure(Date date, String reason) {
		// A null exception marks a revocation that does not invalidate the certificate, which is
		// the rule getException relies on.
		this(null, date, reason);
	}

	/**
	 * Revocation date, or null when unknown.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * null when the revocation does not invalidate the certificate.
	 */
	public Exception getException() {
		return exception;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * Signing-time revocation check attached to this information, if any (null otherwise).
	 */
	public SigningTimeRevocationChecker getRevokedEntries() {
		return revokedEntries;
	}

	public void setRevokedEntries(SigningTimeRevocationChecker revokedEntries) {
		this.revokedEntries = revokedEntries;
	}
}
