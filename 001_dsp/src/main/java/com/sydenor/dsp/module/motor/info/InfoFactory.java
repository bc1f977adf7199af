/*
 * Decides how InfoSink, NamedInfo and DateInfo objects are made. The static create methods
 * delegate to a replaceable instance whose new methods subclasses can override, while the empty,
 * blank and plain creators always build fixed types. Installing a factory also switches the
 * enabled flag on.
 */
package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.info.add.CertificateInfo2;
import com.sydenor.dsp.module.motor.info.add.DateInfo;
import com.sydenor.dsp.module.motor.info.add.DateInfoImpl;
import com.sydenor.dsp.module.motor.info.add.EmptyInfo;
import com.sydenor.dsp.module.motor.info.add.InfoSink;
import com.sydenor.dsp.module.motor.info.add.NamedInfo;
import com.sydenor.dsp.module.motor.info.add.NamedInfoImpl;

import java.util.Date;

public class InfoFactory {

	/**
	 * Stays false until install runs; no shown member turns it off again.
	 */
	protected static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}

	private static InfoFactory instance = new InfoFactory();

	/**
	 * Passing null here makes the delegating create methods throw NullPointerException later.
	 */
	public static void install(InfoFactory business) {
		enabled = true;
		instance = business;
	}

	public static InfoSink createInfo(ExtendedCertificate cert)
			throws XMLException {
		return instance.newInfo(cert);
	}
	
	public static InfoSink createInfoWithDate(ExtendedCertificate cert, Date referenceDate)
			throws XMLException {
		return instance.newInfoWithDate(cert, referenceDate);
	}

	public static NamedInfo createNamedInfo(String metodo, Date hora)
			throws XMLException {
		return instance.newNamedInfo(metodo, hora);
	}

	public static DateInfo createDateInfo(Date hora) throws XMLException {
		return instance.newDateInfo(hora);
	}

	/**
	 * Bypasses the installed instance, so an overridden newInfo does not change these defaults.
	 */
	public static InfoSink createEmptyInfo() throws XMLException {
		return new EmptyInfo();
	}

	public static NamedInfo createBlankInfo() throws XMLException {
		return new NamedInfoImpl();
	}

	public static DateInfo createPlainInfo() throws XMLException {
		return new DateInfoImpl();
	}
	
	/**
	 * The default sink for a certificate is an EmptyInfo, while newInfoWithDate returns a
	 * CertificateInfo2 instead.
	 */
	public InfoSink newInfo(ExtendedCertificate certificate)
			throws XMLException {
		return new EmptyInfo(certificate);
	}

	public InfoSink newInfoWithDate(ExtendedCertificate certificate, Date fechaReferencia)
			throws XMLException {
		return new CertificateInfo2(certificate, fechaReferencia);
	}

	public NamedInfo newNamedInfo(String metodo, Date hora)
			throws XMLException {
		return new NamedInfoImpl(metodo, hora);
	}

	public DateInfo newDateInfo(Date hora) throws XMLException {
		return new DateInfoImpl(hora);
	}

}
