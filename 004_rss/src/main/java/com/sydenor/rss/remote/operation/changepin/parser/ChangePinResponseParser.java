package com.sydenor.rss.remote.operation.changepin.parser;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponse;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Static-only counterpart of the request parser for the change-PIN response, using the same JAXB
 * model package.
 */
public class ChangePinResponseParser {
	public static short version = 1;

	public static byte[] classToXML(ChangePinResponse changePin_) throws XMLException {
		try {
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(changePin_, baos);
			byte[] _retVal = baos.toByteArray();
			return _retVal;
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
	}

	/**
	 * A null array makes the ByteArrayInputStream constructor throw NullPointerException, which is
	 * not wrapped in XMLException.
	 */
	public static ChangePinResponse XMLToClass(byte[] xml) throws XMLException {
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// Parser without DTDs or external entities
			XMLInputFactory xif = XMLInputFactory.newInstance();
			// Both properties must stay false so that untrusted response XML cannot load DTDs or
			// external entities.
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = xif.createXMLStreamReader(new ByteArrayInputStream(xml));
			// The cast assumes the root element unmarshals to ChangePinResponse.
			ChangePinResponse changePin_ = (ChangePinResponse) unmarshaller.unmarshal(reader);
			return changePin_;
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		} catch (XMLStreamException e) {
			throw new XMLException(e.getMessage(), e);
		}
	}

}
