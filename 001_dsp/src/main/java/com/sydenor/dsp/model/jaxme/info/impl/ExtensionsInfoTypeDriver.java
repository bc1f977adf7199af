/*
 * Marshals extensions info as a sequence of unqualified Info elements, one per entry of getInfo.
 * Each is written by the driver registered for InfoType, with no attributes and no preferred
 * prefix.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ExtensionsInfoTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController controller, Object data) throws SAXException {
		return new AttributesImpl();
	}
	
	public String getPreferredPrefix(String namespaceURI) { return null; }
	
	/**
	 * List order is kept, and an empty list writes no children. Each entry is cast to InfoType
	 * before marshalling, so any other object throws ClassCastException.
	 */
	public void marshalChilds(JMSAXDriverController controller, ContentHandler output, Object data) throws SAXException {
		ExtensionsInfoType extensionsInfoType = (ExtensionsInfoType) data;
		List list = extensionsInfoType.getInfo();
		for (int i = 0;  i < list.size();  i++) {
		    controller.marshal(controller.getJMMarshaller().getJAXBContextImpl().getManagerS(InfoType.class).getDriver(), "", "Info", (InfoType) list.get(i));
		}
	}
}
