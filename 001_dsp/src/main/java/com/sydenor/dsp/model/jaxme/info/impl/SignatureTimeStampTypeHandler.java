/*
 * Unmarshals a time-stamp element into SignatureTimeStampType as a JaxMe SAX element parser.
 * Unqualified attributes are copied onto the object, and the two millisecond attributes are
 * converted to long. An optional single Errors child is parsed by a nested parser that
 * startElement pushes and endElement stores, and the state field links those two calls. It reads
 * the names that SignatureTimeStampTypeDriver writes.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.SignatureTimeStampType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SignatureTimeStampTypeHandler extends JMSAXElementParser {
	/**
	 * 0 until an Errors child starts, then 1. Because case 1 accepts nothing, a second Errors or
	 * any other child makes startElement return false.
	 */
	private int state;

	public void addAttribute(String pNamespaceURI, String pLocalName,
			String pValue) throws SAXException {
		String namespaceURI;
		if (pNamespaceURI == null) {
			namespaceURI = "";
		} else {
			namespaceURI = pNamespaceURI;
		}
		SignatureTimeStampType o = (SignatureTimeStampType) result;
		if ("".equals(namespaceURI)) {
			if ("Date".equals(pLocalName)) {
				o.setDate(pValue);
				return;
			}
			if ("DateMilis".equals(pLocalName)) {
				// A malformed number such as "12a" does not abort parsing. The exception goes to
				// the handler as a conversion event, the setter is skipped, and the property keeps
				// its previous value.
				try {
					o.setDateMilis(getHandler().
					                 getDatatypeConverter().parseLong(pValue));
				} catch (Exception e) {
					getHandler().
					 parseConversionEvent("Failed to convert value of @"
					                      + "DateMilis: " + pValue, e);
				}
				return;
			}
			if ("RequestDateReference".equals(pLocalName)) {
				o.setRequestDateReference(pValue);
				return;
			}
			// Uses the same conversion and error reporting as DateMilis.
			if ("RequestDateReferenceMilis".equals(pLocalName)) {
				try {
					o.setRequestDateReferenceMilis(
					                 getHandler().getDatatypeConverter().parseLong(pValue));
				} catch (Exception e) {
					getHandler().
					 parseConversionEvent("Failed to convert value of @"
					                      + "RequestDateReferenceMilis: "
					                      + pValue, e);
				}
				return;
			}
			if ("SHA1FingerPrint".equals(pLocalName)) {
				o.setSHA1FingerPrint(pValue);
				return;
			}
			if ("SubjectDN".equals(pLocalName)) {
				o.setSubjectDN(pValue);
				return;
			}
			if ("SignatureValue".equals(pLocalName)) {
				o.setSignatureValue(pValue);
				return;
			}
		}
		// Unknown or namespaced attributes go to the inherited handling.
		super.addAttribute(namespaceURI, pLocalName, pValue);
	}

	public boolean startElement(String pNamespaceURI, String pLocalName,
			String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (state) {
			case 0: {
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "Errors".equals(pLocalName)) {
					// Set before the nested parser is pushed, so endElement knows the closing
					// child is Errors.
					state = 1;
					JMManager mgr = getHandler().
					                  getJMUnmarshaller().getJAXBContextImpl().
					                  getManagerS( ErrorsType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "Errors",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				return false;
			}
			case 1: {
				return false;
			}
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
	}

	public void endElement(String pNamespaceURI, String pLocalName,
			String pQName, Object pResult) throws SAXException {
		SignatureTimeStampType o = (SignatureTimeStampType) result;
		switch (state) {
			case 1: {
				if (pNamespaceURI == null || (pNamespaceURI.length() == 0
						&& "Errors".equals(pLocalName))) {
					o.setErrors((ErrorsType) pResult);
					return;
				}
				return;
			}
			// Reaching endElement in state 0 throws, since no child has been accepted yet.
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}
	}

	/**
	 * Both states count as finished, because Errors is optional.
	 */
	public boolean isFinished() {
		switch (state) {
			case 0:
				return true;
			case 1:
				return true;
			default:
				return false;
		}
	}
}
