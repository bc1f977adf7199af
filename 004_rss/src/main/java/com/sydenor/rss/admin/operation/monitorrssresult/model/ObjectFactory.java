/*
 * Creates empty result model objects through the JAXMe context for the result model package, and
 * keeps a property map that is created lazily. Most create methods ask the context's manager for
 * the given interface and cast the element it returns. The monitor type is the exception: it is
 * built directly from its implementation class. The context is built once in the constructor, so a
 * failure there surfaces as a JAXBException before any create call can be made.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model;

import com.sydenor.rss.admin.operation.monitorrssresult.model.impl.MonitorRSSTypeImpl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {
	private JAXBContextImpl jaxbContext;
	private Map properties;

	public ObjectFactory() throws JAXBException {
		// The cast to JAXBContextImpl ties this factory to the JAXMe implementation; newInstance
		// also needs the manager lookups it provides.
		this.jaxbContext = (JAXBContextImpl)JAXBContext
			.newInstance("com.sydenor.rss.admin.operation.monitorrssresult.model");
	}

	public Object newInstance(final Class pElementInterface) throws JAXBException {
		return this.jaxbContext
			.getManager(pElementInterface).getElementJ();
	}

	/**
	 * Returns null both when no property has ever been set and when the name is absent.
	 */
	public Object getProperty(final String pName) {
		if (this.properties == null) {
			return null;
		}
		return this.properties.get(pName);
	}

	public void setProperty(final String pName, final Object pValue) {
		if (this.properties == null) {
			this.properties = new HashMap();
		}
		this.properties.put(pName, pValue);
	}

	public MonitorRSS createMonitorRSS() throws JAXBException {
		return (MonitorRSS) newInstance(MonitorRSS.class);
	}

	public MonitorRSSType createMonitorRSSType() throws JAXBException {
		return (MonitorRSSType) newInstance(MonitorRSSType.class);
	}

	public MonitorRSSType.MonitorType createMonitorRSSTypeMonitorType() throws JAXBException {
		// Never asks the context, so this call cannot actually throw its declared JAXBException.
		return new MonitorRSSTypeImpl.MonitorTypeImpl();
	}

	public Component createComponent() throws JAXBException {
		return (Component) newInstance(Component.class);
	}

	public ComponentType createComponentType() throws JAXBException {
		return (ComponentType) newInstance(ComponentType.class);
	}
}
