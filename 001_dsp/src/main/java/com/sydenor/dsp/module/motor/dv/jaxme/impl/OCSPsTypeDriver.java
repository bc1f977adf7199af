/*
 * Writes an OCSPsType to SAX events with no attributes. Entries of its OCSP list are emitted in
 * order as simple OCSP children, and each child's text is the Base64 encoding of that entry's byte
 * array.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.OCSPsType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OCSPsTypeDriver
    implements JMSAXDriver
{

    public OCSPsTypeDriver()
    {
    }

    public AttributesImpl getAttributes(JMSAXDriverController jmsaxdrivercontroller, Object obj)
        throws SAXException
    {
        return new AttributesImpl();
    }

    public String getPreferredPrefix(String pUri)
    {
        return null;
    }

    public void marshalChilds(JMSAXDriverController controller, ContentHandler chandler, Object pObject)
        throws SAXException
    {
        OCSPsType elem = (OCSPsType)pObject;
		{
			List list = elem.getOCSP();
			for (int i = 0;  i < list.size();  i++) {
				Object cvalue = list.get(i);
				// Null entries are skipped and produce no element; any other entry must be a byte
				// array, or the cast fails.
				if (cvalue != null) {
					controller.marshalSimpleChild(this, "", "OCSP", new String(org.bouncycastle.util.encoders.Base64.encode((byte[])cvalue)));
				}
			}
		}
    }
}
