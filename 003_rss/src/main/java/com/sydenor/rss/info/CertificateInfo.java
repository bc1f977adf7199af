/*
 * Mutable record for one certificate. It holds a CertificateDataInfo, start and end Calendars, two
 * boolean flags, the generated and state strings, and a list of SfdaDataInfo entries. The single
 * constructor sets all eight fields at once, and setters replace them one by one. Only references
 * are kept, so the Calendar and List objects passed in are shared with the caller.
 * RSSQueryCertificatesInfoResult carries an array of these.
 */
package com.sydenor.rss.info;

import java.util.Calendar;
import java.util.List;

public class CertificateInfo {

	private CertificateDataInfo certificateData;

	/**
	 * Stored as the same Calendar instance the caller passed; changing that Calendar changes this
	 * value too.
	 */
	private Calendar date_start_cert;

	private Calendar date_end_cert;

	private boolean pin_required;

	private boolean sfda_required;

	private String generated;

	private String certificate_state;

	/**
	 * The list is kept by reference and is not checked for null.
	 */
	private List<SfdaDataInfo> sfdaList;

	/**
	 * Parameters map one to one onto the fields in declaration order.
	 */
	public CertificateInfo(CertificateDataInfo certificateData_, Calendar date_start_cert_, Calendar date_end_cert_,
			boolean pin_required_, boolean sfda_required_, String generated_, String certificate_state_,
			List<SfdaDataInfo> sfdaList_) {
		certificateData = certificateData_;
		date_start_cert = date_start_cert_;
		date_end_cert = date_end_cert_;
		pin_required = pin_required_;
		sfda_required = sfda_required_;
		generated = generated_;
		certificate_state = certificate_state_;
		sfdaList = sfdaList_;
	}

	public boolean isPin_required() {
		return pin_required;
	}

	public void setPin_required(boolean pin_required) {
		this.pin_required = pin_required;
	}

	public Calendar getDate_start_cert() {
		return date_start_cert;
	}

	public void setDate_start_cert(Calendar date_start_cert) {
		this.date_start_cert = date_start_cert;
	}

	public Calendar getDate_end_cert() {
		return date_end_cert;
	}

	public void setDate_end_cert(Calendar date_end_cert) {
		this.date_end_cert = date_end_cert;
	}

	public boolean isSfda_required() {
		return sfda_required;
	}

	public void setSfda_required(boolean sfda_required) {
		this.sfda_required = sfda_required;
	}

	public String getCertificate_state() {
		return certificate_state;
	}

	public void setCertificate_state(String certificate_state) {
		this.certificate_state = certificate_state;
	}

	public CertificateDataInfo getCertificateData() {
		return certificateData;
	}

	public void setCertificateData(CertificateDataInfo certificateData) {
		this.certificateData = certificateData;
	}

	public List<SfdaDataInfo> getSfdaList() {
		return sfdaList;
	}

	public void setSfdaList(List<SfdaDataInfo> sfdaList) {
		this.sfdaList = sfdaList;
	}

	public String getGenerated() {
		return generated;
	}

	public void setGenerated(String generated) {
		this.generated = generated;
	}

}
