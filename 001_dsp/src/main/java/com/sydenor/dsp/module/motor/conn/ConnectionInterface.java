package com.sydenor.dsp.module.motor.conn;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Properties;

/**
 * Interfaz que proporciona métodos para poder enviar una petición HTTP.
 */
public interface ConnectionInterface {
    /**
     * Envía una petición a través del protocolo HTTP y devuelve la repuesta.
     * 
     * @param url URL a la que se envía la petición.
     * @param requestMethod método de envío.
     * @param properties propiedades del request.
     * @param request petición en bytes.
     * @return respuesta y propiedades.
     * @throws ProtocolException cuando se produce algún error en el protocolo de conexión.
     * @throws IOException cuando hay algún error de entrada/salida.
     */
    public byte[] sendRequestHTTP(String url, String requestMethod,
            Properties properties, byte[] request)
            throws ProtocolException, IOException;
}
