/*
 * Decodes incoming JSON frames into one MessagingProtocolObject and records in completed whether
 * the latest frame ended the message. The String constructor and setMessage parse text into a
 * JsonObject and hand it to setObject. setObject keeps the first object in jsobj and always calls
 * mapping. mapping branches on type and function: RESPONSE and SplitMessage frames store a base64
 * body, while other frames add their parameters array through setParameter. Repeated calls on one
 * instance accumulate into the same protocol object.
 */
package com.sydenor.dsp.module.cryptobrowser;

import com.sydenor.dsp.module.cryptobrowser.exception.SignException;

import java.io.StringReader;
import java.util.Iterator;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

import org.apache.log4j.Logger;

/**
 * Json input message decoder.
 *
 */
public class JsonInputMsg {

	private static Logger _log = Logger.getLogger(JsonInputMsg.class);
	/**
	 * Holds only the first frame mapped; later frames do not replace it.
	 */
	public JsonObject jsobj = null;
	private MessagingProtocolObject protocolObject = null;
	/**
	 * Each mapping call may set or reset this, so it reflects only the latest frame.
	 */
	private boolean completed = false;
	private JsonReader jreader = null;

	public JsonInputMsg() {
		protocolObject = new MessagingProtocolObject();
	}

	public JsonInputMsg(String input) throws SignException, JsonException {

		protocolObject = new MessagingProtocolObject();
		_log.debug("JsonInputMsg"+input);
		jreader = Json.createReader(new StringReader(input));
		JsonObject jsobj = jreader.readObject();
		jreader.close();
		
		setObject(jsobj);
	}
	
	public boolean isCompleted() {
		return completed;
	}
	
	public JsonObject getJsonObject() {
		return jsobj;
	}
	
	public MessagingProtocolObject getProtocolObject() {
		return protocolObject;
	}
	
	/**
	 * pos is read as a JSON string. Without a name, the value goes to addPositionValue, which
	 * appends it or extends the last entry. With a name, it is always appended as a new entry,
	 * whatever pos says.
	 */
	private void setParameter(JsonObject dato) throws SignException {
		
		String pos = dato.getString("pos");
		if(pos == null) 
			throw new SignException("Bad input Message. No value for parameter [pos]");
		
		String value = dato.getString("value");
		if(value == null) 
			throw new SignException("Bad input Message. No value for parameter [value]");

		if(!dato.containsKey("name")) {
			protocolObject.addPositionValue(pos, value);
			return;
		}
		
		String name = dato.getString("name");
		if(name == null) 
			throw new SignException("Bad input Message. No value for parameter [name]");

		 protocolObject.addb64Property(name, value);
		 
	}
	
	public void mapping(JsonObject jobj) throws SignException {
		try {
			// For a RESPONSE, completed becomes true unless function is SplitMessage with boolean
			// next false. For example,
			// {"type":"RESPONSE","function":"SplitMessage","next":false,...} leaves completed
			// false, so the caller keeps reading.
			if("RESPONSE".equalsIgnoreCase(jobj.getString("type"))) {
				completed = true;
				if("SplitMessage".equalsIgnoreCase(jobj.getString("function"))) {
					if(jobj.getBoolean("next")) {
						completed = true;
						protocolObject.setFuncion(jobj.getString("function"));
					} else {
						completed = false;
					}
				}
				protocolObject.setB64Message(jobj.getString("message"));
				
				return;
			}
			// The first request frame fixes the function; a later frame naming another function
			// raises SignException.
			if(protocolObject.getFuncion() == null) {
				protocolObject.setFuncion(jobj.getString("function"));
			} else if(!protocolObject.getFuncion().equals(jobj.getString("function"))) {
				throw new SignException("Mapping different JsonObjec, ["+protocolObject.getFuncion()+"]!=["+jobj.getString("function")+"]");
			}
			if("SplitMessage".equalsIgnoreCase(jobj.getString("function"))) {
				if(jobj.getBoolean("next")) {
					completed = true;
				} else {
					completed = false;
				}
				protocolObject.setB64Message(jobj.getString("message"));
				
				return;
			}
			// getJsonArray gives null when parameters is absent; each element is cast to
			// JsonObject.
			JsonArray jsarray = jobj.getJsonArray("parameters");
			if(jsarray != null) 
				for(Iterator<JsonValue> iterator = jsarray.iterator(); iterator.hasNext();) {
					JsonValue value = iterator.next();
					JsonObject struc = (JsonObject)value;
					setParameter(struc);
				}
		    // Here next is read as a string: only "false" sets completed; any other value leaves
		    // it unchanged.
		    if(!"false".equals(jobj.getString("next"))){
				return;
			}
			completed = true;
			return;
		} catch(JsonException je) {
			_log.debug(je.getMessage());
		}
	}
	
	public void setObject(JsonObject jobj) throws SignException {
		if(jsobj == null) {
			jsobj = jobj;
		} 
		mapping(jobj);
	}
	
	public void setMessage(String message) throws SignException {
		_log.debug("setMessage:"+message);
		jreader = javax.json.Json.createReader(new StringReader(message));
		JsonObject jsobj = jreader.readObject();
		jreader.close();
		setObject(jsobj);
	}

}
