package com.sydenor.dsp.module.cryptobrowser;

import com.sydenor.dsp.module.cryptobrowser.exception.EndingException;
import com.sydenor.dsp.module.cryptobrowser.exception.ShutdownException;
import com.sydenor.dsp.module.cryptobrowser.exception.SignException;

import java.lang.reflect.InvocationTargetException;

import javax.json.JsonObject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Native-messaging host. It answers one start-up message, then loops reading requests from stdin
 * and writing one reply per request to stdout. The loop ends only when an exception leaves main.
 */
public class CryptoBrowser {
	
	private static Logger _log = Logger.getLogger(CryptoBrowser.class);	

	/**
	 * For example, ("952","sign") gives "952#No se ha podido procesar la petición. [sign]". With
	 * null or empty info, the text ends with a trailing space.
	 */
	public static String getExceptionErrorMessage(String ErrorCode, String info){
		return ErrorCode+"#"+
				"No se ha podido procesar la petición."+" "+
				((info != null && !info.equals("")) ? "["+info+"]":"");
	}
	
	/**
	 * Returns the value unchanged. A null or empty value throws IllegalArgumentException.
	 */
	public static String testParameter(String value, String parameter) throws IllegalArgumentException{
		if (value==null||value.equals("")){
			throw new IllegalArgumentException("Parameter ["+value+"] not found.");
		}
		_log.debug("Loading parameter:"+parameter+", value ["+value+"] ");
		return value;
	}

	public static void main(String[] args) {
		
		initLogs(); // Inicializar los Logs.	
		AppletConnector ac = null;
			
		try {	
			
    		// A null result means only CONNECTING_TEST was received. HOST_UP has already been
    		// sent, and main returns without entering the loop.
    		ac = getAppletConnector(args);				
			if (ac != null) 			
				while(true) nextRequest(ac);

		} catch (EndingException e){
			_log.error("EndingException:"+e.getMessage());			
			// EndingException carries the reply to send before exiting. ShutdownException falls
			// into the generic catch, so SHUTDOWN ends the process with a log line only.
			if(e.getJSONMessage() != null){	
				OutputMsgChannel.onWritingb64MsgChannel(e.getJSONMessage());
			}
		} catch (SecurityException e) {
			_log.error("SecurityException:"+e.getMessage());
		} catch (IllegalArgumentException e) {
			_log.error("IllegalArgumentException:"+e.getMessage());
		} catch (Exception e) {
			_log.error("Exception:"+e.getMessage());
		}
	}

	/**
	 * Handles one request and sends one reply. Fragments flagged incomplete are concatenated in
	 * arrival order together with the final fragment, then reparsed as a single message.
	 * Reflection failures become codes 950-955, with IllegalAccessException sharing 952. The reply
	 * is still sent and the loop continues.
	 */
	private static void nextRequest(AppletConnector ac) throws ShutdownException, EndingException{
		String  strErrorCode = null;
		String csFuncion = "Default";
		String errorMessage = "No data process for response.";
		String buffer = "";
		JsonInputMsg json_msg_input = null;

		JsonOutMsg json_msg_output = null;		
		
		json_msg_input = InputMsgChannel.standarIOReading();	

		if (json_msg_input != null){
			
			try{
				if (!json_msg_input.isCompleted()) {
					// EN este posible escenario el conjunto de B64 provienen de varios msg, pero la misma consulta.
					while (!json_msg_input.isCompleted()) {
						// Mientras el mensaje no esté completado, buffer temporal.
						buffer = buffer + json_msg_input.getProtocolObject().getB64Message();
						json_msg_input = InputMsgChannel.standarIOReading();
						
					} // Ya el mensaje esta completado, buffer último.
					
					buffer = buffer + json_msg_input.getProtocolObject().getB64Message();
					
					// Una vez se adquieran todos los MSG consolido la base64.
					json_msg_input.getProtocolObject().setB64Message(buffer);
					// The message is reparsed so that getFuncion and getJsonObject describe the
					// whole request, not just the last fragment.
					json_msg_input = new JsonInputMsg (buffer);
				}
				
				_log.debug("Starting standarIOReading sign xml...");
				csFuncion = json_msg_input.getProtocolObject().getFuncion();			
				// Una vez leído el input y determinar la función se le pasa al applet.
				if ("SHUTDOWN".equals(csFuncion)) {
					_log.debug("SHUTDOWN received. Applying...");
					throw new ShutdownException("Reading json_msg_input input failed. Null value found.");
				}
				
				errorMessage = ac.llamada(json_msg_input.getProtocolObject());
				
			} catch (SignException e) {
				_log.error("SignException:"+e.getMessage());
				strErrorCode = "950";
				errorMessage = getExceptionErrorMessage(strErrorCode, csFuncion);
			} catch (SecurityException e) {
				_log.error("SecurityException:"+e.getMessage());
				strErrorCode = "951";
				errorMessage = getExceptionErrorMessage(strErrorCode, csFuncion);
			} catch (IllegalArgumentException e) {
				_log.error("IllegalArgumentException:"+e.getMessage());
				strErrorCode = "952";
				errorMessage = getExceptionErrorMessage(strErrorCode, csFuncion);
			} catch (NoSuchMethodException e) {
				_log.error("NoSuchMethodException:"+e.getMessage());
				strErrorCode = "953";					
				errorMessage = getExceptionErrorMessage(strErrorCode, csFuncion);
			} catch (IllegalAccessException e) {
				_log.error("IllegalAccessException:"+e.getMessage());
				strErrorCode = "952";
				errorMessage = getExceptionErrorMessage(strErrorCode, csFuncion);
			} catch (InvocationTargetException e) {
				_log.error("InvocationTargetException:"+e.getMessage());
				strErrorCode = "955";
				errorMessage = getExceptionErrorMessage(strErrorCode, csFuncion);
			}
			
		} else {
			// An unreadable message answers 941 and ends the process.
			strErrorCode = "941";
			csFuncion = "MSG_PROCESS";
			errorMessage = getExceptionErrorMessage(strErrorCode, csFuncion);
			json_msg_output = new JsonOutMsg(csFuncion, errorMessage);
			throw new EndingException("Starting failed, Bad Message.", json_msg_output);
		}
		
		JsonObject json_msg_ip = json_msg_input.getJsonObject();
		
		json_msg_output = new JsonOutMsg(json_msg_ip, errorMessage);
		OutputMsgChannel.onWritingb64MsgChannel(json_msg_output);
	}

	/**
	 * Lee el mensaje inicial y crea el conector del applet, respondiendo por la salida estándar.
	 * @param args argumentos del programa; el primero es la ruta de instalación.
	 * @return el conector creado, o null si solo se ha recibido una prueba de conexión.
	 * @throws EndingException si el arranque no puede completarse.
	 */
	private static AppletConnector getAppletConnector(String[] args) throws EndingException {

		JsonInputMsg json_msg_input = null;
		JsonOutMsg   json_msg_output = null;
		String  strErrorCode = null;
		String  csFuncion = "INITIALIZE";
		
		AppletConnector ac = null;

		try {		
	        // Si no se configura el path del JavaInstallPath se recibe la excepción.
	        if (args.length != 1){
	    		MessageBox.show("Loading Path...", "Input Parameter configuration forgotten.");
	    		strErrorCode = "940";
	    		json_msg_output = new JsonOutMsg("CALLING", getExceptionErrorMessage(strErrorCode, csFuncion));
	    		throw new EndingException("Input Parameter configuration forgotten", json_msg_output);
			}
			// Adquisición del estándar del S.O. del contenido JSON con la información base del integrador.
			json_msg_input = InputMsgChannel.standarIOReading();
			// El manejo del parámetro es vital, no procede continuar si no existe información.
			if (json_msg_input != null){
					
				// Esta llamada siempre se comporta igual, devolviendo un simple HOST_UP.
				if ("CONNECTING_TEST".equals(json_msg_input.getProtocolObject().getFuncion())) {
					json_msg_output = new JsonOutMsg("COMMAND", "HOST_UP");
					
				} else { // FUNCIONALIDAD PRINCIPAL
					// Instancia del MessagingProtocolObject.
					MessagingProtocolObject mpo = json_msg_input.getProtocolObject();
					// Se crea la instancia de connector y se inicializa el applet.
					ac = new AppletConnector(args[0], mpo);
					json_msg_output = new JsonOutMsg(json_msg_input.getJsonObject(), "000#7.0.6");
				}
				
			} else {
				MessageBox.show("Starting configuration failed, Bad Message.", "NativeMessage");
				strErrorCode = "941";
				json_msg_output = new JsonOutMsg("STARTING", getExceptionErrorMessage(strErrorCode, csFuncion));
				throw new EndingException("Starting configuration failed, Bad Message.", json_msg_output);
			}
			
		} catch (SecurityException e) {			
			_log.error("SecurityException:"+e.getMessage());
			strErrorCode = "951";
			if(json_msg_input == null){
				json_msg_output = new JsonOutMsg("STARTING", getExceptionErrorMessage(strErrorCode, e.getMessage()));
			} else {
				json_msg_output = new JsonOutMsg(json_msg_input.getJsonObject(), getExceptionErrorMessage(strErrorCode, e.getMessage()));
			}
			throw new EndingException("SecurityException", json_msg_output);
			
		} catch (IllegalArgumentException e) {			
			_log.error("IllegalArgumentException:"+e.getMessage());
			strErrorCode = "952";
			if(json_msg_input == null){
				json_msg_output = new JsonOutMsg("STARTING", getExceptionErrorMessage(strErrorCode, e.getMessage()));
			} else {
				json_msg_output = new JsonOutMsg(json_msg_input.getJsonObject(), getExceptionErrorMessage(strErrorCode, e.getMessage()));
			}
			throw new EndingException("IllegalArgumentException", json_msg_output);
			
		} catch (EndingException e) {
			// Ya lleva su respuesta (940, 941).
			throw e;
		} catch (Exception e) {
			_log.error("Exception:"+e.getMessage());
			strErrorCode = "955";
			if(json_msg_input == null){
				json_msg_output = new JsonOutMsg("STARTING", getExceptionErrorMessage(strErrorCode, e.getMessage()));
			} else {
				json_msg_output = new JsonOutMsg(json_msg_input.getJsonObject(), getExceptionErrorMessage(strErrorCode, e.getMessage()));
			}
			throw new EndingException("Exception", json_msg_output);
		}
		
		_log.debug("Starting standarIOWriting setProperty...");
		OutputMsgChannel.onWritingb64MsgChannel(json_msg_output);

	    return ac;
	}

	/**
	 * Inicializa el sistema de logs.
	 */
	private static void initLogs() {
		
		// Nivel de log por defecto.
		Level logLevel = Level.toLevel("DEBUG");
		// Ruta del log:
		String tmpDir = System.getProperty("java.io.tmpdir");		
		if (!tmpDir.endsWith(System.getProperty("file.separator"))) tmpDir+=System.getProperty("file.separator");				
		testParameter(tmpDir, "Se esperaba definición de var TMP del sistema.");
		Log4jConfig.setDefaultConfig(tmpDir+"CryptoBrowserNatApp.log", logLevel);
		
	}
	
}
