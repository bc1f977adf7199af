/*
 * Writes a ResealedPolicyInfoHistoryType as a run of resealed elements, one per list entry, in
 * list order. Each entry is cast to ResealedType and marshalled by the driver of the manager
 * registered for that type. An empty list writes no children, and no attributes are produced.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType;
import com.sydenor.dsp.model.jaxme.info.ResealedType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ResealedPolicyInfoHistoryTypeDriver implements JMSAXDriver{

  public ResealedPolicyInfoHistoryTypeDriver(){
  }
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pJmObject) throws SAXException {
    final ResealedPolicyInfoHistoryType jmObject = (ResealedPolicyInfoHistoryType) pJmObject;
    List childs = jmObject.getResealed();
    // List entries must be ResealedType instances, which the cast below enforces; the manager is
    // looked up again on every iteration.
    for (int i = 0;  i < childs.size();  i++) {
      pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.ResealedType.class).getDriver(), "", "resealed", (ResealedType) childs.get(i));
    }
  }

  public String getPreferredPrefix(String pUri) {
    return null;
  }
  public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController pController, Object pJmObject) throws org.xml.sax.SAXException {
    return new org.xml.sax.helpers.AttributesImpl();
  }
}
