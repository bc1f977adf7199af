package com.sydenor.rss.remote.operation.common.model;

/**
 * One signed item of a multi-sign answer: the identifier of the data, the data that was signed
 * and its signature. The byte arrays are kept by reference rather than copied.
 */
public final class DataSigned {

	private String idData = null;
	private byte[] datasigned = null;
	private byte[] sign = null;

	/**
	 * Nothing is checked, so any argument may be null.
	 */
	public DataSigned(String idData_, byte[] datasigned_, byte[] sign_){
		idData = idData_;
		datasigned = datasigned_;
		sign = sign_;
	}

	public String getIdData() {
		return idData;
	}

	public void setIdData(String idData) {
		this.idData = idData;
	}

	public byte[] getDatasigned() {
		return datasigned;
	}

	public void setDatasigned(byte[] datasigned) {
		this.datasigned = datasigned;
	}

	/**
	 * Returns the stored array itself; changing it changes this object.
	 */
	public byte[] getSign() {
		return sign;
	}

	public void setSign(byte[] sign) {
		this.sign = sign;
	}
}
