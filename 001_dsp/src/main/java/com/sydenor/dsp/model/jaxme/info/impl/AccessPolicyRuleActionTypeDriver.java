/*
 * Writes an access policy rule action as SAX events. Its id, when set, becomes a CDATA attribute
 * of the element instead of a child. The children access_policy_conditions and other_policy_rules
 * follow in that order, each only when non-null, and each is marshalled by the driver that the
 * JAXB context holds for its type.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyConditionsType;
import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleActionType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AccessPolicyRuleActionTypeDriver implements JMSAXDriver {
    public AttributesImpl getAttributes(JMSAXDriverController jmsaxdrivercontroller, Object obj) throws SAXException {
        AttributesImpl attributesimpl = new AttributesImpl();
        AccessPolicyRuleActionType accesspolicyruleactiontype = (AccessPolicyRuleActionType) obj;
        // A null id leaves the attribute list empty; the qualified name comes from the controller
        // for the empty namespace.
        if (accesspolicyruleactiontype.getId() != null) {
            attributesimpl.addAttribute("", "id", jmsaxdrivercontroller.getAttrQName(this, "", "id"), "CDATA", accesspolicyruleactiontype.getId());
        }
        return attributesimpl;
    }

    /**
     * Asks for no prefix for any namespace.
     */
    public String getPreferredPrefix(String s) {
        return null;
    }

    public void marshalChilds(JMSAXDriverController jmsaxdrivercontroller, ContentHandler contenthandler, Object obj) throws SAXException {
        AccessPolicyRuleActionType accesspolicyruleactiontype = (AccessPolicyRuleActionType) obj;
        // Both children are delegated, so this driver writes neither child's inner content itself.
        if (accesspolicyruleactiontype.getAccessPolicyConditions() != null) {
            jmsaxdrivercontroller.marshal(jmsaxdrivercontroller.getJMMarshaller().getJAXBContextImpl().getManagerS(AccessPolicyConditionsType.class).getDriver(), "", "access_policy_conditions", accesspolicyruleactiontype.getAccessPolicyConditions());
        }
        if (accesspolicyruleactiontype.getOtherPolicyRules() != null) {
            jmsaxdrivercontroller.marshal(jmsaxdrivercontroller.getJMMarshaller().getJAXBContextImpl().getManagerS(OtherPolicyRulesType.class).getDriver(), "", "other_policy_rules", accesspolicyruleactiontype.getOtherPolicyRules());
        }
    }
}
