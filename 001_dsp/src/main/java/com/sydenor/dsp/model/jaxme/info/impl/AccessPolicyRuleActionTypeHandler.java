/*
 * Rebuilds an access policy rule action from SAX events during JAXMe unmarshalling. An unqualified
 * id attribute goes straight onto the result object. Each child element is handed to a new parser,
 * obtained from the JAXB context's manager for that child's type. The state field records how far
 * through the expected sequence parsing has got, so access_policy_conditions must come before
 * other_policy_rules and each is accepted once. Each child's result comes back through endElement,
 * which stores it on the result according to the current state.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyConditionsType;
import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleActionType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AccessPolicyRuleActionTypeHandler extends JMSAXElementParser {
  /**
   * Position in the child sequence: 0 before any child, 1 once access_policy_conditions has
   * started, 2 once other_policy_rules has started; no other value is ever assigned.
   */
  private int state;

  @Override
  public void addAttribute(String pNamespace, String pLocalName, String pValue)
      throws SAXException {
    // A null namespace is treated as the empty one, so the id check and the fallback both see the
    // same URI.
    String attrURI = pNamespace == null ? "" : pNamespace;
    AccessPolicyRuleActionType result = (AccessPolicyRuleActionType) super.result;
    if ("".equals(attrURI)  &&  "id".equals(pLocalName)) {
      result.setId(pValue);
      return;
    }
    // Any attribute other than an unqualified id, including an id in some namespace, is left to
    // the base class.
    super.addAttribute(attrURI, pLocalName, pValue);
  }

  
  @Override
  public boolean startElement(String pNamespace, String pLocalName,
      String pPrefixedName, Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        // An element that does not match falls out of the switch and returns false, and state
        // stays 0.
        if ((pNamespace == null || pNamespace.length()==0)  &&  "access_policy_conditions".equals(pLocalName)) {
          state = 1;
          JMManager jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(AccessPolicyConditionsType.class);
          Object jmChild = jmManager.getElementS();
          JMSAXElementParser jmParser = jmManager.getHandler();
          // The new parser shares this unmarshaller handler and its current level, and also gets
          // this element's attributes; returning true tells the caller the element was taken.
          jmParser.init(handler, jmChild, "", "access_policy_conditions", handler.getLevel());
          jmParser.setAttributes(pAttrs);
          handler.addElementParser(jmParser);
          return true;
        }
        break;
      case 1:
        if ((pNamespace == null || pNamespace.length()==0)  &&  "other_policy_rules".equals(pLocalName)) {
          state = 2;
          JMManager jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OtherPolicyRulesType.class);
          Object jmChild = jmManager.getElementS();
          JMSAXElementParser jmParser = jmManager.getHandler();
          jmParser.init(handler, jmChild, "", "other_policy_rules", handler.getLevel());
          jmParser.setAttributes(pAttrs);
          handler.addElementParser(jmParser);
          return true;
        }
        break;
      // Once other_policy_rules has started, no further child is accepted, so a second one returns
      // false.
      case 2:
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
    AccessPolicyRuleActionType result = (AccessPolicyRuleActionType) super.result;
    switch (state) {
      case 1:
        // The null test sits outside the parentheses, so with a null namespace the local name is
        // not compared at all.
        if (pNamespace == null || (pNamespace.length()==0  &&  "access_policy_conditions".equals(pLocalName))) {
          result.setAccessPolicyConditions((AccessPolicyConditionsType) pResult);
          return;
        }
        break;
      case 2:
        if (pNamespace == null || (pNamespace.length()==0  &&  "other_policy_rules".equals(pLocalName))) {
          result.setOtherPolicyRules((OtherPolicyRulesType) pResult);
          return;
        }
        break;
      // In state 0 no child has started, so an end event reaching this parser throws.
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Finished as soon as access_policy_conditions has started; other_policy_rules may be absent,
   * but an element with no conditions child is not finished.
   */
  @Override
  public boolean isFinished() {
    switch (state) {
      case 1:
      case 2:
        return true;
    }
    return false;
  }
}
