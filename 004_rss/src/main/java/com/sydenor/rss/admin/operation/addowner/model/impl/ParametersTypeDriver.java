package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.ParametersType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The JMSAXDriver implementation for @ParametersType.
 */
public class ParametersTypeDriver
    implements JMSAXDriver {
    public ParametersTypeDriver() {
    }
    /**
     * No attributes are written; key and value are child elements.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController,
                                        Object pObject) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();

        return attrs;
    }

    /**
     * Returns the preferred prefix for the given URI.
     * @param pURI The namespace URI, the preferred prefix has to be returned for.
     * @return Preferred prefix for the URI, pURI; or null, if the preferred prefix
     *   doesn't care.
     */
    public String getPreferredPrefix(String pURI) {
      // Always null, unlike the other drivers, so the prefix for every URI is left to the
      // controller.
      return null;
    }

    /**
     * key is written before value, the order ParametersTypeHandler requires; null fields are
     * skipped.
     */
    public void marshalChilds(JMSAXDriverController pController,
                              ContentHandler pHandler,
                              Object pObject) throws SAXException {
        ParametersType obj = (ParametersType) pObject;
      {
        String child = obj.getKey();
        if (child != null) {
          pController.marshalSimpleChild(this, "", "key", obj.getKey());
        }
      }
      {
        String child = obj.getValue();
        if (child != null) {
          pController.marshalSimpleChild(this, "", "value", obj.getValue());
        }
      }
    }
}
