/*
 * Writes a basic info object as XML during JAXMe marshalling. It writes no attributes and prefers
 * no prefix. Its content is one unqualified Info element per list entry, each written by the
 * driver registered for InfoType, so an empty list gives an element with no children.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class BasicInfoTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController,
      Object pResult) throws SAXException {
    return new AttributesImpl();
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController,
      ContentHandler pHandler, Object pResult) throws SAXException {
    BasicInfoType dflt = (BasicInfoType) pResult;
    List tmpValue = dflt.getInfo();
    // Every entry is cast to InfoType, so an entry of another type fails with ClassCastException.
    for (int i = 0;   i < tmpValue.size();  i++) {
    	pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(InfoType.class).getDriver(),
        "", "Info", (InfoType) tmpValue.get(i));
			}
  }
}
