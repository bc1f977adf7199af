package com.sydenor.rss.xml.utils;

import com.sydenor.rss.xml.exception.XMLException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * 
 * Utilidades de creación de documentos XML.
 * 
 */
public class XMLUtil {

	/**
	 * Crea un documento XML vacío, con soporte de espacios de nombres.
	 * 
	 * @return el documento creado
	 * @exception XMLException
	 *                si no se puede crear el documento
	 */
	public static Document crearDocument() throws XMLException {
		try {
			// A new factory is made on every call, since DocumentBuilderFactory is not guaranteed
			// thread-safe.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			// The cause is kept, so the parser configuration problem stays visible.
			throw new XMLException(XMLException.INIT_ERROR, e);
		}
	}
}
