/*
 * Rebuilds a ResealedPolicyInfoType from SAX events as a small state machine. parseState records
 * how far through the fixed child sequence parsing has got. startElement accepts the next allowed
 * child and advances the state. endElement sees that same state and stores the child's parsed
 * value on the result object. Simple string children are read through the unmarshaller's atomic
 * state, while resealed_rule is handed to the child parser from the ResealedRuleType manager.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.ResealedRuleType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ResealedPolicyInfoTypeHandler extends JMSAXElementParser {
	/**
	 * 0 before any child; n once the nth child in the sequence has started; 8 once resealed_rule
	 * has started.
	 */
	private int parseState;

	/**
	 * Returns true when the element is accepted as the next child. Returns false when it does not
	 * fit the current position.
	 */
	public boolean startElement(String nsURI, String localName, String rawName, Attributes attrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(parseState) {
			case 0:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_policy_id".equals(localName)) {
					parseState = 1;
					handler.addSimpleAtomicState();
					return true;
				}
				break;

			case 1:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_policy_name".equals(localName)) {
					parseState = 2;
					handler.addSimpleAtomicState();
					return true;
				}
				break;

			case 2:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_policy_description".equals(localName)) {
					parseState = 3;
					handler.addSimpleAtomicState();
					return true;
				}
				break;

			case 3:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_policy_version".equals(localName)) {
					parseState = 4;
					handler.addSimpleAtomicState();
					return true;
				}
				break;

			// Cases 4 and 5 have no break, so a non-matching element falls through to the next
			// case, which lets resealed_policy_last_mofication and resealed_rule_type be skipped.
			// Example: in state 4, an incoming resealed_rule_deleted misses cases 4 and 5 and is
			// accepted by case 6, which moves to state 7.
			case 4:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_policy_last_mofication".equals(localName)) {
					parseState = 5;
					handler.addSimpleAtomicState();
					return true;
				}

			case 5:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_rule_type".equals(localName)) {
					parseState = 6;
					handler.addSimpleAtomicState();
					return true;
				}

			// This case ends with a break, so resealed_rule_deleted must appear here and any other
			// element is rejected.
			case 6:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_rule_deleted".equals(localName)) {
					parseState = 7;
					handler.addSimpleAtomicState();
					return true;
				}
				break;

			case 7:
				if ((nsURI == null  ||  nsURI.length() == 0)  &&  "resealed_rule".equals(localName)) {
					parseState = 8;
					// A new ResealedRuleType object and its parser come from the context's
					// manager. The child parser is initialised at the current nesting level with
					// the element's attributes, then registered so it handles the nested content.
					// Its finished object later reaches endElement in state 8.
					JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedRuleType.class);
					Object result = mgr.getElementS();
					JMSAXElementParser childHndl = mgr.getHandler();
					childHndl.init(handler, result, "", "resealed_rule", handler.getLevel());
					childHndl.setAttributes(attrs);
					handler.addElementParser(childHndl);
					return true;
				}

			// Once resealed_rule has started, no further child is accepted.
			case 8:
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + parseState);
		}

		return false;		}

	/**
	 * The state here is the one set when the child started, so it identifies which property the
	 * ended element's value belongs to. result holds the text or object produced for that child.
	 */
	public void endElement(String nsURI, String localName, String name, Object result) throws SAXException {
		ResealedPolicyInfoType c = (ResealedPolicyInfoType) this.result;
		switch(parseState) {
			case 1:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_policy_id".equals(localName))) {
					c.setResealedPolicyId((java.lang.String) result);
					return;
				}
				break;
			case 2:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_policy_name".equals(localName))) {
					c.setResealedPolicyName((java.lang.String) result);
					return;
				}
				break;
			case 3:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_policy_description".equals(localName))) {
					c.setResealedPolicyDescription((java.lang.String) result);
					return;
				}
				break;
			case 4:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_policy_version".equals(localName))) {
					c.setResealedPolicyVersion((java.lang.String) result);
					return;
				}
				break;
			case 5:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_policy_last_mofication".equals(localName))) {
					c.setResealedPolicyLastMofication((java.lang.String) result);
					return;
				}
				break;
			case 6:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_rule_type".equals(localName))) {
					c.setResealedRuleType((java.lang.String) result);
					return;
				}
				break;
			case 7:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_rule_deleted".equals(localName))) {
					// The text is turned into a boolean by the unmarshaller's datatype converter,
					// mirroring printBoolean in the driver.
					c.setResealedRuleDeleted(getHandler().getDatatypeConverter().parseBoolean((java.lang.String) result));
					return;
				}
				break;
			case 8:
				if (nsURI == null  ||  (nsURI.length() == 0
				&&  "resealed_rule".equals(localName))) {
					c.setResealedRule((ResealedRuleType) result);
					return;
				}
				break;
			default:
				throw new IllegalStateException("Illegal state: " + parseState);
		}
	}

	/**
	 * Only state 8 counts as complete, so the element is finished only after resealed_rule has
	 * started. Every earlier state, including those after the skippable children, is incomplete.
	 */
	public boolean isFinished() {
		switch(parseState) {
		case 8:
			return true;
		default:
			return false;
		}
	}
}
