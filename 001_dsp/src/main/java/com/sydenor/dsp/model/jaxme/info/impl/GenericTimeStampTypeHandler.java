/*
 * Rebuilds a GenericTimeStampType from SAX events, the inverse of the matching driver.
 * addAttribute maps each unqualified attribute name onto a setter, converts the two millisecond
 * attributes with the datatype converter, and hands any other attribute to the superclass.
 * startElement accepts one optional Errors child by delegating it to the ErrorsType parser, and
 * endElement stores the object that parser returns. The state field tracks whether that child has
 * been seen.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.GenericTimeStampType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GenericTimeStampTypeHandler extends JMSAXElementParser {
	/**
	 * 0 until an Errors child starts, then 1.
	 */
	private int state;

	public void addAttribute(String pURI, String pLocalName, String pValue)
			throws SAXException {
		// Normalising null to "" lets both null and empty namespaces match the unqualified names
		// below.
		if (pURI == null) {
			pURI = "";
		}
		final GenericTimeStampType result = (GenericTimeStampType) super.result;
		if ("".equals(pURI)) {
			if ("Date".equals(pLocalName)) {
				result.setDate(pValue);
				return;
			} else if ("DateMilis".equals(pLocalName)) {
				try {
					result.setDateMilis(getHandler().getDatatypeConverter().parseLong(pValue));
				} catch (Exception e) {
					getHandler().parseConversionEvent("Failed to convert value of @DateMilis: " + pValue, e);
				}
				return;
			} else if ("RequestDateReference".equals(pLocalName)) {
				result.setRequestDateReference(pValue);
				return;
			} else if ("RequestDateReferenceMilis".equals(pLocalName)) {
				try {
					result.setRequestDateReferenceMilis(getHandler().getDatatypeConverter().parseLong(pValue));
				} catch (Exception e) {
					// Same handling as DateMilis: the failure is reported and the field is left
					// unchanged.
					getHandler().parseConversionEvent("Failed to convert value of @RequestDateReferenceMilis: " + pValue, e);
				}
				return;
			} else if ("SHA1FingerPrint".equals(pLocalName)) {
				result.setSHA1FingerPrint(pValue);
				return;
			} else if ("SubjectDN".equals(pLocalName)) {
				result.setSubjectDN(pValue);
				return;
			} else if ("SignatureValue".equals(pLocalName)) {
				result.setSignatureValue(pValue);
				return;
			}
		}
		// Names outside the empty namespace, or not listed above, fall through to the base parser.
		super.addAttribute(pURI, pLocalName, pValue);
	}
	
	public boolean startElement(String pURI, String pLocalName, String pQName,
			Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (state) {
			case 0:
				if (pURI == null  ||  pURI.length() == 0) {
					if ("Errors".equals(pLocalName)) {
						state = 1;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ErrorsType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "Errors", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					}
				}
				break;
			// Once Errors has been read, any further child start returns false, so a second Errors
			// is not accepted here.
			case 1:
				break;
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
		return false;
	}

	public void endElement(String pURI, String pLocalName, String pQName,
			Object pResult) throws SAXException {
		final GenericTimeStampType result = (GenericTimeStampType) super.result;
		switch (state) {
			case 1:
				// In state 1 the finished ErrorsType object replaces the errors field; a closing
				// event in state 0 throws.
				if (pURI == null  ||  (pURI.length() == 0  &&  "Errors".equals(pLocalName))) {
					result.setErrors((ErrorsType) pResult);
					return;
				}
				break;
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}
	}

	/**
	 * Errors is optional, so both states are complete.
	 */
	public boolean isFinished() {
		switch (state) {
			case 0:
			case 1:
				return true;
			default:
				return false;
		}
	}
}
