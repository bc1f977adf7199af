/*
 * Rebuilds a ResealedRuleType from SAX events, using the same parseState scheme as the policy info
 * handler. startElement accepts the next child allowed at the current state and advances
 * parseState. For nested children it also registers the parser the JAXB context provides for that
 * child's type. endElement then stores the finished value through the setter selected by the
 * state. Only digest_algorithm is read as plain text.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;
import com.sydenor.dsp.model.jaxme.info.ResealedPeriodicityType;
import com.sydenor.dsp.model.jaxme.info.ResealedRuleType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ResealedRuleTypeHandler extends JMSAXElementParser {
	/**
	 * 0 before any child; 1 to 6 once the child at that position has started: periodicity time,
	 * periodicity before time, signature credential, timestamp policy, other policy rules, digest
	 * algorithm.
	 */
	private int parseState;

	public boolean startElement(String nsURI, String localName, String rawName, Attributes attrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(parseState) {
			// Cases 0 and 1 fall through, so both periodicity elements can be skipped. Example: in
			// state 0, an incoming signature_credential misses cases 0 and 1 and is accepted by
			// case 2, jumping straight to state 3.
			case 0:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_periodicity_time".equals(localName)) {
					parseState = 1;
					// Each nested child gets a new object and its own parser from the context's
					// manager. The parser is initialised at the current nesting level with the
					// element's attributes, then registered with the unmarshaller.
					JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedPeriodicityType.class);
					Object result = mgr.getElementS();
					JMSAXElementParser childHndl = mgr.getHandler();
					childHndl.init(handler, result, "", "resealed_periodicity_time", handler.getLevel());
					childHndl.setAttributes(attrs);
					handler.addElementParser(childHndl);
					return true;
				}

			case 1:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_periodicity_before_time".equals(localName)) {
					parseState = 2;
					JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedPeriodicityType.class);
					Object result = mgr.getElementS();
					JMSAXElementParser childHndl = mgr.getHandler();
					childHndl.init(handler, result, "", "resealed_periodicity_before_time", handler.getLevel());
					childHndl.setAttributes(attrs);
					handler.addElementParser(childHndl);
					return true;
				}

			case 2:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "signature_credential".equals(localName)) {
					parseState = 3;
					JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CredentialType.class);
					Object result = mgr.getElementS();
					JMSAXElementParser childHndl = mgr.getHandler();
					childHndl.init(handler, result, "", "signature_credential", handler.getLevel());
					childHndl.setAttributes(attrs);
					handler.addElementParser(childHndl);
					return true;
				}
				// The break makes signature_credential required: from state 2, any other element
				// is rejected.
				break;

			case 3:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "timestamp_policy".equals(localName)) {
					parseState = 4;
					JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(TimestampPolicyType.class);
					Object result = mgr.getElementS();
					JMSAXElementParser childHndl = mgr.getHandler();
					childHndl.init(handler, result, "", "timestamp_policy", handler.getLevel());
					childHndl.setAttributes(attrs);
					handler.addElementParser(childHndl);
					return true;
				}
				// timestamp_policy is likewise required right after the credential; everything
				// after it may be skipped.
				break;

			case 4:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "other_policy_rules".equals(localName)) {
					parseState = 5;
					JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OtherPolicyRulesType.class);
					Object result = mgr.getElementS();
					JMSAXElementParser childHndl = mgr.getHandler();
					childHndl.init(handler, result, "", "other_policy_rules", handler.getLevel());
					childHndl.setAttributes(attrs);
					handler.addElementParser(childHndl);
					return true;
				}

			// Cases 4 and 5 fall through, so other_policy_rules and digest_algorithm can each be
			// skipped. If neither matches, case 6 rejects the element.
			case 5:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "digest_algorithm".equals(localName)) {
					parseState = 6;
					handler.addSimpleAtomicState();
					return true;
				}

			case 6:
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + parseState);
		}

		return false;		}

	/**
	 * State n means the nth child was the last one started, so the ended value goes to that
	 * property. Nested values arrive already built by their own parsers.
	 */
	public void endElement(String nsURI, String localName, String name, Object result) throws SAXException {
		ResealedRuleType c = (ResealedRuleType) this.result;
		switch(parseState) {
			case 1:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_periodicity_time".equals(localName))) {
					c.setResealedPeriodicityTime((ResealedPeriodicityType) result);
					return;
				}
				break;
			case 2:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_periodicity_before_time".equals(localName))) {
					c.setResealedPeriodicityBeforeTime((ResealedPeriodicityType) result);
					return;
				}
				break;
			case 3:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "signature_credential".equals(localName))) {
					c.setSignatureCredential((CredentialType) result);
					return;
				}
				break;
			case 4:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "timestamp_policy".equals(localName))) {
					c.setTimestampPolicy((TimestampPolicyType) result);
					return;
				}
				break;
			case 5:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "other_policy_rules".equals(localName))) {
					c.setOtherPolicyRules((OtherPolicyRulesType) result);
					return;
				}
				break;
			case 6:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "digest_algorithm".equals(localName))) {
					c.setDigestAlgorithm((java.lang.String) result);
					return;
				}
				break;
			default:
				throw new IllegalStateException("Illegal state: " + parseState);
		}
	}

	/**
	 * States 4 to 6 are complete because every child after timestamp_policy can be skipped; states
	 * 0 to 3 still lack a required child. Example: a rule with only a credential and a timestamp
	 * policy ends in state 4 and is finished.
	 */
	public boolean isFinished() {
		switch(parseState) {
		case 4:
		case 5:
		case 6:
			return true;
		default:
			return false;
		}
	}
}
