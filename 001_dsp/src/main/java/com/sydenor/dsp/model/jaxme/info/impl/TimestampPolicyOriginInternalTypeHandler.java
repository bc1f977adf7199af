/*
 * Unmarshals a TimestampPolicyOriginInternalType from SAX events as a fixed two-step sequence: a
 * credential child, then a digest_algorithm child, both in no namespace. startElement advances a
 * state counter. For credential it hands the subtree to the CredentialType parser taken from the
 * JAXB context; for digest_algorithm it asks the unmarshaller handler to collect simple text.
 * endElement then stores each finished value on the result object, choosing the setter by the
 * current state.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginInternalType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TimestampPolicyOriginInternalTypeHandler extends JMSAXElementParser  {
	/**
	 * Position in the sequence: 0 nothing read, 1 credential started, 2 digest_algorithm started;
	 * any other value makes startElement and endElement throw.
	 */
	private int state;

	public TimestampPolicyOriginInternalTypeHandler() {
	}
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(state) {
			case 0:
				if ((pURI == null || pURI.length() == 0)  &&  "credential".equals(pLocalName)) {
					state = 1;
					// The credential subtree goes to the parser registered for CredentialType,
					// initialized at the current nesting level with this element's attributes, so
					// it builds the CredentialType object that endElement later receives as
					// pResult.
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CredentialType.class);
					Object cl = manager.getElementS();
					JMSAXElementParser parser = manager.getHandler();
					parser.init(handler, cl, "", "credential", handler.getLevel());
					parser.setAttributes(pAttributes);
					handler.addElementParser(parser);
					return true;
				}
				break;
			case 1:
				if ((pURI == null || pURI.length() == 0)  &&  "digest_algorithm".equals(pLocalName)) {
					state = 2;
					// The text of digest_algorithm is collected by the handler and comes back as
					// the String pResult in endElement while state is 2.
					handler.addSimpleAtomicState();
					return true;
				}
				break;
			case 2:
				// Once the digest algorithm has been read, no further child is accepted and
				// startElement returns false.
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
		return false;
	}
	public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws SAXException {
		TimestampPolicyOriginInternalType result = (TimestampPolicyOriginInternalType) this.result;
		switch (state) {
			case 1:
				if (pURI == null || (pURI.length() == 0  &&  "credential".equals(pLocalName))) {
					result.setCredential((CredentialType) pResult);
					return;
				}
				break;
			case 2:
				if (pURI == null || (pURI.length() == 0  &&  "digest_algorithm".equals(pLocalName))) {
					result.setDigestAlgorithm((String) pResult);
					return;
				}
				break;
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}		
	}
	/**
	 * States 1 and 2 both count as finished, so a missing digest_algorithm still completes the
	 * element while a missing credential does not.
	 */
	public boolean isFinished() {
		switch (state) {
			case 1:
			case 2:
				return true;
			default:
				return false;
		}
	}
}
