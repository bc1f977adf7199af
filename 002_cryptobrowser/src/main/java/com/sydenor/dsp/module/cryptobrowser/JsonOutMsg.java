/*
 * Builds outgoing JSON frames into OutputSplitMessages. Each frame's variable content is kept
 * under 200000 characters minus the length of the frame template. Request frames come from a
 * MessagingProtocolObject, with each property sent as a {pos,name,value} entry; a value too long
 * for the remaining budget is cut and continued in later frames at the same pos. Response frames
 * take a string, encode it as UTF-8 and then base64, and cut it into consecutive message pieces.
 * seq_id counts from 0 and all frames but the last carry next "true".
 */
package com.sydenor.dsp.module.cryptobrowser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

/**
 * Json output encoder for the External Browser messaging.
 *
 */
public class JsonOutMsg  {

	private static Logger _log = Logger.getLogger(JsonOutMsg.class);
	/**
	 * Frames in send order; each building constructor appends to it, and the no-argument
	 * constructor leaves it empty.
	 */
	private List<JsonObject> OutputSplitMessages = new ArrayList<JsonObject>();

	/**
	 * Second precision only, so messages built in the same second share a msg_id.
	 */
	private static String getTimeMark() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
	}
	
	/**
	 * Protocol object which getting out from JsonOutMsg.
	 */
	private MessagingProtocolObject protocolObject = null;
	
	public MessagingProtocolObject getProtocolObject() {
		return protocolObject;
	}
	
	public void setProtocolObject(MessagingProtocolObject protocolObject) {
		this.protocolObject = protocolObject;
	}
	
	public JsonOutMsg() {
		
	}
	
	/**
	 * Set response message in json format.
	 * 
	 * 
	 * @param function	String
	 * @param message	String
	 */
	public JsonOutMsg(String function, String message) {
		
    	// A single unsplit frame: message is sent as given, and seq_id is the string "0".
    	JsonObjectBuilder dbuilder = Json.createObjectBuilder();
		dbuilder.add("seq_id", "0");
		String msg_id = getTimeMark();
		dbuilder.add("msg_id", msg_id);
		dbuilder.add("function", function);
		dbuilder.add("type", "RESPONSE");
		dbuilder.add("message", message);
		dbuilder.add("next", "false");
		OutputSplitMessages.add(dbuilder.build());
	}
	
	/**
	 * Json template for a request.
	 * 
	 * @param	function requested function
	 * @return	JsonObject return type
	 */
	public JsonObject getRequestObjTemplate(String function) {
    	// seq_id and next here are placeholders: JsonObjectBuilder.add replaces an existing name,
    	// so each frame overwrites them. Their length still counts toward the template size.
    	JsonObjectBuilder dbuilder = Json.createObjectBuilder();
		dbuilder.add("function", function);
		dbuilder.add("type", "REQUEST");
		dbuilder.add("msg_id", getTimeMark());
		dbuilder.add("seq_id", 1000000);
		dbuilder.add("next", "false");
		return dbuilder.build();
	}

	public JsonOutMsg(MessagingProtocolObject protocolObject) throws JsonException {
		_log.debug("Creating Request JsonOutMsg...");
		setRequestJsonObject(protocolObject);
	}

	/**
	 * indexValue (the property) and offset (the position inside its value) persist across frames,
	 * so a cut value resumes where the previous frame stopped.
	 */
	public void setRequestJsonObject(MessagingProtocolObject protocolObject) {
		int seq_id = 0;
		int indexValue = 0;
    	int lenght = 0;
    	int offset = 0;
    	String endValue = "";
    	
		JsonObject objTemplate = getRequestObjTemplate(protocolObject.getFuncion());
    	// The budget counts only value characters; the pos, name and JSON punctuation of each
    	// entry are not subtracted.
    	lenght = objTemplate.toString().length();
    	boolean end;
		
		while(true) {
	    	JsonObjectBuilder dbuilder = getBuilderTemplate(objTemplate);
	    	int maxLenght = 200000 - lenght;

	    	JsonArrayBuilder jsarray = Json.createArrayBuilder();
			while(indexValue < protocolObject.getListaPropiedades().size()) {
					
				Propiedad po = protocolObject.getListaPropiedades().get(indexValue);
				// A value longer than the remaining budget ends this message; only its next
				// maxLenght characters are sent.
				end = (maxLenght < po.getb64Value().length() - offset);
				

				if(end) {
					// Example: a budget of 150000 and a 400000-character value. Frame 0 carries
					// characters 0 to 149999 and offset becomes 150000. Later frames continue
					// until the rest fits, and offset then returns to 0.
					endValue = po.getb64Value().substring(offset, (offset += maxLenght));
					jsarray.add( Json.createObjectBuilder()
		    			    .add("pos", indexValue)
		    			    .add("name", po.getKey())
		    			    .add("value", endValue)
		    			    .build());
					
					// indexValue is not advanced, so the next frame starts with the same property.
					break;
				} else {
					endValue = po.getb64Value().substring(offset);
					offset = 0;
				}
				
	    		jsarray.add( Json.createObjectBuilder()
	    			    .add("pos", indexValue)
	    			    .add("name", po.getKey())
	    			    .add("value", endValue)
	    			    .build());
	    		indexValue++;
	    		// Each value or remaining piece sent uses up its length from this message's budget.
	    		maxLenght -= endValue.length();
			}
	        dbuilder.add("seq_id", seq_id);
			dbuilder.add("parameters", jsarray);

			// Anything left to send gives next "true" and another loop pass. An empty property
			// list yields one frame with empty parameters and next "false".
			if(indexValue < protocolObject.getListaPropiedades().size()) {
				dbuilder.add("next", "true");
				JsonObject jobj = dbuilder.build();
				OutputSplitMessages.add(jobj);
				_log.debug("Need more messages, at the moment:"+OutputSplitMessages.size());
			} else {
				dbuilder.add("next", "false");
				JsonObject jobj = dbuilder.build();
				OutputSplitMessages.add(jobj);
				break;
			}
			seq_id++;
		}
		
		_log.debug("Message ready, total:"+OutputSplitMessages.size());
	}

	/**
	 * Json response output message.
	 * 
	 * @param	jobj source json object
	 * @param	message
	 */
	public JsonOutMsg(JsonObject jobj, String message) throws JsonException {

		_log.debug("Null response for output, undefined object.");
		if (message == null){
			message = "undefined";
		}
		_log.debug(message);

		setJsonObject(jobj, message);
	}
	
	/**
	 * Json template for response, if there is not apropiate response.
	 * 
	 * @param	jobj source json object
	 * @return	JsonObject return type
	 */
	public JsonObject getObjTemplate(JsonObject jobj) {
    	// Copies function and msg_id from the incoming object so the response matches its request;
    	// both must be present as strings.
    	JsonObjectBuilder dbuilder = Json.createObjectBuilder();
		dbuilder.add("function", jobj.getString("function"));
		dbuilder.add("type", "RESPONSE");
		dbuilder.add("msg_id", jobj.getString("msg_id"));
		dbuilder.add("seq_id", 1000000);
		dbuilder.add("next", "false");
		return dbuilder.build();
	}

	/**
	 * A fresh builder is needed per frame because each frame is built separately from the shared
	 * template.
	 */
	public static JsonObjectBuilder getBuilderTemplate(JsonObject objTemplate) {
    	JsonObjectBuilder dbuilder = Json.createObjectBuilder();
    	Set<String> keys = objTemplate.keySet();
    	for(String key : keys) {
    		dbuilder.add(key, objTemplate.get(key));
    	}
		return dbuilder;
	}

	/**
	 * Example: a template of 100 characters gives a budget of 199900. A 450000-character encoded
	 * message yields frames of 199900, 199900 and 50200 characters with seq_id 0, 1 and 2; only
	 * the last has next "false". An empty message yields one empty frame.
	 */
	public void setJsonObject(JsonObject jobj, String message) {
		int seq_id = 0;
    	int offset = 0;
    	String endValue = "";
    	boolean end;
    	int lenght = 0;

		// Pieces are cut on base64 characters, so the receiver must join them all before decoding.
		message = DatatypeConverter.printBase64Binary(CryptoBrowserUtil.getBytes(message));
		lenght = message.length();

		JsonObject objTemplate = getObjTemplate(jobj);
    	lenght = objTemplate.toString().length();
		while(true) {
	    	JsonObjectBuilder dbuilder = getBuilderTemplate(objTemplate);
	    	int maxLenght = 200000 - lenght;
			end = ((offset + maxLenght) >= message.length());
			if(end) {
				endValue = message.substring(offset);
				offset = 0;
			} else {
				endValue = message.substring(offset, (offset += maxLenght));
			}
	        dbuilder.add("seq_id", seq_id);
			dbuilder.add("message", endValue);
			if(end) {
				dbuilder.add("next", "false");
				JsonObject jobj2 = dbuilder.build();
				OutputSplitMessages.add(jobj2);
				break;
			} else {
				dbuilder.add("next", "true");
				JsonObject jobj2 = dbuilder.build();
				OutputSplitMessages.add(jobj2);
				_log.debug("Need more messages, at the moment:"+OutputSplitMessages.size());
			}
			seq_id++;
		}
		_log.debug("Message ready, total:"+OutputSplitMessages.size());
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public List<JsonObject> getOutPutSplitMessages() {
		return OutputSplitMessages;
	}
}
