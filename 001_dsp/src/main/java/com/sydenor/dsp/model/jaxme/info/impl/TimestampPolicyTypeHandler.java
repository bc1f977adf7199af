/*
 * Unmarshals a TimestampPolicyType from SAX events. The elements timestamp_policy_id,
 * timestamp_policy_description and timestamp_policy_origin must arrive in that order as simple
 * text, followed by one of timestamp_policy_origin_internal or timestamp_policy_origin_external.
 * The outer parser walks the sequence with a state counter and, after the origin, offers the
 * choice to the inner GroupParser. That parser picks the matching nested type parser and stores
 * the finished object on the same result. The outer endElement stores text values by state, the
 * group parser's endElement stores nested objects by the branch it chose.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginExternalType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginInternalType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMSAXGroupParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TimestampPolicyTypeHandler extends JMSAXElementParser  {
	/**
	 * 0 before id, 1 after id, 2 after description, 3 after origin, 4 once the choice group has
	 * accepted its element.
	 */
	private int state;

	public TimestampPolicyTypeHandler() {
	}
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(state) {
			case 0:
				// Each state accepts exactly one element name, so for example a description
				// arriving in state 0 is not accepted and startElement returns false.
				if ((pURI == null || pURI.length() == 0)  &&  "timestamp_policy_id".equals(pLocalName)) {
					state = 1;
					handler.addSimpleAtomicState();
					return true;
				}
				break;
			case 1:
				if ((pURI == null || pURI.length() == 0)  &&  "timestamp_policy_description".equals(pLocalName)) {
					state = 2;
					handler.addSimpleAtomicState();
					return true;
				}
				break;
			case 2:
				if ((pURI == null || pURI.length() == 0)  &&  "timestamp_policy_origin".equals(pLocalName)) {
					state = 3;
					handler.addSimpleAtomicState();
					return true;
				}
				break;
			case 3:
				// A fresh GroupParser is offered the element through testGroupParser; if it
				// accepts, state moves to 4, where the outer endElement throws because the nested
				// group parser stores the choice.
				if (handler.testGroupParser(new GroupParser(), pURI, pLocalName, pQName, pAttributes)) {
					state = 4;
					return true;
				}
			// There is no break after case 3, so an element the group parser rejects falls through
			// here and startElement returns false.
			case 4:
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
		return false;
	}
	/**
	 * Stores a completed simple value according to the state set by the matching startElement;
	 * e.g. after timestamp_policy_id opens, state is 1 and pResult becomes the id.
	 */
	public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws SAXException {
		TimestampPolicyType result = (TimestampPolicyType) this.result;
		switch (state) {
			case 1:
				if (pURI == null || (pURI.length() == 0  &&  "timestamp_policy_id".equals(pLocalName))) {
					result.setTimestampPolicyId((String) pResult);
					return;
				}
				break;
			case 2:
				if (pURI == null || (pURI.length() == 0  &&  "timestamp_policy_description".equals(pLocalName))) {
					result.setTimestampPolicyDescription((String) pResult);
					return;
				}
				break;
			case 3:
				if (pURI == null || (pURI.length() == 0  &&  "timestamp_policy_origin".equals(pLocalName))) {
					result.setTimestampPolicyOrigin((String) pResult);
					return;
				}
				break;
			case 4:
				throw new IllegalStateException("This case should be handled by a nested group parser.");
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}		
	}
	/**
	 * Finished only after the choice group accepted an element, so a policy lacking both origin
	 * branches never counts as complete.
	 */
	public boolean isFinished() {
		switch (state) {
			case 4:
				return true;
			default:
				return false;
		}
	}
	/**
	 * Parses the choice between internal and external origin: choiceSeen records that a branch was
	 * taken and choiceIndex records which one (0 internal, 1 external). It reads and writes the
	 * enclosing handler's result, so both parsers fill one TimestampPolicyType.
	 */
	protected class GroupParser extends JMSAXGroupParser {
		private boolean choiceSeen;
		private int choiceIndex;

		public GroupParser() {
		}
		/**
		 * Uses the enclosing parser's unmarshaller handler, so nested parsers are attached to the
		 * same handler as the outer element.
		 */
		public JMUnmarshallerHandlerImpl getHandler() {
			return TimestampPolicyTypeHandler.this.getHandler();
		}
		public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {
			JMUnmarshallerHandlerImpl handler = getHandler();
			if ((pURI == null || pURI.length() == 0)  &&  "timestamp_policy_origin_internal".equals(pLocalName)) {
				// A second branch element raises a validation event instead of throwing: a
				// different branch reports mixing, the same branch reports a duplicate. Parsing
				// then continues and the later branch becomes current.
				if (choiceSeen) {
					if (choiceIndex != 0) {
						getHandler().validationEvent(0, "Multiple different particles present in a choive group.", "JM_EVENT_CHOICE_GROUP_REUSE", null);
					} else {
						getHandler().validationEvent(0, "The element timestamp_policy_origin_internal has already been defined.", "JM_EVENT_CHOICE_GROUP_REUSE", null);
					}
				}
				choiceSeen = true;
				choiceIndex = 0;
				// Hands the subtree to the parser registered for
				// TimestampPolicyOriginInternalType, initialized at the current level with this
				// element's attributes.
				JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(TimestampPolicyOriginInternalType.class);
				Object cl = manager.getElementS();
				JMSAXElementParser parser = manager.getHandler();
				parser.init(handler, cl, "", "timestamp_policy_origin_internal", handler.getLevel());
				parser.setAttributes(pAttributes);
				handler.addElementParser(parser);
				return true;
			}
			if ((pURI == null || pURI.length() == 0)  &&  "timestamp_policy_origin_external".equals(pLocalName)) {
				if (choiceSeen) {
					if (choiceIndex != 1) {
						getHandler().validationEvent(0, "Multiple different particles present in a choive group.", "JM_EVENT_CHOICE_GROUP_REUSE", null);
					} else {
						getHandler().validationEvent(0, "The element timestamp_policy_origin_external has already been defined.", "JM_EVENT_CHOICE_GROUP_REUSE", null);
					}
				}
				choiceSeen = true;
				choiceIndex = 1;
				JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(TimestampPolicyOriginExternalType.class);
				Object cl = manager.getElementS();
				JMSAXElementParser parser = manager.getHandler();
				parser.init(handler, cl, "", "timestamp_policy_origin_external", handler.getLevel());
				parser.setAttributes(pAttributes);
				handler.addElementParser(parser);
				return true;
			}
			return false;
		}
		public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws SAXException {
			TimestampPolicyType result = (TimestampPolicyType) TimestampPolicyTypeHandler.this.result;
			// Dispatches on the branch recorded by startElement, so choiceIndex must match the
			// element that just closed; e.g. after an external element it is 1 and pResult is
			// stored as the external origin.
			switch (choiceIndex) {
				case 0:
					if (pURI == null || (pURI.length() == 0  &&  "timestamp_policy_origin_internal".equals(pLocalName))) {
						result.setTimestampPolicyOriginInternal((TimestampPolicyOriginInternalType) pResult);
						return;
					}
					break;
				case 1:
					if (pURI == null || (pURI.length() == 0  &&  "timestamp_policy_origin_external".equals(pLocalName))) {
						result.setTimestampPolicyOriginExternal((TimestampPolicyOriginExternalType) pResult);
						return;
					}
					break;
				default:
					throw new IllegalStateException("Illegal state: " + choiceIndex);
			}		
		}
		/**
		 * Finished as soon as either branch has started.
		 */
		public boolean isFinished() {
			return choiceSeen;
		}
	}
}
