/*
 * Builds a change-PIN request and converts it to and from XML bytes with JAXB. The constructor
 * fills a ChangePinRequest with the owner id, the certificate bytes, the current and new PIN, the
 * converted SFDA sign requests and the version; the instance classToXML marshals that object, and
 * the static one marshals any given request. XMLToClass reads bytes through a namespace-aware SAX
 * reader with external entities and DTD loading turned off. Any JAXB or parser failure becomes an
 * XMLException.
 */
package com.sydenor.rss.remote.operation.changepin.parser;

import com.sydenor.rss.remote.operation.common.model.SfdaDataSignRequest;
import com.sydenor.rss.remote.operation.common.utils.OperationParserUtil;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ChangePinRequestImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ChangePinRequestTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.OwnerTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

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

public class ChangePinRequestParser {

	private ChangePinRequest changePin = null;
	/**
	 * Stamped into every request the constructor builds; it is public, static and not final, so
	 * changing it affects every later instance.
	 */
	public static short version = 1;

	public ChangePinRequestParser(String owner, byte[] certificate, String pin, String newpin,
			List<SfdaDataSignRequest> sfdaDataSignRequestList) {
		changePin = new ChangePinRequestImpl();

		OwnerTypeImpl ownerImpl = new OwnerTypeImpl();
		ownerImpl.setIdOwner(owner);
		changePin.setOwner(ownerImpl);

		ChangePinRequestType.CertificateType pCertificate = new ChangePinRequestTypeImpl.CertificateTypeImpl();
		pCertificate.setContent(certificate);
		pCertificate.setPin(pin);
		pCertificate.setNewpin(newpin);

		// OperationParserUtil turns the model list into JAXB types; a null result adds nothing to
		// the certificate's SFDA list.
		List<SfdaSignRequestType> sfdaList = OperationParserUtil.sfdaDataSignRequestToType(sfdaDataSignRequestList);
		if (sfdaList != null) {
			pCertificate.getSfda().addAll(sfdaList);
		}

		changePin.setCertificate(pCertificate);
		changePin.setVersion(version);
	}

	public byte[] classToXML() throws XMLException {
		try {
			// A new JAXBContext is built from the model package on each call, so repeated
			// marshalling pays that cost every time.
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(changePin, baos);
			return baos.toByteArray();
		} catch (JAXBException e) {
			// The JAXB error code, which may be null, becomes the exception code, and the cause is
			// kept.
			throw new XMLException(e.getErrorCode(), e);
		}
	}

	public static byte[] classToXML(ChangePinRequest changePin_) throws XMLException {
		try {
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(changePin_, baos);
			return baos.toByteArray();
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
	}

	public static ChangePinRequest XMLToClass(byte[] xml) throws XMLException {
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// Parser without DTDs or external entities
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			// These three features stop the reader from fetching external general entities,
			// external parameter entities or an external DTD while parsing.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = spf.newSAXParser().getXMLReader();
			// A root element that maps to another class in the package unmarshals without error
			// and then fails this cast with ClassCastException.
			return (ChangePinRequest) unmarshaller.unmarshal(new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml))));
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		} catch (ParserConfigurationException | SAXException e) {
			// Setup and SAX errors pass their message as the code.
			throw new XMLException(e.getMessage(), e);
		}
	}
}
