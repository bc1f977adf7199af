/*
 * Mutable holder for a certificate's validity dates, two boolean flags, two descriptive strings,
 * nested certificate data and the list of sfda entries. The handler fills it through setters and
 * appends to the list returned by getSfda. The driver reads the same fields back when marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateDataType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CertificateTypeImpl implements CertificateType {
	private Calendar _dateStart;
	private Calendar _dateEnd;
	private boolean _sfdaRequired;
	private boolean _pinRequired;
	private String _generated;
	private String _certificateState;
	private CertificateDataType _certificateData;
	/**
	 * Created eagerly and never replaced, so getSfda never returns null; the handler adds parsed
	 * entries straight into it.
	 */
	private List _sfda = new ArrayList();

	public Calendar getDateStart() {
		return _dateStart;
	}

	public void setDateStart(Calendar dateStart) {
		_dateStart = dateStart;
	}

	public Calendar getDateEnd() {
		return _dateEnd;
	}

	public void setDateEnd(Calendar dateEnd) {
		_dateEnd = dateEnd;
	}

	public boolean isSfdaRequired() {
		return _sfdaRequired;
	}

	public void setSfdaRequired(boolean sfdaRequired) {
		_sfdaRequired = sfdaRequired;
	}

	public boolean isPinRequired() {
		return _pinRequired;
	}

	public void setPinRequired(boolean pinRequired) {
		_pinRequired = pinRequired;
	}

	public String getGenerated() {
		return _generated;
	}

	public void setGenerated(String generated) {
		_generated = generated;
	}

	public String getCertificateState() {
		return _certificateState;
	}

	public void setCertificateState(String certificateState) {
		_certificateState = certificateState;
	}

	public CertificateDataType getCertificateData() {
		return _certificateData;
	}

	public void setCertificateData(CertificateDataType certificateData) {
		this._certificateData = certificateData;
	}

	/**
	 * Returns the live list, not a copy. With no setter, this is how callers add entries.
	 */
	public List getSfda() {
		return _sfda;
	}

}
