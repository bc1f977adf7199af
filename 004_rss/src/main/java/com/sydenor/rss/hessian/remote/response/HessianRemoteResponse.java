/*
 * Serializable reply to a remote operation that echoes the version and operation next to a result
 * string and two XML payloads held as raw bytes. The fields are protected, so subclasses can read
 * them directly. The no-argument constructor leaves every field null until the setters fill it.
 */
package com.sydenor.rss.hessian.remote.response;

import java.io.Serializable;

public class HessianRemoteResponse implements Serializable {

	private static final long serialVersionUID = -1987599780700607235L;
	protected String version;
	protected String operation;
	protected String result;
	protected byte[] XMLData;
	protected byte[] XMLInfo;

	public HessianRemoteResponse() {
	}

	/**
	 * The byte arrays are stored as given and not copied, so later changes to the caller's arrays
	 * show through here.
	 */
	public HessianRemoteResponse(String version_, String operation_,
			String result_, byte[] XMLData_, byte[] XMLInfo_) {
		version = version_;
		operation = operation_;
		result = result_;
		XMLData = XMLData_;
		XMLInfo = XMLInfo_;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public byte[] getXMLData() {
		return XMLData;
	}

	public void setXMLData(byte[] XMLData) {
		this.XMLData = XMLData;
	}

	public byte[] getXMLInfo() {
		return XMLInfo;
	}

	public void setXMLInfo(byte[] XMLInfo) {
		this.XMLInfo = XMLInfo;
	}
}
