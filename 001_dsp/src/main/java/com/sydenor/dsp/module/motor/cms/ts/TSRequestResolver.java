package com.sydenor.dsp.module.motor.cms.ts;

import com.sydenor.dsp.module.motor.cms.ts.data.RequestData;
import com.sydenor.dsp.module.motor.cms.ts.data.ResponseData;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

/**
 * Envía una petición de sellado de tiempo a una TSA y devuelve su respuesta.
 */
public interface TSRequestResolver {

	/**
	 * A failed TSA exchange is reported as TimeStampException, a failed transport as
	 * ConnectionException.
	 */
	public ResponseData send(RequestData request) throws TimeStampException, ConnectionException;
}
