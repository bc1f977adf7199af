package com.sydenor.dsp.base.utils.xml;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Este {@code EntityResolver} no permite la expansión de referencias externas
 * en un documento xml: si la referencia es a un recurso local de la máquina se
 * lanza una excepción, y cualquier otra se sustituye por un contenido vacío. Si se
 * establece la propiedad del sistema EAS_TSP_EXPAND_ENTITY_XML no se realiza
 * ninguna comprobación y el parser decide la expansión de cualquier referencia.
 */
public class LocalFileEntityResolver implements EntityResolver {

    /**
     * Referencia al {@code Log}.
     */
    private static final Log log = LogFactory.getLog();

    /** {@inheritDoc} */
    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) throws SAXException, IOException {
        // Any value of EAS_TSP_EXPAND_ENTITY_XML, even an empty one, counts as set, because only
        // its presence is tested.
        log.debug("Resolviendo Entity: " + publicId);
        log.debug("Resolviendo Referencia: " + systemId);

        // Comprobamos si la propiedad del sistema se ha establecido. Si lo está,
        // dejamos que el parser decida la expansión.
        if (null != System.getProperty("EAS_TSP_EXPAND_ENTITY_XML")) {
            log.debug("Variable de entorno EAS_TSP_EXPAND_ENTITY_XML establecida. El parser decide su expansión.");
        } else {
            log.debug("Se comprueba que la referencia no sea a un recurso local de la máquina.");
            // The prefix test ignores case, so "FILE:" and "File:" are refused as well. Only the
            // first five characters are compared.
            if (systemId.regionMatches(true, 0, "file:", 0, 5)) {
                log.error("Error, la referencia: " + systemId
                        + " apunta a un recurso local de la máquina. No se permite su expansión.");
                throw new IOException("Referencia en el documento XML a un recurso local de la máquina no permitida.");
            } else {
                log.debug("La referencia: " + systemId
                        + " apunta a un recurso externo a la máquina. No se expande.");
                // Every other system id gets empty content, so the parser never reads it.
                return new InputSource(new StringReader(""));
            }
        }
        // Reached only when the property is set. Null tells the SAX parser to resolve the system
        // id itself.
        return null;
    }
}
