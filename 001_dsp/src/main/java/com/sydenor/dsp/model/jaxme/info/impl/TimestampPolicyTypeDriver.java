/*
 * Writes a TimestampPolicyType back out as SAX events with no attributes. marshalChilds emits
 * three simple text children and then the internal and external origin subtrees. Each subtree goes
 * to the driver registered for its type in the JAXB context, and any property that is null is left
 * out of the output.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginExternalType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginInternalType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class TimestampPolicyTypeDriver implements JMSAXDriver  {
	public TimestampPolicyTypeDriver() {
	}
	public AttributesImpl getAttributes(JMSAXDriverController pDriver, Object pValue) throws SAXException {
		return new AttributesImpl();
	}
	public String getPreferredPrefix(String pURI) {
		return null;
	}
	/**
	 * The order of these calls fixes the order of the child elements in the output, which is the
	 * order TimestampPolicyTypeHandler requires when reading them back.
	 */
	public void marshalChilds(JMSAXDriverController pDriver, ContentHandler pHandler, Object pValue) throws SAXException {
		TimestampPolicyType typedValue = (TimestampPolicyType) pValue;
		String value;
		if ((value = typedValue.getTimestampPolicyId()) != null) {
			pDriver.marshalSimpleChild(this, "", "timestamp_policy_id", value);
		}
		if ((value = typedValue.getTimestampPolicyDescription()) != null) {
			pDriver.marshalSimpleChild(this, "", "timestamp_policy_description", value);
		}
		if ((value = typedValue.getTimestampPolicyOrigin()) != null) {
			pDriver.marshalSimpleChild(this, "", "timestamp_policy_origin", value);
		}
		Object cv;
		// Each origin branch is tested on its own; when both are non-null, both elements are
		// written, internal first.
		if ((cv = typedValue.getTimestampPolicyOriginInternal()) != null) {
			pDriver.marshal(pDriver.getJMMarshaller().getJAXBContextImpl().getManagerS(TimestampPolicyOriginInternalType.class).getDriver(), "", "timestamp_policy_origin_internal", cv);
		}
		if ((cv = typedValue.getTimestampPolicyOriginExternal()) != null) {
			pDriver.marshal(pDriver.getJMMarshaller().getJAXBContextImpl().getManagerS(TimestampPolicyOriginExternalType.class).getDriver(), "", "timestamp_policy_origin_external", cv);
		}
	}
}
