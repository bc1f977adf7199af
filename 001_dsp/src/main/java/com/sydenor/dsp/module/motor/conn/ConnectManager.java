package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.ConnectionException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Gestiona la conexión las peticiones del servidor de una forma genérica.
 */
public class ConnectManager{
    /** Logger para escribir trazas. */
    private static final Log log = LogFactory.getLog();

    /**
     * Implementación de la interfaz que se quiere usar.
     */
    private static ConnectionInterface connectionInterface = null;

    /**
     * Establece la instancia de ConnectionInterface.
     *
     * @param connectionInterface instancia de ConnectionInterface.
     */
    public static void setConnectionInterface(
            ConnectionInterface connectionInterface) {
        // This is static, so it applies to every request sent through this class. Setting null
        // returns to internal sending.
        ConnectManager.connectionInterface = connectionInterface;
    }

    /**
     * Devuelve la instancia de ConnectionInterface.
     *
     * @return instancia de ConnectionInterface.
     */
    public static ConnectionInterface getConnectionInterface() {
        return connectionInterface;
    }

    /**
     * Envía una petición HTTP genérica. Si hay una ConnectionInterface
     * establecida se delega en ella; si no, se envía internamente.
     *
     * @param requestData instancia de RequestData con la información de
     *                    la petición y para guardar la respuesta.
     * @throws ConnectionException cuando ocurre algún error al abrir
     *                  la conexión, enviar los datos, recibir la repuesta
     */
    public static void sendRequestHTTP(RequestData requestData)
            throws ConnectionException, RequestData$RequestDataException {
        // When an interface is set, it receives only the URL, method, properties and body. The
        // request's ConnParams are not passed to it.
        if (getConnectionInterface() == null) {
            sendRequestHTTPInternal(requestData);
        } else {
            byte[] response;
            try {
                response = connectionInterface.sendRequestHTTP(
                        requestData.getURL(), requestData.getRequestMethod(),
                        requestData.getHttpProperties(),
                        requestData.getRequest());
            } catch (ProtocolException ex) {
                throw new ConnectionException(1,
                        "URL: " + requestData.getURL(), ex);
            } catch (IOException ex) {
                throw new ConnectionException(1,
                        "URL: " + requestData.getURL(), ex);
            }
            // The response is stored exactly as returned, including null.
            requestData.setResponse(response);
        }
    }

    /**
     * http and https go through sendRequestHTTP, and so through any installed ConnectionInterface.
     * Other schemes are read directly.
     */
    public static byte[] download(String location) throws IOException {
        URL url = new URL(location);
        if ("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())) {
            try {
                RequestData requestData = new RequestDataImpl(location);
                ConnectManager.sendRequestHTTP(requestData);
                return requestData.getResponse();
            } catch (ConnectionException e) {
                // The IOException cause is rethrown as is, so callers see the original I/O error
                // rather than a wrapper.
                if(e.getCause() instanceof IOException){
                    throw (IOException)e.getCause();
                }
                throw new ConnectManager$LocalIOException(e);
            } catch (RequestData$RequestDataException e) {
                throw new ConnectManager$LocalIOException(e);
            }
        } else {
            // Non-HTTP schemes bypass ConnectionInterface and ConnParams completely.
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            return BasicUtils.readInputStream(connection.getInputStream());
        }

    }

    /**
     * Envía una petición HTTP genérica a través de https
     * utilizado para las llamadas genéricas
     * 
     * El tipo de conexión (HTTP ó HTTPS) se obtiene
     * del proocolo de la URL: 
     * 		- HTTP
     * 		- HTTPS
     * 
     * @param requestData instancia de RequestData con la información de 
     *                    la petición y para guardar la respuesta.
     * @throws ConnectionException cuando ocurre algún error al abrir
     *                  la conexión, enviar los datos, recibir la repuesta
     */
    public static void sendRequestHTTPInternal(RequestData requestData)
    throws ConnectionException, RequestData$RequestDataException {
    	
    	DataOutputStream printout = null;
    	InputStream responseStream = null;
    	SslConnections con2 = null;
    	String url = null;
    	try{
    		url = requestData.getURL();
    		byte[] data = requestData.getRequest();

    		log.debug("Petición de Generica a: "+url);

    		// The measured time covers creating the connection, sending the body and waiting for
    		// the response code.
    		long t1 = System.currentTimeMillis();
            con2 = SslConnections.create(url, requestData.getConnParams());

    		if(requestData.getRequestMethod() != null){
        		con2.setRequestMethod2(requestData.getRequestMethod());
        	}
    		
    		Properties properties = requestData.getHttpProperties();
    		if (null != properties) {
                // Keys must be Strings. Any other key type fails the cast and is reported as
                // ConnectionException code 1.
                for (Enumeration iter = properties.keys(); iter.hasMoreElements();) {
                    String key = (String) iter.nextElement();
                    con2.setRequestProperty(key, properties.getProperty(key));
                }
            }
    		
    		// A null body only connects. With a body, doOutput is set before connecting so the
    		// output stream can be opened afterwards.
    		if (data == null) {
    			con2.connect();
            } else {
            	con2.setDoOutput(true);
            	con2.connect();
            	printout = new DataOutputStream(con2.getOutputStream());
            	printout.write(data, 0, data.length);
            	printout.flush();
            }

    		int responseCode = con2.getResponseCode2();
    		long t2 = System.currentTimeMillis();

            log.debug("Tiempo de proceso de la petición: "+(t2-t1)+
                        " milisegundos");
            log.debug("Código de respuesta que obtenemos: "+con2.getResponseCode2());
    		// Only 200 is accepted. Any other code, including other 2xx codes, raises code 4.
    		if (responseCode == HttpURLConnection.HTTP_OK ) {
    			responseStream = con2.getInputStream();

    		} else {
    			throw new ConnectionException(4,
                        "Connection not established properly. URL: " + url +
                        "HttpURLConnection.getResponseCode()= "+con2.getResponseCode2());
    		}

    		// 4096 is passed as the read buffer size.
    		byte[] response = BasicUtils.readInputStream(responseStream, 4096);
    		requestData.setResponse(response);
    	}catch(MalformedURLException e){
    		throw new ConnectionException(1,
                        "URL: " + url, e);
    	}catch (UnknownHostException ex) {
    		throw new ConnectionException(1,
                        "URL: " + url, ex);
        } catch (IOException ex) {
    		throw new ConnectionException(1,
                        "URL: " + url, ex);
    	}catch (RuntimeException ex) {
    		// Runtime failures are also reported as code 1 with the URL.
    		throw new ConnectionException(1,
                        "URL: " + url, ex);
    	}finally{
    		// Whichever streams were opened are closed, on success or failure.
    		BasicUtils.close(responseStream);
    		BasicUtils.close(printout);
    	}
    }
}
