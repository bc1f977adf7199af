/*
 * Writes an access policy conditions object as SAX events, with no attributes and no prefix
 * preference. The four boolean flags are always written, in the order public_access, same_user,
 * same_rol, same_document_type, as the converter's text form. evaluation_rules follows only when
 * set, written by the driver that the JAXB context holds for EvaluationRulesType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyConditionsType;
import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AccessPolicyConditionsTypeDriver implements JMSAXDriver {
    public AttributesImpl getAttributes(JMSAXDriverController jmsaxdrivercontroller, Object obj) throws SAXException {
        return new AttributesImpl();
    }

    public String getPreferredPrefix(String s) {
        return null;
    }

    public void marshalChilds(JMSAXDriverController jmsaxdrivercontroller, ContentHandler contenthandler, Object obj) throws SAXException {
        AccessPolicyConditionsType accesspolicyconditionstype = (AccessPolicyConditionsType) obj;
        // A primitive cannot be null, so an unset flag still appears, holding the bean's default
        // of false.
        jmsaxdrivercontroller.marshalSimpleChild(this, "", "public_access", jmsaxdrivercontroller.getDatatypeConverter().printBoolean(accesspolicyconditionstype.isPublicAccess()));
        jmsaxdrivercontroller.marshalSimpleChild(this, "", "same_user", jmsaxdrivercontroller.getDatatypeConverter().printBoolean(accesspolicyconditionstype.isSameUser()));
        jmsaxdrivercontroller.marshalSimpleChild(this, "", "same_rol", jmsaxdrivercontroller.getDatatypeConverter().printBoolean(accesspolicyconditionstype.isSameRol()));
        jmsaxdrivercontroller.marshalSimpleChild(this, "", "same_document_type", jmsaxdrivercontroller.getDatatypeConverter().printBoolean(accesspolicyconditionstype.isSameDocumentType()));
        // This child is omitted when null.
        if (accesspolicyconditionstype.getEvaluationRules() != null) {
            jmsaxdrivercontroller.marshal(jmsaxdrivercontroller.getJMMarshaller().getJAXBContextImpl().getManagerS(EvaluationRulesType.class).getDriver(), "", "evaluation_rules", accesspolicyconditionstype.getEvaluationRules());
        }
    }
}
