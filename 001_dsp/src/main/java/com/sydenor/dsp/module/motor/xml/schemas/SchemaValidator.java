package com.sydenor.dsp.module.motor.xml.schemas;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.SchemaException;

import java.io.ByteArrayInputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;

/**
 * Validación de documentos XML contra sus esquemas.
 *
 * Los esquemas son los que el propio documento declara (xsi:schemaLocation y
 * xsi:noNamespaceSchemaLocation); el validador los obtiene a partir de esas indicaciones.
 * El DTD externo y las entidades externas del documento no se cargan, y se aplican los límites
 * del procesamiento seguro.
 */
public final class SchemaValidator {

	private static final Log log = LogFactory.getLog();

	private SchemaValidator() {
	}

	/**
	 * Validates the document against the schemas it declares.
	 *
	 * @param document XML document bytes.
	 * @throws SchemaException ERROR_CODE_1 if the document is null, ERROR_CODE_2 if it does not
	 *                         conform to its schemas (or they cannot be loaded).
	 */
	public static void validate(byte[] document) throws SchemaException {
		if (document == null)
			throw new SchemaException(SchemaException.ERROR_CODE_1, "Documento nulo");
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// Without explicit sources the schema takes the locations declared in the document.
			Schema schema = factory.newSchema();
			Validator validator = schema.newValidator();
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			validator.validate(new SAXSource(parserFactory.newSAXParser().getXMLReader(),
					new InputSource(new ByteArrayInputStream(document))));
			log.debug("Documento validado contra sus esquemas");
		} catch (Exception e) {
			log.error("Error en la validación del documento contra sus esquemas: " + e.getMessage());
			throw new SchemaException(SchemaException.ERROR_CODE_2, "Error en la validación de esquema", e);
		}
	}
}
