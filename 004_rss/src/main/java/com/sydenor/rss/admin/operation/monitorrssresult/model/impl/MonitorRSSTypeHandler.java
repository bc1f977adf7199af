/*
 * Parses a result root during unmarshalling. The outer handler reads the version attribute and
 * accepts one monitor child. For that child it pushes a nested MonitorTypeHandler onto the
 * unmarshaller, together with a new MonitorTypeImpl. When the child ends, the finished monitor is
 * stored on the root. The nested handler accepts any number of Component children. Each one is
 * parsed by the handler registered for Component, into an element from the same manager, and every
 * result is appended to the monitor's component list.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model.impl;

import com.sydenor.rss.admin.operation.monitorrssresult.model.Component;
import com.sydenor.rss.admin.operation.monitorrssresult.model.MonitorRSSType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MonitorRSSTypeHandler
	extends JMSAXElementParser {
	public static class MonitorTypeHandler
	    extends JMSAXElementParser {
	/**
	 * 0 before any Component, 1 after at least one; both states accept another Component in the
	 * same way.
	 */
	private int __state;
	public boolean startElement(final String pNamespaceURI, final String pLocalName,
		final String pQName, final Attributes pAttr)
		throws SAXException {
		final JMUnmarshallerHandlerImpl handler = getHandler();
		switch (__state) {
			case 0:
				if ((pNamespaceURI==null||pNamespaceURI.length()==0)
					&& "Component".equals(pLocalName)) {
					__state = 1;
					final JMManager manager = getHandler().getJMUnmarshaller()
						.getJAXBContextImpl().getManagerS(Component.class);
					final Object element = manager.getElementS();
					final JMSAXElementParser elementParser = manager.getHandler();
					// The sub-parser is bound to the new element at the current nesting level and
					// given the child's attributes before it is pushed onto the handler.
					elementParser.init(handler, element, "", "Component", handler.getLevel());
					elementParser.setAttributes(pAttr);
					handler.addElementParser(elementParser);
					return true;
				}
				return false;
			case 1:
				if ((pNamespaceURI==null||pNamespaceURI.length()==0)
					&& "Component".equals(pLocalName)) {
					__state = 1;
					final JMManager manager = getHandler().getJMUnmarshaller()
						.getJAXBContextImpl().getManagerS(Component.class);
					final Object element = manager.getElementS();
					final JMSAXElementParser elementParser = manager.getHandler();
					elementParser.init(handler, element, "", "Component", handler.getLevel());
					elementParser.setAttributes(pAttr);
					handler.addElementParser(elementParser);
					return true;
				}
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + __state);
		}
	}
	public void endElement(final String pNamespaceURI, final String pLocalName,
		final String pQName, final Object pResult)
		throws SAXException {
		final MonitorRSSType.MonitorType monitorType = (MonitorRSSType.MonitorType) result;
		switch (__state) {
			case 1:
				if (pNamespaceURI==null
					|| (pNamespaceURI.length()==0 && "Component".equals(pLocalName))) {
					// Components are appended in document order, so the list mirrors the sequence
					// of Component children.
					monitorType.getComponent().add(pResult);
				}
				return;
			default:
				throw new IllegalStateException("Illegal state: " + __state);
		}
	}
	/**
	 * A monitor with no Component children counts as finished, just as one with many does.
	 */
	public boolean isFinished() {
		switch (__state) {
			case 0:
			case 1:
				return true;
			default:
				return false;
		}
	}
	}

	private int __state;
	@Override
	public void addAttribute(String pURI, final String pLocalName,
		final String pValue)
		throws SAXException {
		// A null namespace is treated as the empty one, so a version attribute in no namespace
		// matches either way.
		if (pURI == null) { pURI = ""; }
		final MonitorRSSType monitorRSSType = (MonitorRSSType) result;
		if ("".equals(pURI) && "version".equals(pLocalName)) {
			try {
				monitorRSSType.setVersion(getHandler().getDatatypeConverter()
					.parseShort(pValue));
			} catch (final Exception e) {
				getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
			}
			return;
		}
		// Any attribute other than version is passed on to the base parser.
		super.addAttribute(pURI, pLocalName, pValue);
	}
	public boolean startElement(final String pNamespaceURI, final String pLocalName,
		final String pQName, final Attributes pAttr)
		throws SAXException {
		final JMUnmarshallerHandlerImpl handler = getHandler();
		switch (__state) {
			case 0:
				if ((pNamespaceURI==null||pNamespaceURI.length()==0)
					&& "monitor".equals(pLocalName)) {
					__state = 1;
					// The monitor object is built directly from its implementation class, as the
					// factory builds it, rather than obtained through the context.
					final Object monitorType = new MonitorRSSTypeImpl.MonitorTypeImpl();
					final JMSAXElementParser elementParser = new MonitorTypeHandler();
					elementParser.init(handler, monitorType, "", "monitor", handler.getLevel());
					elementParser.setAttributes(pAttr);
					handler.addElementParser(elementParser);
					return true;
				}
			// A child other than monitor in state 0 falls into this case and is refused; once the
			// monitor has been taken, every later child is refused too.
			case 1:
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + __state);
		}
	}
	public void endElement(final String pNamespaceURI, final String pLocalName,
		final String pQName, final Object pResult)
		throws SAXException {
		final MonitorRSSType monitorRSSType = (MonitorRSSType) result;
		switch (__state) {
			case 1:
				if (pNamespaceURI==null
					|| (pNamespaceURI.length()==0 && "monitor".equals(pLocalName))) {
					monitorRSSType.setMonitor((MonitorRSSType.MonitorType) pResult);
				}
				return;
			default:
				throw new IllegalStateException("Illegal state: " + __state);
		}
	}
	/**
	 * A root that never had a monitor child is not complete.
	 */
	public boolean isFinished() {
		switch (__state) {
			case 1:
				return true;
			default:
				return false;
		}
	}
}
