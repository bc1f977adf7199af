/*
 * Builds a MonitorRSS result from an array of component data and converts it to and from XML bytes
 * through JAXB. The constructor copies each entry's availability, info and name into a new
 * component and attaches the filled monitor to a MonitorRSSImpl stamped with version 1. classToXML
 * marshals that held object. The static XMLToClass unmarshals bytes into a new MonitorRSS without
 * using any instance. Both conversion methods build a fresh JAXB context on every call and wrap
 * any JAXBException in XMLException, passing on its error code.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.parser;

import com.sydenor.rss.admin.operation.monitorrssresult.model.MonitorRSS;
import com.sydenor.rss.admin.operation.monitorrssresult.model.impl.ComponentTypeImpl;
import com.sydenor.rss.admin.operation.monitorrssresult.model.impl.MonitorRSSImpl;
import com.sydenor.rss.admin.operation.monitorrssresult.model.impl.MonitorRSSTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class MonitorRSSResultParser {

	private MonitorRSS monitorRSS = null;
	public static final short version = 1;
	
	/**
	 * A null array fails with NullPointerException at the loop, while an empty array yields a
	 * monitor with no components.
	 */
	public MonitorRSSResultParser(ComponentData[] pComponentData) {
		monitorRSS = new MonitorRSSImpl();
		monitorRSS.setVersion(version);
		MonitorRSSTypeImpl.MonitorTypeImpl pMonitor = new MonitorRSSTypeImpl.MonitorTypeImpl();
		// The components are added through the list returned by getComponent, and pMonitor is
		// attached to the result only after the loop.
		List lista = pMonitor.getComponent();
		for (int i = 0; i < pComponentData.length; i++) {
			ComponentTypeImpl componente = new ComponentTypeImpl();
			componente.setAvailable(pComponentData[i].isAvailable());
			componente.setInfo(pComponentData[i].getInfo());
			componente.setName(pComponentData[i].getName());
			lista.add(componente);			
		}
		monitorRSS.setMonitor(pMonitor);
	}

	public byte [] classToXML() throws XMLException {
		try {
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.admin.operation.monitorrssresult.model");
			
			Marshaller marshaller = contextResult.createMarshaller();
	
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(monitorRSS, baos);
			return baos.toByteArray();
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
	}
	
	public static MonitorRSS XMLToClass (byte [] xml) throws XMLException {
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.admin.operation.monitorrssresult.model");
			
			Unmarshaller unmarshaller = context.createUnmarshaller();

			return (MonitorRSS)unmarshaller.unmarshal(new ByteArrayInputStream(xml));
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
	}
}
