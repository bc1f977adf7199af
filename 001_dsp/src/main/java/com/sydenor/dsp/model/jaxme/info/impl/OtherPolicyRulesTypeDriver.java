/*
 * Marshals a policy rules element with no attributes and no preferred prefix. Its children are an
 * optional evaluation_rules element followed by an optional metadata_condition_values element.
 * Each is written with an empty namespace URI through the driver that the context's manager
 * registers for its interface.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;
import com.sydenor.dsp.model.jaxme.info.MetadataConditionValuesType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OtherPolicyRulesTypeDriver implements JMSAXDriver {
    public AttributesImpl getAttributes(final JMSAXDriverController pController,
            final Object pObject) throws SAXException {
        return new AttributesImpl();
    }

    public String getPreferredPrefix(final String pURI) {
        return null;
    }

    public void marshalChilds(final JMSAXDriverController pController,
            final ContentHandler pHandler, final Object pObject)
            throws SAXException {
        // The cast requires pObject to implement OtherPolicyRulesType; anything else throws
        // ClassCastException.
        final OtherPolicyRulesType oPolicyRules =
                (OtherPolicyRulesType) pObject;
        // Each child is written only when it is non-null, so an object with neither produces an
        // empty element.
        if (oPolicyRules.getEvaluationRules() != null) {
            pController.marshal(
                    pController.getJMMarshaller().
                            getJAXBContextImpl().
                                getManagerS(EvaluationRulesType.class).
                                    getDriver(),
                                    "",
                                    "evaluation_rules",
                            oPolicyRules.getEvaluationRules());
        }
        // This child always follows evaluation_rules in the output, which keeps a fixed element
        // order.
        if (oPolicyRules.getMetadataConditionValues() != null) {
            pController.marshal(
                    pController.getJMMarshaller().
                            getJAXBContextImpl().
                                getManagerS(MetadataConditionValuesType.class).
                                    getDriver(),
                                   "",
                                   "metadata_condition_values",
                            oPolicyRules.getMetadataConditionValues());
        }
    }
}
