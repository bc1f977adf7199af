/*
 * Serialises an InfoCertType to SAX as an element with no attributes and up to three unqualified
 * children, each written by the driver that the JAXB context registers for its type. Children are
 * emitted in the fixed order BasicInfo, ExtensionsInfo, EsInfo, which is the order
 * InfoCertTypeHandler accepts them in. Each child is skipped when it is null.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoCertType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class InfoCertTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController pSAXController,
			Object pObj) throws SAXException {
		// The type carries no attributes, so an empty set is returned.
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pSAXController,
			ContentHandler pHandler, Object pObj) throws SAXException {
		final InfoCertType content = (InfoCertType) pObj;
		if (content.getBasicInfo() != null) {
			pSAXController.marshal(pSAXController.getJMMarshaller().getJAXBContextImpl().getManagerS(BasicInfoType.class).getDriver(), "", "BasicInfo", content.getBasicInfo());
		}
		if (content.getExtensionsInfo() != null) {
			pSAXController.marshal(pSAXController.getJMMarshaller().getJAXBContextImpl().getManagerS(ExtensionsInfoType.class).getDriver(), "", "ExtensionsInfo", content.getExtensionsInfo());
		}
		if (content.getEsInfo() != null) {
			pSAXController.marshal(pSAXController.getJMMarshaller().getJAXBContextImpl().getManagerS(EsInfoType.class).getDriver(), "", "EsInfo", content.getEsInfo());
		}
	}
}
