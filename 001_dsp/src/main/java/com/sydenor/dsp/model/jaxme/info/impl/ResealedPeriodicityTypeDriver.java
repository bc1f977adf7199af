/*
 * Writes a ResealedPeriodicityType as up to three simple children, years, months and days, in that
 * order and in the empty namespace; a null field produces no element. The amounts stay strings
 * throughout, so nothing is converted to numbers or validated here, and the element has no
 * attributes.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPeriodicityType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ResealedPeriodicityTypeDriver implements JMSAXDriver{

  public ResealedPeriodicityTypeDriver(){
  }
  /**
   * The blocks run in the order that ResealedPeriodicityTypeHandler requires when reading the
   * element back.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pJmObject) throws SAXException {
    final ResealedPeriodicityType jmObject = (ResealedPeriodicityType) pJmObject;
    {
      String child = jmObject.getYears();
      if (child != null) {
        pController.marshalSimpleChild(this, "", "years", child);
      }
    }
    {
      String child = jmObject.getMonths();
      if (child != null) {
        pController.marshalSimpleChild(this, "", "months", child);
      }
    }
    {
      String child = jmObject.getDays();
      if (child != null) {
        pController.marshalSimpleChild(this, "", "days", child);
      }
    }
  }

  public String getPreferredPrefix(String pUri) {
    return null;
  }
  public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController pController, Object pJmObject) throws org.xml.sax.SAXException {
    return new org.xml.sax.helpers.AttributesImpl();
  }
}
