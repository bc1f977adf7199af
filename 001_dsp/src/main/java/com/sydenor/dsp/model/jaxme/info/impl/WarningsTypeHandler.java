/*
 * Parses a WarningsType element. startElement accepts any number of unqualified Warning children,
 * and endElement appends each one's text to the result's warning list in document order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.WarningsType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>Content handler implementation.
 * Intended for internal use by JAXB runtime implementation
 * only.</p>
 */
public class WarningsTypeHandler extends JMSAXElementParser {
	/**
	 * Is 0 before any Warning and 1 after the first; it stays at 1, so repeats are allowed.
	 */
	private int parseState;
	public WarningsTypeHandler() {}
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
		final JMUnmarshallerHandlerImpl uh = getHandler();
		switch (parseState) {
			case 1:
				if ((pURI == null  ||  pURI.length() == 0)) {
					if ("Warning".equals(pLocalName)) {
						parseState = 1;
						// Registers a simple-content state for the Warning element, so its text
						// comes back as the String _value in endElement rather than through a
						// nested parser.
						uh.addSimpleAtomicState();
						return true;
					}
				}
			break; case 0:
				if ((pURI == null  ||  pURI.length() == 0)) {
					if ("Warning".equals(pLocalName)) {
						parseState = 1;
						uh.addSimpleAtomicState();
						return true;
					}
				}
			break; default: throw new IllegalStateException("Invalid state: " + parseState);
		}
		return false;
	}
	/**
	 * State 0 means no Warning has started, and the default branch throws.
	 */
	public void endElement(String pURI, String pLocalName, String pQName, Object _value) throws SAXException {
		final WarningsType result = (WarningsType) this.result;
		switch (parseState) {
			case 1:
				if ((pURI == null  ||  (pURI.length() == 0  &&  "Warning".equals(pLocalName)))) {
					result.getWarning().add( (String) _value );
					return;
				}
			break; default: throw new IllegalStateException("Illegal state: " + parseState);
		}
	}
	/**
	 * Both states count as finished because the warning list may be empty.
	 */
	public boolean isFinished() {
		switch (parseState) {
			case 0:  case 1: 
				return true;
			default:
				return false;
		}
	}
}
