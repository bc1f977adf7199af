/*
 * Writes an access policy rule as XML during JAXMe marshalling. It writes no attributes and
 * prefers no namespace prefix. Its only content is one unqualified access_policy_rule_action
 * element per list entry, each written by the driver the JAXB context has for that type.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleActionType;
import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AccessPolicyRuleTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController,
      Object pResult) throws SAXException {
    return new AttributesImpl();
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController,
      ContentHandler pHandler, Object pResult) throws SAXException {
    AccessPolicyRuleType dflt = (AccessPolicyRuleType) pResult;
    List tmpValue = dflt.getAccessPolicyRuleAction();

    // An empty list gives no child elements; each entry is cast, so an entry of another type fails
    // with ClassCastException.
    for (int i = 0;   i < tmpValue.size();  i++) {
    	pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(AccessPolicyRuleActionType.class).getDriver(),
        "", "access_policy_rule_action", (AccessPolicyRuleActionType) tmpValue.get(i));
		}
  }
}
