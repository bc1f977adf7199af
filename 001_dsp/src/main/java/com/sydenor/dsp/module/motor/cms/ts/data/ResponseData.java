package com.sydenor.dsp.module.motor.cms.ts.data;

/**
 * Respuesta de la TSA tal como se recibe (TimeStampResp codificada).
 */
public class ResponseData {

	private byte[] encoded = null;

	public ResponseData(byte[] encoded) {
		// The array is kept as given, without a copy.
		this.encoded = encoded;
	}

	public byte[] getEncoded() {
		return encoded;
	}
}
