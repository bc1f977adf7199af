/*
 * Builds a status request object and converts between it and XML bytes through JAXB. The
 * constructor wraps a status string in a monitor element on a fresh root object stamped with this
 * class's version. classToXML then marshals that root into a byte array. The static XMLToClass
 * goes the other way, unmarshalling any byte array into a root object without needing an instance.
 * Both directions wrap a JAXBException in an XMLException that carries the JAXB error code.
 */
package com.sydenor.rss.admin.operation.monitorrss.parser;

import com.sydenor.rss.admin.operation.monitorrss.model.MonitorRSS;
import com.sydenor.rss.admin.operation.monitorrss.model.impl.MonitorRSSImpl;
import com.sydenor.rss.admin.operation.monitorrss.model.impl.MonitorRSSTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class MonitorRSSParser {

	/**
	 * The root built by the constructor, and the only object classToXML ever writes.
	 */
	private MonitorRSS monitorRSS = null;

	/**
	 * Set as the version of each root object this constructor builds.
	 */
	public static final short version = 0x01;

	public MonitorRSSParser(final String status) {
		this.monitorRSS = new MonitorRSSImpl();
		this.monitorRSS.setVersion(version);

		final MonitorRSSTypeImpl.MonitorTypeImpl pMonitor = new MonitorRSSTypeImpl.MonitorTypeImpl();
		pMonitor.setStatus(status);

		this.monitorRSS.setMonitor(pMonitor);
	}

	public byte[] classToXML() throws XMLException {
		try {
			// A new context is created from the model package name on every call, so no JAXB state
			// is kept between calls.
			final JAXBContext contextResult = JAXBContext
				.newInstance("com.sydenor.rss.admin.operation.monitorrss.model");

			final Marshaller marshaller = contextResult.createMarshaller();

			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(this.monitorRSS, baos);

			return baos.toByteArray();
		}
		catch (final JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
	}

	/**
	 * The cast assumes the document's root maps to MonitorRSS; any other root type fails with
	 * ClassCastException, which is not wrapped.
	 */
	public static MonitorRSS XMLToClass(final byte[] xml) throws XMLException {
		try {
			final JAXBContext context = JAXBContext
				.newInstance("com.sydenor.rss.admin.operation.monitorrss.model");

			final Unmarshaller unmarshaller = context.createUnmarshaller();

			final MonitorRSS monitorRSS_ = (MonitorRSS) unmarshaller
				.unmarshal(new ByteArrayInputStream(xml));

			return monitorRSS_;
		}
		catch (final JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
	}
}
