/*
 * Unmarshals a CertificateType bean from SAX events. addAttribute converts the date attributes,
 * the boolean flags and the plain string attributes onto the bean. startElement hands
 * certificate_data and each sfda child to parsers taken from the JAXB context, and endElement
 * stores what those parsers built. The state field enforces the order: certificate_data first,
 * then one or more sfda elements.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateDataType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaType;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.apache.ws.jaxme.impl.JMUnmarshallerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CertificateTypeHandler extends JMSAXElementParser {
	/**
	 * 0 before any child, 1 after certificate_data, 2 once at least one sfda has started.
	 */
	private int state;

	public CertificateTypeHandler() {

	}

	// attributes
	public void addAttribute(String pURI, String pLocalName, String pValue)
			throws SAXException {
		if (pURI == null) {
			pURI = "";
		}
		CertificateType bean = (CertificateType) result;
		if ("".equals(pURI)) {
			if ("date_start".equals(pLocalName)) {
				try {
					// The value is parsed from position zero with the unmarshaller's dateTime
					// format. parseObject returns null on failure, and the message then quotes the
					// rest of the string from the reported error index onward.
					String s = pValue;
					ParsePosition pp = new ParsePosition(0);
					Object o = ((JMUnmarshallerImpl) getHandler()
							.getJMUnmarshaller()).getDateTimeFormat()
							.parseObject(s, pp);
					if (o == null) {
						throw new IllegalArgumentException(
								"Failed to parse dateTime " + s + " at: "
										+ s.substring(pp.getErrorIndex()));
					}
					Calendar c;
					// The format may yield a Calendar directly or a Date. A Date is wrapped in a
					// Calendar of the default time zone and locale.
					if (o instanceof Calendar) {
						c = (Calendar) o;
					} else {
						c = Calendar.getInstance();
						c.setTime((Date) o);
					}
					bean.setDateStart(c);
				} catch (Exception e) {
					getHandler().parseConversionEvent(
							"Failed to convert value of @date_start: "
									+ pValue, e);
				}
				return;
			}
			// Same conversion as for date_start, applied to date_end.
			if ("date_end".equals(pLocalName)) {
				try {
					String s = pValue;
					ParsePosition pp = new ParsePosition(0);
					Object o = ((JMUnmarshallerImpl) getHandler()
							.getJMUnmarshaller()).getDateTimeFormat()
							.parseObject(s, pp);
					if (o == null) {
						throw new IllegalArgumentException(
								"Failed to parse dateTime " + s + " at: "
										+ s.substring(pp.getErrorIndex()));
					}
					Calendar c;
					if (o instanceof Calendar) {
						c = (Calendar) o;
					} else {
						c = Calendar.getInstance();
						c.setTime((Date) o);
					}
					bean.setDateEnd(c);
				} catch (Exception e) {
					getHandler().parseConversionEvent(
							"Failed to convert value of @date_end: " + pValue,
							e);
				}
				return;
			}
			// The flag text is converted to a boolean by the handler's datatype converter.
			if ("sfda_required".equals(pLocalName)) {
				bean.setSfdaRequired(getHandler().getDatatypeConverter()
						.parseBoolean(pValue));
				 return;
			}
			if ("pin_required".equals(pLocalName)) {
				bean.setPinRequired(getHandler().getDatatypeConverter().parseBoolean(pValue));
				 return;
			}
			if ("generated".equals(pLocalName)) {
				 bean.setGenerated( pValue );
				 return;
			}
			if ("certificate_state".equals(pLocalName)) {
				 bean.setCertificateState( pValue );
				 return;
			}
		}
		// Attributes not matched above, including any in a non-empty namespace, go to the base
		// parser.
		super.addAttribute(pURI, pLocalName, pValue);
	}

	// chields
	public boolean startElement(String pNamespaceURI, String pLocalName,
			String pQName, Attributes pAttr) throws SAXException {
		// Child elements are not parsed here. A sub-parser for the child type is fetched from the
		// JAXB context and initialised with a new element object, the current nesting level and
		// the child's attributes. It is then pushed onto the handler, so it receives the events
		// that follow.
		JMUnmarshallerHandlerImpl handler = (JMUnmarshallerHandlerImpl) getHandler();
		switch (state) {
		case 0: {
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
					&& "certificate_data".equals(pLocalName)) {
				state = 1;
				JMManager manager = getHandler().getJMUnmarshaller()
						.getJAXBContextImpl().getManagerS(
								CertificateDataType.class);
				Object element = manager.getElementS();
				JMSAXElementParser parser = manager.getHandler();
				parser.init(handler, element, "", "certificate_data", handler
						.getLevel());
				parser.setAttributes(pAttr);
				handler.addElementParser(parser);
				return true;
			}
		}
			break;
		// After certificate_data only sfda is accepted, so certificate_data must come before any
		// sfda.
		case 1: {
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
					&& "sfda".equals(pLocalName)) {
				state = 2;
				JMManager manager = getHandler().getJMUnmarshaller()
						.getJAXBContextImpl().getManagerS(SfdaType.class);
				Object element = manager.getElementS();
				JMSAXElementParser parser = manager.getHandler();
				parser.init(handler, element, "", "sfda", handler.getLevel());
				parser.setAttributes(pAttr);
				handler.addElementParser(parser);
				return true;
			}
		}
			break;
		// State 2 stays at 2, so any number of further sfda elements is accepted.
		case 2: {
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
					&& "sfda".equals(pLocalName)) {
				state = 2;
				JMManager manager = getHandler().getJMUnmarshaller()
						.getJAXBContextImpl().getManagerS(SfdaType.class);
				Object element = manager.getElementS();
				JMSAXElementParser parser = manager.getHandler();
				parser.init(handler, element, "", "sfda", handler.getLevel());
				parser.setAttributes(pAttr);
				handler.addElementParser(parser);
				return true;
			}
		}
			break;
		default:
			throw new IllegalStateException("Invalid state: " + state);
		}
		return false;
	}

	public void endElement(String pNamespaceURI, String pLocalName,
			String pQName, Object pResult) throws SAXException {
		// pResult is the object built by the sub-parser pushed in startElement. In state 2 it is
		// appended to the list, so sfda entries keep document order.
		CertificateType bean = (CertificateType) result;
		switch (state) {
		case 1: {
			if (pNamespaceURI == null || (pNamespaceURI.length() == 0
					&& "certificate_data".equals(pLocalName))) {
				bean.setCertificateData((CertificateDataType) pResult);
				return;
			}
		}
			break;
		case 2: {
			if (pNamespaceURI == null || (pNamespaceURI.length() == 0
					&& "sfda".equals(pLocalName))) {
				bean.getSfda().add(pResult);
				return;
			}
		}
			break;
		default:
			throw new IllegalStateException("Illegal state: " + state);
		}
	}

	/**
	 * Completion requires certificate_data; sfda entries are optional.
	 */
	public boolean isFinished() {
		switch (state) {
		case 1:
		case 2:
			return true;
		}
		return false;
	}

}
