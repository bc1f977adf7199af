package com.sydenor.dsp.module.applet.util;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Almacen de parametros para la aplicación.
 * Solo los parametros de la lista de claves admitidas pueden almacenarse.
 * En caso de querer añadir más parametros deberá modificarse la clase y recompilarla.
 *
 */
public class ParameterStore {
	
	// Logger
	protected Log log = LogFactory.getLog();
	
	// Lista de parametros
	private Properties properties = new Properties();
	
	// Lista de parametros admitidos
	private static final List allowedKeys = new ArrayList();

	static {
		// Añadimos a la lista de parámetros permitidos.
		allowedKeys.add(ParameterStore.RSS_PIN_KEY);
		// These keys are declared below but are compile-time constants inlined here. A computed
		// initializer would add null instead.
		allowedKeys.add(ParameterStore.RSS_SFDA_VALUE_KEY);
		allowedKeys.add(ParameterStore.BATCH_CERTIFICATE_KEY);
		allowedKeys.add(ParameterStore.RSS_CERTIFICATE_SSL_KEY);
		allowedKeys.add(ParameterStore.RSS_STORE_TITLE_KEY);
		allowedKeys.add(ParameterStore.RSS_STORE_MESSAGE_KEY);
		allowedKeys.add("XML_SIGN_ENVELOPING_ADD_OBJECT_ATTR_ENCODING_B64");
		allowedKeys.add("XML_SIGN_ENVELOPING_ONLY_SIGN_NODE");
		allowedKeys.add("XML_SIGN_ENVELOPING_TRANSFORM");
		allowedKeys.add("XML_OPTIONS_PARAMS");
		allowedKeys.add("CAdES_OPTIONS_PARAMS");
		allowedKeys.add("ADD_SIGNING_CERTIFICATE");
		allowedKeys.add("XML_SIGNATURE_PARENT_SET_FIRST_CHILD");
		allowedKeys.add("XML_SIGNATURE_PARENT_ELEMENT_ID");
		allowedKeys.add("XML_SIGNATURE_PARENT_ELEMENT_NAME");
		allowedKeys.add("XML_SIGNATURE_PARENT_ELEMENT_XPATH");
		allowedKeys.add("XML_SIGNATURE_RETURN_ONLY_ELEMENT_SIGNATURE");
		allowedKeys.add("PADES_1_2_1");
		allowedKeys.add("CERTIFIED_ROLE");
		allowedKeys.add("PAdES_OPTIONS_PARAMS");
		allowedKeys.add("ADD_EXTRA_INFO");
	}
	
	// Claves de parámetros admitidos
	/**
	 * Parametro que indica el PIN de autenticación del usuario.
	 */
	public static final String RSS_PIN_KEY = "RSS_PIN";
	/**
	 * Parametro con el valor SFDA-value.
	 */
	public static final String RSS_SFDA_VALUE_KEY = "RSS_SFDA_VALUE";
	/**
	 * Parametro que indica el alias del certificado de la llamada por lotes.
	 * Se usa en conjunto con {@link ParameterStore#RSS_CERTIFICATE_SSL_KEY}.
	 */
	public static final String BATCH_CERTIFICATE_KEY = "BATCH_CERTIFICATE";
	/**
	 * Parametro que indica el certificado SSL.
	 * Se usa en conjunto con {@link ParameterStore#BATCH_CERTIFICATE_KEY}.
	 */
	public static final String RSS_CERTIFICATE_SSL_KEY = "RSS_CERTIFICATE_SSL";
	/**
	 * Parametro con el título de la ventana de selección de certificado.
	 */
	public static final String RSS_STORE_TITLE_KEY = "RSS_STORE_TITLE";
	/**
	 * Parametro con el texto de la ventana de selección de certificado.
	 */
	public static final String RSS_STORE_MESSAGE_KEY = "RSS_STORE_MESSAGE";
	
	/**
	 * Crea una nueva instancia del objeto sin parámetros.
	 */
	public ParameterStore() {
		super();
	}

	/**
	 * Permite indicar un <I>Java Property</I> (Clave indexada a un valor) 
	 * para almacenarlo en este almacen.
	 * 
	 * @param key Clave del atributo a indicar
	 * @param value Valor correspondiente
	 * @return "true" si se ha almacenado, "false" en otro caso
	 */
	public String setParameter(String key, String value) {
		// Rejects a null or empty key, a key outside the allowed list and a null value. An
		// accepted key overwrites any earlier value. The result is the text "true" or "false", not
		// a boolean.
		if(null != key && !key.equals("") && allowedKeys.indexOf(key)>=0 && value != null) {
			properties.put(key, value);
			return Boolean.TRUE.toString();
		}
		else {
			log.error("Clave-Valor no permitida");
			return Boolean.FALSE.toString();
		}
	}

	/**
	 * Devuelve el valor relacionado con una clave.
	 * 
	 * @param key Clave del atributo deseado.
	 * @return Valor relacionado con el atributo. Si no lo tuviera
	 * devuelve nulo.
	 */
	public String getParameter(String key) {
		// Null when the key is absent.
		return properties.getProperty(key);
	}
	
	/**
	 * Devuelve el valor relacionado con una clave.
	 * 
	 * @param key Clave del atributo deseado.
	 * @param defaultValue Valor por defecto si la clave no existe.
	 * @return Valor relacionado con el atributo.
	 */
	public String getParameterOrDefault(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * Comprueba si tiene un valor determinado
	 * @param key Clave a consultar.
	 * @return boolean True si existe
	 */
	public boolean containsParameter(String key) {
		// Properties throws NullPointerException on a null key, whereas isParameterSet returns
		// false.
		return properties.containsKey(key);
	}
	
	/**
	 * Comprueba si la clave no es nula y está fijada
	 * @param key Clave a consultar.
	 * @return boolean True si existe
	 */
	public boolean isParameterSet(String key) {
		if (null!= key){
			if (properties.containsKey(key)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Elimina un parametro de la lista.
	 * 
	 * @param key Clave del atributo a eliminar
	 */
	public void removeParameter(String key) {
		// A null key throws NullPointerException.
		properties.remove(key);
	}

}
