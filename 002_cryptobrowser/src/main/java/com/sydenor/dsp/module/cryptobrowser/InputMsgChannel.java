package com.sydenor.dsp.module.cryptobrowser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.json.JsonException;

import org.apache.log4j.Logger;

/**
 * Utility for receiving Json messages from MessageStream.
 *
 */
public class InputMsgChannel extends MsgChanel {
	private static Logger _log= Logger.getLogger(InputMsgChannel.class);
	
	/**
	 * Reads data stream from standar Input.
	 * 
	 * @return	Input data read from the stream.
	 */
	public static JsonInputMsg standarIOReading() {

		// Standard input carries the whole channel; all reads go through streamReading.
		return streamReading();
	}
	
	/**
	 * Reads message from Stream Input, get the complete message to re split it later
	 * 
	 * @return JsonInputMsg, message to be read
	 */
	public static JsonInputMsg streamReading() {
		// Holds the 4-byte length prefix of one message.
		byte input_bytes[] = new byte[4];
		String message = "";
		
		try {
			MessageBox.show("Start Reading json_data...", "NativeMessage");
			_log.debug("***--->>>>>>> Reading input channel data...");
			JsonInputMsg npMsg = new JsonInputMsg();
			// 4-byte little-endian length prefix followed by the message body
			int start = System.in.read(input_bytes, 0, 4);
			// End of input: the browser has closed the channel, nothing more will arrive.
			if(start < 0) {
				_log.debug("***--->>>>>>> End of input channel.");
				return null;
			}
			int bodysize = getInt(input_bytes);
			// A prefix with the top bit set decodes to a negative length, which is rejected before
			// any body is read.
			if(bodysize < 0)
				throw new IOException("Invalid message length: "+bodysize);
			if(bodysize > 0)
				_log.debug("***--->>>>>>> Entry bytes["+bodysize+"]");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte chunk[] = new byte[8192];
			int remaining = bodysize;
			// Reads in chunks of up to 8192 bytes until the declared length is consumed. End of
			// stream stops early and leaves a shorter body.
			while(remaining > 0) {
				int n = System.in.read(chunk, 0, Math.min(chunk.length, remaining));
				if(n < 0)
					break;
				body.write(chunk, 0, n);
				remaining -= n;
			}
			String strB64Input = new String(body.toByteArray(), "UTF-8");
			if(bodysize > 0)
				_log.debug("***--->>>>>>> Entry bytes["+strB64Input+"]");
			// When nothing arrives, the message is returned empty and not completed.
			if(start > 0) {
				npMsg.setMessage(strB64Input);
				if(npMsg.isCompleted()) {
					_log.debug("***--->>>>>>> Reading input channel data...");
				} else {
					_log.debug("***--->>>>>>> Reading broken input channel data...");
					_log.debug("Stop waitiMwn NativeApp.");
				}
			}
			MessageBox.show("Reading json_data..."+(strB64Input.length()>150?(strB64Input.substring(0, 150)+"...}"):strB64Input), "NativeMessage");
			return npMsg;
		} catch (JsonException je) {
			_log.error("JsonException:"+je.getMessage());
			je.printStackTrace();
		} catch (IOException ioe) {
			_log.error("IOException:"+ioe.getMessage());
			ioe.printStackTrace();
		} catch (Exception e) {
			_log.error("Exception:"+e.getMessage());
			e.printStackTrace();
		}
		
		// Any read or parse error gives null, which callers treat as a bad message.
		return null;
	}
}
