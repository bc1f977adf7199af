/*
 * Creates model objects through a JAXMe context built for this package, and keeps a small map of
 * named properties. Each create method passes an interface class to newInstance. newInstance asks
 * the context for that interface's manager, which builds the element, and the create method casts
 * the result back to the interface.
 */
package com.sydenor.rss.remote.operation.operationerror.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class ObjectFactory {
	/**
	 * Concrete JAXMe context; the constructor's cast fails with ClassCastException if the
	 * configured JAXB provider is a different one.
	 */
	private org.apache.ws.jaxme.impl.JAXBContextImpl jaxbContext;
	/**
	 * Created on the first setProperty call, so it stays null until then.
	 */
	private Map properties;

	public ObjectFactory() throws JAXBException {
		jaxbContext = (org.apache.ws.jaxme.impl.JAXBContextImpl) JAXBContext.newInstance("com.sydenor.rss.remote.operation.operationerror.model");
	}
	public Object newInstance(Class pElementInterface) throws JAXBException {
		return jaxbContext.getManager(pElementInterface).getElementJ();
	}
	public Object getProperty(String pName) {
		// No property has been set yet, so every name reads as null.
		if (properties == null) {
			return null;
		}
		return properties.get(pName);
	}
	public void setProperty(String pName, Object pValue) {
		if (properties == null) {
			properties = new HashMap();
		}
		properties.put(pName, pValue);
	}
	public com.sydenor.rss.remote.operation.operationerror.model.OperationError createOperationError() throws JAXBException {
		return (com.sydenor.rss.remote.operation.operationerror.model.OperationError) newInstance(com.sydenor.rss.remote.operation.operationerror.model.OperationError.class);
	}
	public com.sydenor.rss.remote.operation.operationerror.model.OperationErrorType createOperationErrorType() throws JAXBException {
		return (com.sydenor.rss.remote.operation.operationerror.model.OperationErrorType) newInstance(com.sydenor.rss.remote.operation.operationerror.model.OperationErrorType.class);
	}
	public com.sydenor.rss.remote.operation.operationerror.model.Error createError() throws JAXBException {
		return (com.sydenor.rss.remote.operation.operationerror.model.Error) newInstance(com.sydenor.rss.remote.operation.operationerror.model.Error.class);
	}
	public com.sydenor.rss.remote.operation.operationerror.model.ErrorType createErrorType() throws JAXBException {
		return (com.sydenor.rss.remote.operation.operationerror.model.ErrorType) newInstance(com.sydenor.rss.remote.operation.operationerror.model.ErrorType.class);
	}
}
