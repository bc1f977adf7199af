package com.sydenor.rss.xml.utils;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implementación de la interfaz org.xml.sax.EntityResolver que sobreescribe la
 * implementación del método resolveEntity para imposibilitar el acceso a ficheros de la
 * máquina local.
 * 
 * 
 */
public class EasRssEntityResolver implements EntityResolver {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
	 */
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
		// Si la url a resolver es de fichero (en cualquier forma del esquema), se devuelve una excepción
		if (systemId.regionMatches(true, 0, "file:", 0, 5))
			throw new IOException(
					"Referencia en el documento XML a un recurso local de la m\u00e1quina no permitida.");
		// Any other external reference is replaced by an empty source, so the parser fetches
		// nothing, whatever the scheme. A null systemId would
		// throw NullPointerException in the check above.
		return new InputSource(new StringReader(""));
	}
}
