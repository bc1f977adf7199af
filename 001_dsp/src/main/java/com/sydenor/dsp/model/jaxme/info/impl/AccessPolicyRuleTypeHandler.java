/*
 * Rebuilds an access policy rule from SAX events by collecting unqualified
 * access_policy_rule_action children into the result's list. For each one it gets the child type's
 * manager, creates a child object and parser, and registers that parser with the shared
 * unmarshaller handler. endElement then appends the finished child. The state field only tells
 * apart "before" and "after" the first action.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleActionType;
import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AccessPolicyRuleTypeHandler extends JMSAXElementParser {
  /**
   * 0 until the first action starts, then 1 for the rest of the element.
   */
  private int state;

  @Override
  public boolean startElement(String pNamespace, String pLocalName,
      String pPrefixedName, Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        if ((pNamespace == null || pNamespace.length()==0)  &&  "access_policy_rule_action".equals(pLocalName)) {
          state = 1;
          JMManager jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(AccessPolicyRuleActionType.class);
          Object jmChild = jmManager.getElementS();
          JMSAXElementParser jmParser = jmManager.getHandler();
          jmParser.init(handler, jmChild, "", "access_policy_rule_action", handler.getLevel());
          jmParser.setAttributes(pAttrs);
          handler.addElementParser(jmParser);
          return true;
	        }
      // Case 0 has no break, so a non-matching element in state 0 falls into this identical test,
      // fails it again and returns false.
      case 1:
        if ((pNamespace == null || pNamespace.length()==0)  &&  "access_policy_rule_action".equals(pLocalName)) {
          // Staying in state 1 lets any number of further actions be accepted.
          state = 1;
          JMManager jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(AccessPolicyRuleActionType.class);
          Object jmChild = jmManager.getElementS();
          JMSAXElementParser jmParser = jmManager.getHandler();
          jmParser.init(handler, jmChild, "", "access_policy_rule_action", handler.getLevel());
          jmParser.setAttributes(pAttrs);
          handler.addElementParser(jmParser);
          return true;
		        }

        break;

      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  @Override
  public void endElement(String pNamespace, String pLocalName,
      String pPrefixedName, Object pResult)
      throws SAXException {
    AccessPolicyRuleType result = (AccessPolicyRuleType) super.result;
    switch (state) {
      case 1:
        // Each finished action is appended in document order; with a null namespace the local name
        // is not compared.
        if (pNamespace == null || (pNamespace.length()==0  &&  "access_policy_rule_action".equals(pLocalName))) {
          result.getAccessPolicyRuleAction().add(pResult);
          return;
        }
        break;
      // An end event in state 0 means no action has started, so it throws.
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Finished only once at least one action has started; an element with no action children is not
   * finished.
   */
  @Override
  public boolean isFinished() {
    switch (state) {
      case 1:
        return true;
    }
    return false;
  }
}
