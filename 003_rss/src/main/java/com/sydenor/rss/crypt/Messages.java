package com.sydenor.rss.crypt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Textos de la utilidad de proteccion de contrase\u00f1as, leidos del fichero messages.properties
 * de este paquete.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.sydenor.rss.crypt.messages"; //$NON-NLS-1$

	/**
	 * Loaded once with the class. A missing bundle makes class initialisation fail, rather than
	 * each call.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Devuelve el texto de la clave; una clave que no esta en el fichero se devuelve entre '!'.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key shows as !key!, for example !title!, instead of throwing.
			return '!' + key + '!';
		}
	}
}
