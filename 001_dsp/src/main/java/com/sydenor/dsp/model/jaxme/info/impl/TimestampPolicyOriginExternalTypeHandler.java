/*
 * Unmarshals a TimestampPolicyOriginExternalType whose only accepted child is a single url_request
 * text element in no namespace, whose string value is stored through setUrlRequest.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginExternalType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TimestampPolicyOriginExternalTypeHandler extends
		JMSAXElementParser {
	private int state;

	public boolean startElement(String pUri, String pLocalName, String pQName,
			Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (state) {
			case 0:
				if ((pUri == null || pUri.length() == 0)
						&& "url_request".equals(pLocalName)) {
					state = 1;
					// No nested parser is used for this text child; the value arrives as the
					// String result in endElement.
					handler.addSimpleAtomicState();
                    return true;

				}
				return false;
			// A second url_request, or any other element, returns false.
			case 1:
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
	}

	public void endElement(String pURI, String pLocalName, String pQName,
			Object pResult) throws SAXException {
		TimestampPolicyOriginExternalType result = (TimestampPolicyOriginExternalType) this.result;

		switch (state) {
			case 1:
				if (pURI == null
						|| (pURI.length() == 0 && "url_request".equals(pLocalName))) {
					result.setUrlRequest((String) pResult);
					return;
				}
				break;
			default:
				// State 0 has no child that could end, so an end event here throws.
				throw new IllegalStateException("Illegal state: " + state);
		}
	}

	/**
	 * Only state 1 counts as finished, so url_request is required: an element that lacks it stays
	 * unfinished in state 0.
	 */
	public boolean isFinished() {
		switch (state) {
			case 1:
				return true;
			default:
				return false;
		}
	}
}
