/*
 * A plain RequestData whose body and HTTP properties are set through setters and returned
 * unchanged. When both are left null, ConnectManager's internal sender connects without writing a
 * body or setting any headers.
 */
package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.module.motor.exception.ConnectionException;

import java.util.Properties;

/**
 * Implementación básica de RequestData con cuerpo y propiedades HTTP configurables.
 */
public class RequestDataImpl
		extends RequestData {

	private byte[] requestBody;
	private Properties httpProperties;

	public RequestDataImpl(String url) throws ConnectionException {
		super(url);
	}

	@Override
	public byte[] getRequest() throws RequestData$RequestDataException {
		return requestBody;
	}

	@Override
	public Properties getHttpProperties() {
		return httpProperties;
	}

	public void setHttpProperties(Properties httpProperties) {
		this.httpProperties = httpProperties;
	}

	public void setRequest(byte[] requestBody) {
		this.requestBody = requestBody;
	}

}
