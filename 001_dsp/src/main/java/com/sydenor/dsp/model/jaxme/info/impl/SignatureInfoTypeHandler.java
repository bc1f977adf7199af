/*
 * Unmarshals an XML element into the SignatureInfoType held in the inherited result field, as a
 * SAX element parser driven by the JaxMe unmarshaller handler. Unqualified attributes are copied
 * onto the object in addAttribute, and only DistributedVerification is converted, to a boolean.
 * The child elements VerificationResult, VerificationDetail and SignerRole are accepted in that
 * order, each at most once, and each may be skipped. startElement creates and pushes a nested
 * parser for a child and advances the state counter. endElement later uses that same counter to
 * pick the setter for the nested parser's result. Attributes that are namespaced or have unknown
 * names are passed to the superclass.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;
import com.sydenor.dsp.model.jaxme.info.SignerRoleType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SignatureInfoTypeHandler extends JMSAXElementParser {
	/**
	 * Position in the child sequence: 0 before any child, 1 after VerificationResult, 2 after
	 * VerificationDetail, 3 after SignerRole. The value only grows, so a child seen after a later
	 * one is rejected by startElement returning false.
	 */
	private int state;

	public void addAttribute(String pNamespaceURI, String pLocalName,
			String pValue) throws SAXException {
		String namespaceURI;
		// A null namespace is treated as the empty one, so the checks below and the fallback to
		// the superclass see the same value.
		if (pNamespaceURI == null) {
			namespaceURI = "";
		} else {
			namespaceURI = pNamespaceURI;
		}
		SignatureInfoType o = (SignatureInfoType) result;
		// Only unqualified attributes map to properties; a namespaced attribute with a matching
		// local name still falls through to super.
		if ("".equals(namespaceURI)) {
			if ("AuthorityKeyIdentifier".equals(pLocalName)) {
				o.setAuthorityKeyIdentifier(pValue);
				return;
			}
			if ("KeyUsage".equals(pLocalName)) {
				o.setKeyUsage(pValue);
				return;
			}
			if ("IdSignature".equals(pLocalName)) {
				o.setIdSignature(pValue);
				return;
			}
			if ("IssuerDN".equals(pLocalName)) {
				o.setIssuerDN(pValue);
				return;
			}
			if ("NotAfter".equals(pLocalName)) {
				o.setNotAfter(pValue);
				return;
			}
			if ("NotBefore".equals(pLocalName)) {
				o.setNotBefore(pValue);
				return;
			}
			if ("SHA1FingerPrint".equals(pLocalName)) {
				o.setSHA1FingerPrint(pValue);
				return;
			}
			if ("SerialNumber".equals(pLocalName)) {
				o.setSerialNumber(pValue);
				return;
			}
			if ("SubjectDN".equals(pLocalName)) {
				o.setSubjectDN(pValue);
				return;
			}
			if ("SigningTime".equals(pLocalName)) {
				o.setSigningTime(pValue);
				return;
			}
			if ("ClaimedRole".equals(pLocalName)) {
				o.setClaimedRole(pValue);
				return;
			}
			if ("DistributedVerification".equals(pLocalName)) {
				// This is the only attribute converted rather than stored as text; the handler's
				// datatype converter parses it, so for example "true" sets the flag.
				o.setDistributedVerification(getHandler().getDatatypeConverter().parseBoolean(pValue));
				return;
			}
			if ("DistributedVerificationStatus".equals(pLocalName)) {
				o.setDistributedVerificationStatus(pValue);
				return;
			}
			if ("SignatureValue".equals(pLocalName)) {
				o.setSignatureValue(pValue);
				return;
			}
		}
		// Reached for any attribute not matched above; the inherited JMSAXElementParser behaviour
		// decides what happens to it.
		super.addAttribute(namespaceURI, pLocalName, pValue);
	}

	public boolean startElement(String pNamespaceURI, String pLocalName,
			String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		// Each case lists the children still allowed from that position: state 0 accepts all
		// three, state 1 accepts only VerificationDetail and SignerRole, and so on. Returning
		// false tells the caller the element is not expected here.
		switch (state) {
			case 0: {
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "VerificationResult".equals(pLocalName)) {
					// State is advanced before the nested parser is pushed, so endElement can tell
					// from it which child has just closed.
					state = 1;
					// The child type's manager supplies a fresh object and its own parser. That
					// parser is initialised with the current handler level and the child's
					// attributes, then pushed so it receives the child's content until the child
					// ends.
					JMManager mgr = getHandler().
                      				  getJMUnmarshaller().getJAXBContextImpl().
                    				  getManagerS( VerificationResultType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "VerificationResult",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "VerificationDetail".equals(pLocalName)) {
					state = 2;
					JMManager mgr = getHandler().
                      				  getJMUnmarshaller().getJAXBContextImpl().
                    				  getManagerS( VerificationDetailType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "VerificationDetail",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "SignerRole".equals(pLocalName)) {
					state = 3;
					JMManager mgr = getHandler().
					                  getJMUnmarshaller().getJAXBContextImpl().
					                  getManagerS( SignerRoleType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "SignerRole",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				return false;
			}
			case 1: {
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "VerificationDetail".equals(pLocalName)) {
					state = 2;
					JMManager mgr = getHandler().
                      				  getJMUnmarshaller().getJAXBContextImpl().
                    				  getManagerS( VerificationDetailType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "VerificationDetail",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "SignerRole".equals(pLocalName)) {
					state = 3;
					JMManager mgr = getHandler().
					                  getJMUnmarshaller().getJAXBContextImpl().
					                  getManagerS( SignerRoleType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "SignerRole",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				return false;
			}
			case 2: {
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "SignerRole".equals(pLocalName)) {
					state = 3;
					JMManager mgr = getHandler().
					                  getJMUnmarshaller().getJAXBContextImpl().
					                  getManagerS( SignerRoleType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "SignerRole",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				return false;
			}
			// After SignerRole no further child element is accepted.
			case 3: {
				return false;
			}
			default:
				// Only reached if state holds a value outside 0 to 3, which this class never
				// assigns.
				throw new IllegalStateException("Invalid state: " + state);
		}
	}

	/**
	 * Receives the finished result of a nested parser and stores it on the SignatureInfoType. The
	 * setter is chosen by state, which startElement set when that child began.
	 */
	public void endElement(String pNamespaceURI, String pLocalName,
			String pQName, Object pResult) throws SAXException {
		SignatureInfoType o = (SignatureInfoType) result;
		// State 0 has no case and falls to the default, which throws, because a child end is only
		// expected after startElement has accepted a child.
		switch (state) {
			case 1: {
				if (pNamespaceURI == null || (pNamespaceURI.length() == 0
						&& "VerificationResult".equals(pLocalName))) {
					o.setVerificationResult((VerificationResultType) pResult);
					return;
				}
				return;
			}
			case 2: {
				if (pNamespaceURI == null || (pNamespaceURI.length() == 0
						&& "VerificationDetail".equals(pLocalName))) {
					o.setVerificationDetail((VerificationDetailType) pResult);
					return;
				}
				return;
			}
			case 3: {
				if (pNamespaceURI == null || (pNamespaceURI.length() == 0
						&& "SignerRole".equals(pLocalName))) {
					o.setSignerRole((SignerRoleType) pResult);
					return;
				}
				return;
			}
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}
	}

	/**
	 * Returns true in every state this class assigns, so the element may end with any or none of
	 * the optional children.
	 */
	public boolean isFinished() {
		switch (state) {
			case 0:
				return true;
			case 1:
				return true;
			case 2:
				return true;
			case 3:
				return true;
			default:
				return false;
		}
	}
}
