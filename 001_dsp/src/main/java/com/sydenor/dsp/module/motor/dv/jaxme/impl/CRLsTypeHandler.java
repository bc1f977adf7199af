package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.CRLsType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the CRL children of an CRLsType. Each child holds Base64 text that is decoded into a
 * byte array.
 */
public class CRLsTypeHandler extends JMSAXElementParser {
	/**
	 * 0 before any CRL child and 1 after the first. No other value is ever set.
	 */
	private int state;
	public boolean startElement(String pUri, String pLocalName,
                              String pQName, Attributes pAttrs)
			throws SAXException {    
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(state) {
			case 0:
				if ((pUri == null || pUri.length() == 0)  &&  "CRL".equals(pLocalName)) {
					// State only moves from 0 to 1, so any number of CRL elements is accepted.
					// Any other child returns false.
					state = 1;
					// The child's text comes back to endElement as pResult, read there as a
					// String.
					handler.addSimpleAtomicState();
					return true;
				}
              break;
			case 1:
				if ((pUri == null || pUri.length() == 0)  &&  "CRL".equals(pLocalName)) {
					state = 1;
					handler.addSimpleAtomicState();
					return true;
				}
				break;
			default:
				// Only reachable if state is changed outside this class.
				throw new IllegalStateException ("Invalid state: " + state);
		}
		return false;
	}

	public void endElement(String pUri, String pLocalName,
                         String pQName, Object pResult) throws SAXException {
		CRLsType result = (CRLsType) this.result;
		switch(state) {
			case 1:
				if (pUri == null || (pUri.length() == 0  &&  "CRL".equals(pLocalName))) {
					// A value that fails to decode is reported as a conversion event, and nothing
					// is added to the list.
					try {
						result.getCRL().add(org.bouncycastle.util.encoders.Base64.decode((String)pResult));
					} catch (Exception e) {
						getHandler().parseConversionEvent("Failed to convert value of CRL: " + pResult, e);
					}
					return;
				}
				break;
			default:
				// In state 0 no child has been started, so an end here is rejected.
				throw new IllegalStateException ("Illegal state: " + state);
		}
	}
	/**
	 * A CRLs element with no children is complete.
	 */
	public boolean isFinished() {
		// Both states count as finished, so a trailing CRL child is never required.
		switch(state) {
			case 0:
			case 1:
				return true;
			default:
				return false;
		}
  	}

}
