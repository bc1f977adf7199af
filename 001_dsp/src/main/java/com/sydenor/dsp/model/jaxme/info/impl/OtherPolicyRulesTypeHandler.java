/*
 * Unmarshals an OtherPolicyRulesType from SAX events with a small state machine over two
 * unqualified children, evaluation_rules and then metadata_condition_values. startElement moves
 * the state forward and obtains each child's parser from the manager registered for that child
 * type. It pushes that parser on the shared unmarshaller handler. endElement then receives the
 * finished child object and stores it on this.result, using the current state to pick the setter.
 * isFinished reports whether the children seen so far form a complete element.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;
import com.sydenor.dsp.model.jaxme.info.MetadataConditionValuesType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;

public class OtherPolicyRulesTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
  /**
   * Position in the child sequence: 0 before any child, 1 once evaluation_rules has started, 2
   * once metadata_condition_values has started; the shown code only ever moves it forward.
   */
  private int state;
  // Start element handler.
  public boolean startElement(String pNamespaceURI, String pLocalName, String pPrefixedName, org.xml.sax.Attributes pAttributes) throws org.xml.sax.SAXException {
    Object child;
    org.apache.ws.jaxme.JMManager jmManager;
    org.apache.ws.jaxme.impl.JMSAXElementParser p;
    final org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        // evaluation_rules must come first; any other element at state 0 falls through and returns
        // false, so this parser does not accept it.
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "evaluation_rules".equals(pLocalName)) {
          state = 1;
          jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.EvaluationRulesType.class);
          child = jmManager.getElementS();
          p = jmManager.getHandler();
          // The child parser is initialised with the current nesting level and then added to the
          // handler so it can build the child's content.
          p.init(handler, child, "", "evaluation_rules", handler.getLevel());
          p.setAttributes(pAttributes);
          handler.addElementParser(p);
          return true;
        }
        break;
      case 1:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_condition_values".equals(pLocalName)) {
          state = 2;
          jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.MetadataConditionValuesType.class);
          child = jmManager.getElementS();
          p = jmManager.getHandler();
          p.init(handler, child, "", "metadata_condition_values", handler.getLevel());
          p.setAttributes(pAttributes);
          handler.addElementParser(p);
          return true;
        }
        break;
      case 2:
        // After the second child nothing more is accepted, so a repeated or extra element returns
        // false.
        break;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }
  public boolean isFinished() {
    // The element is complete once evaluation_rules has started (state 1 or 2), so
    // metadata_condition_values is optional while a child-less element is not complete.
    switch (state) {
      case 1:
      case 2:
        return true;
    }
    return false;
  }
  public void endElement(String pNamespaceURI, String pLocalName, String pPrefixedName, Object pResult) throws org.xml.sax.SAXException {
    final OtherPolicyRulesType result = (OtherPolicyRulesType) this.result;
    // The state shows which child just ended: 1 routes pResult to setEvaluationRules and 2 to
    // setMetadataConditionValues; state 0 has no started child and throws.
    switch (state) {
      case 1:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "evaluation_rules".equals(pLocalName))) {
          result.setEvaluationRules((EvaluationRulesType) pResult); return;
        }
        break;
      case 2:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "metadata_condition_values".equals(pLocalName))) {
          result.setMetadataConditionValues((MetadataConditionValuesType) pResult); return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }
}
