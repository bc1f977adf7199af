/*
 * Final class that pairs an identifier with the raw bytes to sign. The array is stored and
 * returned by reference, not copied.
 */
package com.sydenor.rss.remote.operation.common.model;

public final class DataToSign {

	private String idData = null;
	private byte[] data = null;
	
	public DataToSign(String idData_, byte[] data_){
		idData = idData_;
		data = data_;
	}
	
	public String getIdData() {
		return idData;
	}

	public void setIdData(String idData) {
		this.idData = idData;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
