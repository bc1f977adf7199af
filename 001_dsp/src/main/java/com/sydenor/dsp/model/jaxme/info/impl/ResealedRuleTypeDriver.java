/*
 * Writes a ResealedRuleType as XML through JaxMe's marshalling controller. No attributes are
 * produced. marshalChilds writes up to six children in the order ResealedRuleTypeHandler expects,
 * leaving out any property that is null. Nested children are written by the drivers the JAXB
 * context holds for their types; only digest_algorithm is written as simple text.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;
import com.sydenor.dsp.model.jaxme.info.ResealedPeriodicityType;
import com.sydenor.dsp.model.jaxme.info.ResealedRuleType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ResealedRuleTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController pController,
			Object pContent) throws SAXException {
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String nsUri) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler,
			Object o) throws SAXException {
		ResealedRuleType c = (ResealedRuleType) o;
		// Both periodicity properties use the ResealedPeriodicityType driver and differ only in
		// element name, so the name alone decides which property a reader fills.
		if (c.getResealedPeriodicityTime() != null) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(ResealedPeriodicityType.class).getDriver(), "", "resealed_periodicity_time", c.getResealedPeriodicityTime());
		}
		if (c.getResealedPeriodicityBeforeTime() != null) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(ResealedPeriodicityType.class).getDriver(), "", "resealed_periodicity_before_time", c.getResealedPeriodicityBeforeTime());
		}
		if (c.getSignatureCredential() != null) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(CredentialType.class).getDriver(), "", "signature_credential", c.getSignatureCredential());
		}
		if (c.getTimestampPolicy() != null) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(TimestampPolicyType.class).getDriver(), "", "timestamp_policy", c.getTimestampPolicy());
		}
		if (c.getOtherPolicyRules() != null) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(OtherPolicyRulesType.class).getDriver(), "", "other_policy_rules", c.getOtherPolicyRules());
		}
		// Written last, after all nested elements, as plain text in the empty namespace.
		if (c.getDigestAlgorithm() != null) {
			pController.marshalSimpleChild(this, "", "digest_algorithm", c.getDigestAlgorithm());
		}
	}

}
