package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataDocumentType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a MetadataDocumentType as three text children. No attributes are produced.
 */
public class MetadataDocumentTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    return new AttributesImpl();
  }

  /**
   * <p>Returns the objects preferred prefix (for example
   * "xsl" for the "http://www.w3.org/XSL/Transform/1.0" namespace.
   * If you want to use a specific prefix and give no prefix to the
   * add namespace method, you can override this method to return
   * your preferred prefix. The default implementation maps to
   * no preferred prefix; i.e. a default prefix will be generated
   * by the marshaller.</p>
   * @param pURI The namespace URI, whose preferred prefix is
   *   being requested.
   * @return The namespaces prefix; by default null.
   */
  public String getPreferredPrefix(String pURI) {
    return null;
  }


  /**
   * <p>Marshals all childs of the given object (attributes
   * and elements).</p>
   * @param pController The callers controller. It can be
   *   used to get a driver for the given children.
   * @param pHandler The content handler, the events are
   *   being send to.
   * @param pObject The object to be marshalled.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    MetadataDocumentType object = (MetadataDocumentType) pObject;

   
    {
      // The order name, type, value must match the strict sequence in MetadataDocumentTypeHandler.
      String text = object.getName();
      // A null field is left out. The handler counts the element finished only after all three
      // children, so the output is complete only when every field is set.
      if (text != null) {
        pController.marshalSimpleChild(this, "", "name", text);
      }
    }

   
    {
      String text = object.getType();
      if (text != null) {
        pController.marshalSimpleChild(this, "", "type", text);
      }
    }

   
    {
      String text = object.getValue();
      if (text != null) {
        pController.marshalSimpleChild(this, "", "value", text);
      }
    }
  }

}
