/*
 * Parses a VerificationResultType element during JaxMe unmarshalling. addAttribute copies the
 * attributes onto the result object, while startElement and endElement walk a small state machine
 * over the three optional children. parseState records the last child started, so children are
 * accepted only in the order Errors, Warnings, SignedReferences and at most once each.
 * startElement hands each child to its own type's parser, and endElement later stores the object
 * that parser built.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.SignedReferencesType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;
import com.sydenor.dsp.model.jaxme.info.WarningsType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>Content handler implementation.
 * Intended for internal use by JAXB runtime implementation
 * only.</p>
 */
public class VerificationResultTypeHandler extends JMSAXElementParser {
	/**
	 * Holds 0 until the first child starts, then 1, 2 or 3 for Errors, Warnings or
	 * SignedReferences; it only increases, which keeps the order and stops a child from repeating.
	 */
	private int parseState;
	public VerificationResultTypeHandler() {}
	public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
		// A null namespace is treated as the empty one, so only unqualified names are matched
		// below; any other name or namespace goes to the superclass.
		if (pURI == null) { pURI = ""; }
		final VerificationResultType result = (VerificationResultType) this.result;
		if ("".equals(pURI)) {
			if ("DocumentType".equals(pLocalName)) {
				result.setDocumentType(pValue);
				return;
			}
			if ("VerificationDate".equals(pLocalName)) {
				result.setVerificationDate(pValue);
				return;
			}
			if ("VerificationStatus".equals(pLocalName)) {
				result.setVerificationStatus(pValue);
				return;
			}
			if ("DistributedVerification".equals(pLocalName)) {
				// The text is parsed through the runtime's datatype converter, the counterpart of
				// printBoolean in the driver.
				result.setDistributedVerification(getHandler().getDatatypeConverter().parseBoolean(pValue));
				return;
			}
			if ("DistributedVerificationStatus".equals(pLocalName)) {
				result.setDistributedVerificationStatus(pValue);
				return;
			}
		}
		super.addAttribute(pURI, pLocalName, pValue);
	}
	/**
	 * Returns true when the element is an accepted child and a nested parser has been pushed,
	 * false otherwise. Example: after Errors (state 1), Warnings moves to state 2, but a second
	 * Errors is not listed in case 1 and yields false. In state 3 nothing more is accepted.
	 */
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
		final JMUnmarshallerHandlerImpl uh = getHandler();
		switch (parseState) {
			case 1:
				if ((pURI == null  ||  pURI.length() == 0)) {
					if ("Warnings".equals(pLocalName)) {
						parseState = 2;
						// The manager for the child interface supplies a new child object and its
						// parser; the parser is set up at the current nesting level with the
						// child's attributes and pushed on the handler, which routes the child's
						// events to it until the child ends.
						final JMManager jmm = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(WarningsType.class);
						Object o = jmm.getElementS();
						final JMSAXElementParser ph = jmm.getHandler();
						ph.init(uh, o, "", "Warnings", uh.getLevel());
						ph.setAttributes(pAttrs);
						uh.addElementParser(ph);
						return true;
					}
				}
				if ((pURI == null  ||  pURI.length() == 0)) {
					if ("SignedReferences".equals(pLocalName)) {
						parseState = 3;
						final JMManager jmm = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SignedReferencesType.class);
						Object o = jmm.getElementS();
						final JMSAXElementParser ph = jmm.getHandler();
						ph.init(uh, o, "", "SignedReferences", uh.getLevel());
						ph.setAttributes(pAttrs);
						uh.addElementParser(ph);
						return true;
					}
				}
			// This break ends case 1; without it control would fall into the state-0 checks and
			// accept a second Errors element.
			break; case 0:
				if ((pURI == null  ||  pURI.length() == 0)) {
					if ("Errors".equals(pLocalName)) {
						parseState = 1;
						final JMManager jmm = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ErrorsType.class);
						Object o = jmm.getElementS();
						final JMSAXElementParser ph = jmm.getHandler();
						ph.init(uh, o, "", "Errors", uh.getLevel());
						ph.setAttributes(pAttrs);
						uh.addElementParser(ph);
						return true;
					}
				}
				if ((pURI == null  ||  pURI.length() == 0)) {
					if ("Warnings".equals(pLocalName)) {
						parseState = 2;
						final JMManager jmm = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(WarningsType.class);
						Object o = jmm.getElementS();
						final JMSAXElementParser ph = jmm.getHandler();
						ph.init(uh, o, "", "Warnings", uh.getLevel());
						ph.setAttributes(pAttrs);
						uh.addElementParser(ph);
						return true;
					}
				}
				if ((pURI == null  ||  pURI.length() == 0)) {
					if ("SignedReferences".equals(pLocalName)) {
						parseState = 3;
						final JMManager jmm = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SignedReferencesType.class);
						Object o = jmm.getElementS();
						final JMSAXElementParser ph = jmm.getHandler();
						ph.init(uh, o, "", "SignedReferences", uh.getLevel());
						ph.setAttributes(pAttrs);
						uh.addElementParser(ph);
						return true;
					}
				}
			break; case 2:
				if ((pURI == null  ||  pURI.length() == 0)) {
					if ("SignedReferences".equals(pLocalName)) {
						parseState = 3;
						final JMManager jmm = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SignedReferencesType.class);
						Object o = jmm.getElementS();
						final JMSAXElementParser ph = jmm.getHandler();
						ph.init(uh, o, "", "SignedReferences", uh.getLevel());
						ph.setAttributes(pAttrs);
						uh.addElementParser(ph);
						return true;
					}
				}
			break; case 3:
			break; default: throw new IllegalStateException("Invalid state: " + parseState);
		}
		return false;
	}
	/**
	 * Called when a nested child parser finishes, with _value the object it built; parseState
	 * still names that child because startElement set it, so the matching setter stores the value.
	 * In state 0 no child has started and the default branch throws.
	 */
	public void endElement(String pURI, String pLocalName, String pQName, Object _value) throws SAXException {
		final VerificationResultType result = (VerificationResultType) this.result;
		switch (parseState) {
			case 3:
				if ((pURI == null  ||  (pURI.length() == 0  &&  "SignedReferences".equals(pLocalName)))) {
					result.setSignedReferences((SignedReferencesType) _value);
					return;
				}
			break; case 2:
				if ((pURI == null  ||  (pURI.length() == 0  &&  "Warnings".equals(pLocalName)))) {
					result.setWarnings((WarningsType) _value);
					return;
				}
			break; case 1:
				if ((pURI == null  ||  (pURI.length() == 0  &&  "Errors".equals(pLocalName)))) {
					result.setErrors((ErrorsType) _value);
					return;
				}
			break; default: throw new IllegalStateException("Illegal state: " + parseState);
		}
	}
	/**
	 * Every valid state counts as finished because all three children are optional; an element
	 * with no children ends in state 0 and is complete.
	 */
	public boolean isFinished() {
		switch (parseState) {
			case 0:  case 1:  case 2:  case 3: 
				return true;
			default:
				return false;
		}
	}
}
