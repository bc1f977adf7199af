/*
 * Turns an access document policy info object into SAX events when JaxMe marshals it. The element
 * gets no attributes and no preferred prefix, and marshalChilds writes the children as unqualified
 * elements in the fixed order that the matching handler's state machine reads them. Text children
 * are skipped when null and the deleted flag is always written. The nested rule is handed to the
 * driver registered for AccessPolicyRuleType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AccessDocumentPolicyInfoTypeDriver implements JMSAXDriver {
    /**
     * Returns a fresh, empty set, so the policy info element is written without attributes.
     */
    public AttributesImpl getAttributes(JMSAXDriverController jmsaxdrivercontroller, Object obj) throws SAXException {
        return new AttributesImpl();
    }

    /**
     * Null for every namespace URI, meaning this type asks for no particular prefix.
     */
    public String getPreferredPrefix(String s) {
        return null;
    }

    public void marshalChilds(JMSAXDriverController jmsaxdrivercontroller, ContentHandler contenthandler, Object obj) throws SAXException {
        AccessDocumentPolicyInfoType accessdocumentpolicyinfotype = (AccessDocumentPolicyInfoType) obj;
        // A null getter result leaves that element out. The order of these blocks fixes the child
        // order in the XML, and the handler accepts children only in this order.
        if (accessdocumentpolicyinfotype.getAccessPolicyId() != null) {
            jmsaxdrivercontroller.marshalSimpleChild(this, "", "access_policy_id", accessdocumentpolicyinfotype.getAccessPolicyId());
        }
        if (accessdocumentpolicyinfotype.getAccessPolicyName() != null) {
            jmsaxdrivercontroller.marshalSimpleChild(this, "", "access_policy_name", accessdocumentpolicyinfotype.getAccessPolicyName());
        }
        if (accessdocumentpolicyinfotype.getAccessPolicyDescription() != null) {
            jmsaxdrivercontroller.marshalSimpleChild(this, "", "access_policy_description", accessdocumentpolicyinfotype.getAccessPolicyDescription());
        }
        if (accessdocumentpolicyinfotype.getAccessPolicyVersion() != null) {
            jmsaxdrivercontroller.marshalSimpleChild(this, "", "access_policy_version", accessdocumentpolicyinfotype.getAccessPolicyVersion());
        }
        if (accessdocumentpolicyinfotype.getAccessPolicyLastModification() != null) {
            jmsaxdrivercontroller.marshalSimpleChild(this, "", "access_policy_last_modification", accessdocumentpolicyinfotype.getAccessPolicyLastModification());
        }
        if (accessdocumentpolicyinfotype.getAccessPolicyRuleType() != null) {
            jmsaxdrivercontroller.marshalSimpleChild(this, "", "access_policy_rule_type", accessdocumentpolicyinfotype.getAccessPolicyRuleType());
        }
        // A primitive boolean cannot be null, so this child is written on every call, as the
        // converter's text form of true or false.
        jmsaxdrivercontroller.marshalSimpleChild(this, "", "access_policy_deleted", jmsaxdrivercontroller.getDatatypeConverter().printBoolean(accessdocumentpolicyinfotype.isAccessPolicyDeleted()));
        // The rule is not written inline. The driver comes from the JAXB context's manager for
        // AccessPolicyRuleType, and that driver writes the access_policy_rule element and its
        // contents.
        if (accessdocumentpolicyinfotype.getAccessPolicyRule() != null) {
            jmsaxdrivercontroller.marshal(jmsaxdrivercontroller.getJMMarshaller().getJAXBContextImpl().getManagerS(AccessPolicyRuleType.class).getDriver(), "", "access_policy_rule", accessdocumentpolicyinfotype.getAccessPolicyRule());
        }
    }
}
