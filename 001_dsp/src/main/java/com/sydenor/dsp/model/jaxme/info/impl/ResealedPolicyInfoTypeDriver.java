/*
 * Writes a ResealedPolicyInfoType object as XML through JaxMe's SAX marshalling controller. The
 * controller asks getAttributes for the start tag and marshalChilds for the content. No attributes
 * are written. Children come out in a fixed sequence, which ResealedPolicyInfoTypeHandler reads
 * back in the same order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.ResealedRuleType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ResealedPolicyInfoTypeDriver implements JMSAXDriver {
	/**
	 * Always an empty attribute set, because every field of this type is written as a child
	 * element rather than as an attribute.
	 */
	public AttributesImpl getAttributes(JMSAXDriverController pController,
			Object pContent) throws SAXException {
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String nsUri) {
		return null;
	}

	/**
	 * Each non-null string field becomes a simple child element with an empty namespace. A null
	 * field produces no element at all.
	 */
	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler,
			Object o) throws SAXException {
		ResealedPolicyInfoType c = (ResealedPolicyInfoType) o;
		if (c.getResealedPolicyId() != null) {
			pController.marshalSimpleChild(this, "", "resealed_policy_id", c.getResealedPolicyId());
		}
		if (c.getResealedPolicyName() != null) {
			pController.marshalSimpleChild(this, "", "resealed_policy_name", c.getResealedPolicyName());
		}
		if (c.getResealedPolicyDescription() != null) {
			pController.marshalSimpleChild(this, "", "resealed_policy_description", c.getResealedPolicyDescription());
		}
		if (c.getResealedPolicyVersion() != null) {
			pController.marshalSimpleChild(this, "", "resealed_policy_version", c.getResealedPolicyVersion());
		}
		if (c.getResealedPolicyLastMofication() != null) {
			pController.marshalSimpleChild(this, "", "resealed_policy_last_mofication", c.getResealedPolicyLastMofication());
		}
		if (c.getResealedRuleType() != null) {
			pController.marshalSimpleChild(this, "", "resealed_rule_type", c.getResealedRuleType());
		}
		// Written unconditionally because a primitive boolean cannot be null, so an object whose
		// flag was never set produces false.
		pController.marshalSimpleChild(this, "", "resealed_rule_deleted", pController.getDatatypeConverter().printBoolean(c.isResealedRuleDeleted()));
		if (c.getResealedRule() != null) {
			// The nested rule goes to the driver that the JAXB context holds for ResealedRuleType,
			// under the element name resealed_rule.
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(ResealedRuleType.class).getDriver(), "", "resealed_rule", c.getResealedRule());
		}
	}

}
