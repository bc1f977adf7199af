/*
 * Holds the values of a CertifiedRoleType as plain string fields, each with a getter and setter
 * that store and return the reference with no conversion or checks. The handler fills the fields
 * through the setters while unmarshalling, and the driver reads them through the getters. A null
 * field means the attribute or child is absent, and the driver skips it.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertifiedRoleType;

public class CertifiedRoleTypeImpl implements CertifiedRoleType {
	private String issuer;
	private String notAfter;
	private String notBefore;
	private String serialNumber;
	private String holder;
	private String version;
	private String role;
	private String extNoRevocAvailPresent;
	/**
	 * Text of the Base64BinaryData child element, kept as the raw string and not decoded here.
	 */
	private String base64BinaryData;

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String pIssuer) {
		issuer = pIssuer;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String pNotAfter) {
		notAfter = pNotAfter;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String pNotBefore) {
		notBefore = pNotBefore;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String pSerialNumber) {
		serialNumber = pSerialNumber;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String pHolder) {
		holder = pHolder;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String pVersion) {
		version = pVersion;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String pRole) {
		role = pRole;
	}

	public String getExtNoRevocAvailPresent() {
		return extNoRevocAvailPresent;
	}

	public void setExtNoRevocAvailPresent(String pExtNoRevocAvailPresent) {
		extNoRevocAvailPresent = pExtNoRevocAvailPresent;
	}

	public String getBase64BinaryData() {
		return base64BinaryData;
	}

	public void setBase64BinaryData(String pBase64BinaryData) {
		base64BinaryData = pBase64BinaryData;
	}
}
