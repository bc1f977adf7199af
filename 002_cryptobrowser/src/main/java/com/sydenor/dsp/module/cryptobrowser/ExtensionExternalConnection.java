package com.sydenor.dsp.module.cryptobrowser;

import com.sydenor.dsp.module.cryptobrowser.exception.ShutdownException;
import com.sydenor.dsp.module.cryptobrowser.exception.SignException;
import com.sydenor.dsp.module.motor.conn.ConnectManager;
import com.sydenor.dsp.module.motor.conn.ConnectionInterface;
import com.sydenor.dsp.module.motor.conn.RequestDataImpl;
import com.sydenor.dsp.module.motor.exception.ConnectionException;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Enumeration;
import java.util.Properties;

import javax.json.JsonException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Native Host to be used by browsers
 */
public class ExtensionExternalConnection implements ConnectionInterface {
	private static Logger _log = Logger.getLogger(ExtensionExternalConnection.class);
	
    /**
     * Returns the base64-decoded reply bytes, or null if the first reply cannot be read. A null
     * url fails inside the try and ends up as a ProtocolException.
     */
    @Override
    public byte[] sendRequestHTTP(String url, String method, Properties httpProperties, byte[] request) 
    		throws ProtocolException, IOException {
    	byte[] response = null;
		try {
	    	if(url.startsWith("file://")) {
	    		_log.debug("petición con protocolo file:// "+url);
	        	return sendFileProtocol(url, method, httpProperties, request);
	    	}
	    	MessagingProtocolObject protocolObject =  new MessagingProtocolObject();
	    	protocolObject.setFuncion("TimeStamp");
	    	protocolObject.addPropiedad("url", url);
	    	// A null or empty method becomes GET, so the browser always gets an explicit method.
	    	if((method == null) || "".equalsIgnoreCase(method)) {
	    		method = "GET";
	    	}
	    	protocolObject.addPropiedad("method", method);
	    	// Fixed order: url, method and request take positions 0 to 2 in the property list, and
	    	// JsonOutMsg numbers parameters by that position.
	    	protocolObject.addBinayProperty("request", request);
	    	if(httpProperties != null) {
		    	Enumeration<Object> keys = httpProperties.keys();
		    	while(keys.hasMoreElements()) {
		    		String key = (String)keys.nextElement();
		    		// Headers follow the fixed properties in the order Properties.keys()
		    		// enumerates them, which is hash order, not insertion order.
		    		protocolObject.addProtectedProperty(key, httpProperties.getProperty(key));
		    	}
		    }
	    	// The reply is read only after every request frame has been written.
	    	OutputMsgChannel.onWritingb64MsgChannel(new JsonOutMsg(protocolObject));
			_log.debug("Reading activation...");
	    	JsonInputMsg jioMsg = InputMsgChannel.standarIOReading();
			String complete = "";
	    	// InputMsgChannel returns null at end of input or on a read or parse error; this case
	    	// shows a dialog and returns null instead of throwing.
	    	if(jioMsg == null) {
	    		JOptionPane.showMessageDialog(null,
						"Starting failed, Bad Message.",
						"NativeMessage",
						JOptionPane.INFORMATION_MESSAGE);
	    		return null;
	    	}
	    	// Split reply: each incomplete frame's base64 piece is appended before the next frame
	    	// is read. For example, pieces "AB" and "CD" followed by a final "EF" give "ABCDEF". A
	    	// null read inside the loop fails and becomes a ProtocolException.
	    	if(!jioMsg.isCompleted()) {
		    	while(!jioMsg.isCompleted()) {
		    		complete += jioMsg.getProtocolObject().getB64Message(); 
		    		jioMsg = InputMsgChannel.standarIOReading();
		    	}
		    	// The loop exits before adding the completing frame's piece, so it is appended
		    	// here.
		    	complete = complete + jioMsg.getProtocolObject().getB64Message();
		    	jioMsg.getProtocolObject().setB64Message(complete);
		    	jioMsg.setMessage(complete);
	    		return jioMsg.getProtocolObject().getByteMessage();
	    	} else {
	    		// A reply that arrived in a single frame is decoded directly.
	    		MessagingProtocolObject ptObj2 = jioMsg.getProtocolObject();
	    		_log.debug("ptObj.getByteMessage..."+ptObj2.getB64Message());
		 		response = ptObj2.getByteMessage();
	    	}
		} catch(ShutdownException se) {
			// Every exception type, checked or runtime, is rethrown as ProtocolException; the
			// original type survives only in the message text.
			_log.error("Request:"+se.getMessage());
			throw new ProtocolException("ShutdownException, message:"+se.getMessage());
		} catch (JsonException e) {
			_log.error("JsonException:"+e.getMessage());
			throw new ProtocolException("JsonException, message:"+e.getMessage());
		} catch (SignException e) {
			_log.error("IOException:"+e.getMessage());
			throw new ProtocolException("SignException, message:"+e.getMessage());
		}catch (Exception e) {
			_log.error("Exception:"+e.getMessage());
			throw new ProtocolException("Exception, message:"+e.getMessage());
		}
		return response;
    }
    
    /**
	 * Send HTTP request via internal connection.
	 * Used for "file" protocol
	 * 
	 * @param	urlStr		URL String
	 * @param	requestMethod
	 * @param	httpProperties
	 * @param	request
	 * @return	Response End Message
	 * @throws	Exception
	 */
	private byte[] sendFileProtocol(String urlStr, String requestMethod, Properties httpProperties, byte[] request) 
			throws ConnectionException, Exception {
		byte[] responseBytes = null;
		RequestDataImpl ept = null;
		ept = new RequestDataImpl(urlStr);
		ept.setHttpProperties(httpProperties);
		ept.setRequestMethod(requestMethod);
		ept.setRequest(request);
		_log.debug("Se envía petición con protocolo file:// "+urlStr);
		ConnectManager.sendRequestHTTPInternal(ept);
		_log.debug("Se devuelve respuesta con protocolo file:// "+urlStr);
		// ConnectManager stores the result in ept; a missing response is raised as
		// ProtocolException rather than returned as null.
		if (ept.getResponse() == null) {
			_log.debug("No se obtiene respuesta.");
			throw new ProtocolException("Object Not Found: " + urlStr);
		}
		responseBytes = ept.getResponse();
		return responseBytes;
	}
}
