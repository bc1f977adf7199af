/*
 * Parses the children of a component element during unmarshalling, filling a component object
 * field by field. startElement advances a state counter that demands name, then available, then
 * info, each in no namespace. Each accepted child is pushed as a simple text state. endElement
 * then stores the text of the child that matches the current state. isFinished reports completion
 * only once info has been accepted.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model.impl;

import com.sydenor.rss.admin.operation.monitorrssresult.model.ComponentType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ComponentTypeHandler
	extends JMSAXElementParser {
	/**
	 * 0 before any child, 1 after name, 2 after available, 3 after info.
	 */
	private int __state;
	public boolean startElement(final String pNamespaceURI, final String pLocalName,
		final String pQName, final Attributes pAttr)
		throws SAXException {
		final JMUnmarshallerHandlerImpl handler = getHandler();
		switch (__state) {
			case 0:
				// Only name is accepted first; any other child here is refused by returning false.
				if ((pNamespaceURI==null||pNamespaceURI.length()==0)
					&& "name".equals(pLocalName)) {
					__state = 1;
					handler.addSimpleAtomicState();
					return true;
				}
				return false;
			case 1:
				if ((pNamespaceURI==null||pNamespaceURI.length()==0)
					&& "available".equals(pLocalName)) {
					__state = 2;
					handler.addSimpleAtomicState();
					return true;
				}
				return false;
			case 2:
				if ((pNamespaceURI==null||pNamespaceURI.length()==0)
					&& "info".equals(pLocalName)) {
					__state = 3;
					handler.addSimpleAtomicState();
					return true;
				}
			// In state 2 a child other than info falls into this case and is refused; after info,
			// no further child is accepted.
			case 3:
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + __state);
		}
	}
	public void endElement(final String pNamespaceURI, final String pLocalName,
		final String pQName, final Object pResult)
		throws SAXException {
		final ComponentType componentType = (ComponentType) result;
		switch (__state) {
			case 1:
				if (pNamespaceURI==null
					|| (pNamespaceURI.length()==0 && "name".equals(pLocalName))) {
					componentType.setName((String) pResult);
				}
				return;
			case 2:
				if (pNamespaceURI==null
					|| (pNamespaceURI.length()==0 && "available".equals(pLocalName))) {
					// The child's text is converted by the datatype converter, so "true" becomes
					// true.
					componentType.setAvailable( getHandler().getDatatypeConverter()
					.parseBoolean( (String) pResult ));
				}
				return;
			case 3:
				if (pNamespaceURI==null
					|| (pNamespaceURI.length()==0 && "info".equals(pLocalName))) {
					componentType.setInfo((String) pResult);
				}
				return;
			default:
				throw new IllegalStateException("Illegal state: " + __state);
		}
	}
	/**
	 * Only state 3, reached after info, counts as complete.
	 */
	public boolean isFinished() {
		switch (__state) {
			case 3:
				return true;
			default:
				return false;
		}
	}
}
