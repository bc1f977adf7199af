/*
 * Converts the change-PIN response between its JAXB form and XML bytes with two static methods and
 * wraps every JAXB or parser failure in XMLException. Unmarshalling goes through a namespace-aware
 * SAX reader that does not load external entities or DTDs.
 */
package com.sydenor.rss.remote.operation.changepin.parser;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponse;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ChangePinResponseParser {
	public static short version = 1;

	public static byte[] classToXML(ChangePinResponse changePin_) throws XMLException {
		try {
			// A fresh JAXBContext is built on each call from the same model package the request
			// parser uses.
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(changePin_, baos);
			return baos.toByteArray();
		} catch (JAXBException e) {
			// The JAXB error code, possibly null, is passed on as the exception code with the
			// original cause.
			throw new XMLException(e.getErrorCode(), e);
		}
	}

	public static ChangePinResponse XMLToClass(byte[] xml) throws XMLException {
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// Parser without DTDs or external entities
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = spf.newSAXParser().getXMLReader();
			// A root element that is not a ChangePinResponse gets through unmarshalling and then
			// fails at this cast.
			return (ChangePinResponse) unmarshaller.unmarshal(new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml))));
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		} catch (ParserConfigurationException | SAXException e) {
			// Setup or SAX errors use their message as the code.
			throw new XMLException(e.getMessage(), e);
		}
	}

}
