/*
 * Marshals an EvaluationRulesType as two unqualified simple children, any_condition then
 * all_conditions, each a boolean printed by the controller's datatype converter. The element has
 * no attributes.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EvaluationRulesTypeDriver implements JMSAXDriver {
    public EvaluationRulesTypeDriver() {
    }


    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        return new AttributesImpl();
    }


    public String getPreferredPrefix(String pUri) {
        return null;
    }


    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        EvaluationRulesType object = (EvaluationRulesType) pObject;
        // Both children are written without any presence check, unlike the null-checked children
        // of the other drivers, so a false flag still produces an element.
        pController.marshalSimpleChild(this, "", "any_condition", pController.getDatatypeConverter().printBoolean(object.isAnyCondition()));
        pController.marshalSimpleChild(this, "", "all_conditions", pController.getDatatypeConverter().printBoolean(object.isAllConditions()));
    }

}
