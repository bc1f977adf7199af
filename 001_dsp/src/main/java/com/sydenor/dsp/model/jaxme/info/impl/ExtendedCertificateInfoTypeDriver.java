/*
 * Marshals extended certificate info as up to three unqualified child elements: BasicInfo,
 * ExtensionsInfo and EsInfo, in that order. Each is written through the driver the context
 * registers for its type, with no attributes and no preferred prefix.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ExtendedCertificateInfoTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController controller, Object data) throws SAXException {
		return new AttributesImpl();
	}
	public String getPreferredPrefix(String namespaceURI) { return null; }
	/**
	 * Null parts are skipped, so every child is optional. Example: with only EsInfo set, the
	 * output holds just an EsInfo element. This order matches the order
	 * ExtendedCertificateInfoTypeHandler accepts, where a later child cannot be followed by an
	 * earlier one.
	 */
	public void marshalChilds(JMSAXDriverController controller, ContentHandler output, Object data) throws SAXException {
		ExtendedCertificateInfoType extendedCertificateInfo = (ExtendedCertificateInfoType) data;
		if (extendedCertificateInfo.getBasicInfo() != null) {
		    controller.marshal(controller.getJMMarshaller().getJAXBContextImpl().getManagerS(BasicInfoType.class).getDriver(), "", "BasicInfo", extendedCertificateInfo.getBasicInfo());
		}
		if (extendedCertificateInfo.getExtensionsInfo() != null) {
		    controller.marshal(controller.getJMMarshaller().getJAXBContextImpl().getManagerS(ExtensionsInfoType.class).getDriver(), "", "ExtensionsInfo", extendedCertificateInfo.getExtensionsInfo());
		}
		if (extendedCertificateInfo.getEsInfo() != null) {
		    controller.marshal(controller.getJMMarshaller().getJAXBContextImpl().getManagerS(EsInfoType.class).getDriver(), "", "EsInfo", extendedCertificateInfo.getEsInfo());
		}
	}
}
