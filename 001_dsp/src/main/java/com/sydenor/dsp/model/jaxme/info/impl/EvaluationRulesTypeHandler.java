/*
 * Parses the children of an evaluation-rules element during SAX unmarshalling and fills the
 * EvaluationRulesType held in the inherited result field. startElement accepts any_condition and
 * then all_conditions, both unqualified and in that order, and advances state for each one.
 * endElement uses that same state to tell which child just closed, and stores the child's text as
 * a boolean. isFinished reports completion only after both children have been seen.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EvaluationRulesTypeHandler extends JMSAXElementParser {
	/**
	 * Number of children accepted so far: 0 means none, 1 means after any_condition, 2 means after
	 * all_conditions.
	 */
	private int state;
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		// Returning false rejects the element. For example, all_conditions arriving in state 0 is
		// refused, because only any_condition moves state from 0 to 1.
		switch(state){
		case 0: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "any_condition".equals(pLocalName)) {
					state = 1;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 1: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "all_conditions".equals(pLocalName)) {
					state = 2;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 2: 
			return false;
		default: throw new IllegalStateException("Invalid state: " + state);
		}
	}
	public void endElement(String pURI, String pLocalName, String pQName, Object result) throws SAXException {
		EvaluationRulesType evaluationRules = (EvaluationRulesType) this.result;
		// startElement has already advanced state, so state 1 here means any_condition just ended.
		// Its collected text arrives as a String result and is parsed with the handler's datatype
		// converter.
		switch(state){
		case 1: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"any_condition".equals(pLocalName)) { return; }
				evaluationRules.setAnyCondition(getHandler().getDatatypeConverter().parseBoolean((String) result));
				return;
		case 2: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"all_conditions".equals(pLocalName)) { return; }
				evaluationRules.setAllConditions(getHandler().getDatatypeConverter().parseBoolean((String) result));
				return;
		default: throw new IllegalStateException("Illegal state: " + state);
		}
	}
	/**
	 * Only state 2 counts as complete, so an element missing either child stays unfinished.
	 */
	public boolean isFinished() {
		switch(state){
		case 2:  return true;
		default:  return false;
		}
	}
}
