/*
 * Marshals a RevocationInfoType object. It writes no attributes, then emits OCSPs and CRLs as
 * child elements. Each child is written only when it is non-null, using the driver the context
 * returns for that child's type.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CRLsType;
import com.sydenor.dsp.model.jaxme.info.OCSPsType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Драйвер маршалинга для класса "RevocationInfoType".
 */
public class RevocationInfoTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pCtl, Object pObject)
    throws SAXException {
    return new AttributesImpl();
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    return null;
  }

  /**
   * OCSPs is written before CRLs, which is the order RevocationInfoTypeHandler accepts, so output
   * from this method parses back. When both values are null, the element is written with no
   * children.
   */
  public void marshalChilds(JMSAXDriverController pCtl, ContentHandler pHandler, Object pObject)
    throws SAXException {
    RevocationInfoType pojo = (RevocationInfoType) pObject;
    if (pojo.getOCSPs() != null) {
      pCtl.marshal(pCtl.getJMMarshaller().getJAXBContextImpl().getManagerS(OCSPsType.class).getDriver(), "", "OCSPs", pojo.getOCSPs());
    }
    if (pojo.getCRLs() != null) {
      pCtl.marshal(pCtl.getJMMarshaller().getJAXBContextImpl().getManagerS(CRLsType.class).getDriver(), "", "CRLs", pojo.getCRLs());
    }
  }
}
