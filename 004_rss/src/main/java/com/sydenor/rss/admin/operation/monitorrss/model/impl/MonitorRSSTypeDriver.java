/*
 * Writes a MonitorRSSType as SAX events. getAttributes always emits version, and marshalChilds
 * emits a monitor child only when one is set. The monitor child is written by the nested
 * MonitorTypeDriver, which emits status only when it is non-null. Neither driver asks for a
 * namespace prefix.
 */
package com.sydenor.rss.admin.operation.monitorrss.model.impl;

import com.sydenor.rss.admin.operation.monitorrss.model.MonitorRSSType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MonitorRSSTypeDriver
 implements JMSAXDriver
{
  /**
   * Writes the content of a monitor element; it has no attributes.
   */
  public static class MonitorTypeDriver
    implements JMSAXDriver
  {
    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
      AttributesImpl attributes = new AttributesImpl();
      return attributes;
    }

    public String getPreferredPrefix(String pURI) {
      return null;
    }

    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject)
      throws SAXException {
      MonitorRSSType.MonitorType monitorType = (MonitorRSSType.MonitorType) pObject;
      {
        String bindingResult = monitorType.getStatus();
        // A null status produces an empty monitor element rather than an empty status child.
        if (bindingResult != null) {
          pController.marshalSimpleChild(this, "", "status", monitorType.getStatus());
        }
      }
    }

  }

  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl attributes = new AttributesImpl();
    {
      // version is always written, even if never set. A version of 1 becomes the text "1" through
      // printShort.
      MonitorRSSType bindingResult = (MonitorRSSType) pObject; attributes.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(bindingResult.getVersion()));
    }
    return attributes;
  }

  public String getPreferredPrefix(String pURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject)
    throws SAXException {
    MonitorRSSType monitorRSSType = (MonitorRSSType) pObject;
    {
      MonitorRSSType.MonitorType bindingResult = monitorRSSType.getMonitor();
      if (bindingResult != null) {
        JMSAXDriver monitorDriver;

        // A new child driver is created each time a monitor is written.
        monitorDriver = new MonitorTypeDriver();

        pController.marshal(monitorDriver, "", "monitor", monitorRSSType.getMonitor());
      }
    }
  }

}
