package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.module.motor.crypto.KeyStoreSigner;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Properties;

/**
 * Estructura con los datos de la petición a enviar al servidor.
 */
public abstract class RequestData{
    /**
     * Dirección del servidor al que se envía la petición.
     */
    protected String url = null;

    /**
     * Null leaves the method unchanged, because sendRequestHTTPInternal sets it only when
     * non-null.
     */
    protected String requestMethod = null;

    /**
     * Respuesta recibida del servidor.
     */
    protected byte[] response = null;
    /**
     * Null unless a signer, ConnParams or setter provides one.
     */
    protected ConnParams connParams = null;

    /**
     * Establece el método de envío.
     * <br>Métodos válidos: <br>
     * DELETE<br>
     * GET<br>
     * HEAD<br>
     * OPTIONS<br>
     * POST<br>
     * PUT<br>
     * TRACE<br>
     *
     * @param requestMethod método de envío.
     */
    public void setRequestMethod(String requestMethod){
        this.requestMethod = requestMethod;
    }

    /**
     * Construye los datos de la petición.
     */
    protected RequestData(String url) throws ConnectionException {
        this.url = url;
    }
    
    protected RequestData(String url, String requestMethod, KeyStoreSigner signer)
    throws ConnectionException {
    	this(url);
    	this.requestMethod = requestMethod;
    	try{
    		// A null signer leaves connParams null.
    		if(signer != null){
	        	this.connParams = new ConnParams(signer);    
    		}
    	}catch(CryptoException e){
    		// Any failure reading the signer's key or certificate is reported as code 4, with the
    		// URL.
    		throw new ConnectionException(4, "URL: " + url, e);
    	}catch(KeyStoreException e){
    		throw new ConnectionException(4, "URL: " + url, e);
    	}catch(NoSuchProviderException e){
    		throw new ConnectionException(4, "URL: " + url, e);
    	}catch(NoSuchAlgorithmException e){
    		throw new ConnectionException(4, "URL: " + url, e);
    	}catch(CertificateException e){
    		throw new ConnectionException(4, "URL: " + url, e);
    	}catch(IOException e){
    		throw new ConnectionException(4, "URL: " + url, e);
    	}catch (RuntimeException ex) {
    		throw new ConnectionException(4,
                        "URL: " + url, ex);
        } 
    }

    protected RequestData(String url, String requestMethod, ConnParams connParams) throws ConnectionException {
        this(url);
        this.requestMethod = requestMethod;
        // Stored as given; it may be null.
        this.connParams = connParams;
    }
    
     /**
     * Devuelve la petición que se va a enviar al servidor.
     *
     * @return petición que se va a enviar al servidor.
     * @throws RequestData$RequestDataException cuando hay algun error al obtener requerir los datos a enviar.
     */
    public abstract byte[] getRequest()
            throws RequestData$RequestDataException;

    /**
     * Devuelve las propiedades HTTP de la petición que se va a enviar al servidor.
     *
     * @return propiedades de la petición que se va a enviar al servidor.
     */
    public abstract Properties getHttpProperties();

    /**
     * Establece la respuesta recibida del servidor.
     *
     * @param response respuesta recibida del servidor.
     */
    public final void setResponse(byte[] response) {
        // Final, so both sending paths in ConnectManager store the response the same way.
        this.response = response;
    }
    
    /**
     * Devuelve la respuesta recibida del servidor.
     *
     * @return response respuesta recibida del servidor.
     */
    public byte[] getResponse() {
        return this.response;
    }

    /**
     * Devuelve el método de envío.
     * <br>Métodos válidos: <br>
     * DELETE<br>
     * GET<br>
     * HEAD<br>
     * OPTIONS<br>
     * POST<br>
     * PUT<br>
     * TRACE<br>
     * 
     * @return el método para solicitar información.
     */
    public final String getRequestMethod() {
        return requestMethod;
    }
    
    /**
     * Devuelve la URL de la petición que se va a enviar al servidor.
     *
     * @return URL del servidor.
     */
    public final String getURL() {
        return url;
    }

	public void setConnParams(ConnParams connParams) {
		this.connParams = connParams;
	}

	public ConnParams getConnParams() {
		return connParams;
	}

}
