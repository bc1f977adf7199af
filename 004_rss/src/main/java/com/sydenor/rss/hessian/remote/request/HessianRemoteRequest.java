/*
 * Serializable holder of one remote call's inputs: an operation name, a version string, a
 * credential and two XML payloads carried as strings. There is no constructor with arguments, so
 * every field starts null and is filled only through the setters; a receiver must cope with any of
 * them being absent.
 */
package com.sydenor.rss.hessian.remote.request;

import com.sydenor.rss.services.common.security.WSSCredential;

import java.io.Serializable;

/**
 * Encapsula la informacion requerida para invocar las operaciones remotas
 * publicadas por el RSS.
 */
public final class HessianRemoteRequest implements Serializable {

	private static final long serialVersionUID = 8102030095522228017L;
	private String operation = null;
	private String version = null;
	private WSSCredential credential = null;
	/**
	 * The main payload is text here, while the response carries its XML payloads as raw bytes.
	 */
	private String XMLData = null;
	private String XMLExtra = null;

	public WSSCredential getCredential() {
		return credential;
	}

	public void setCredential(WSSCredential credential) {
		this.credential = credential;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version_) {
		this.version = version_;
	}

	public String getXMLData() {
		return XMLData;
	}

	public void setXMLData(String data) {
		XMLData = data;
	}

	public String getXMLExtra() {
		return XMLExtra;
	}

	public void setXMLExtra(String extra) {
		XMLExtra = extra;
	}
}
