package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataConditionValuesType;
import com.sydenor.dsp.model.jaxme.info.MetadataType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes each MetadataType entry as a "metadata" child element. No attributes are produced.
 */
public class MetadataConditionValuesTypeDriver implements JMSAXDriver {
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
    MetadataConditionValuesType object = (MetadataConditionValuesType) pObject;

   
    {
      // This needs a non-null list. MetadataConditionValuesTypeImpl creates one in its
      // constructor.
      List children = object.getMetadata();
      // Entries are written in list order, which the handler keeps when it reads them back. An
      // empty list produces no children at all.
      for (int i = 0;  i < children.size();  i++) {
        Object bean = children.get(i);
        MetadataType item = (MetadataType) bean;
        // Each entry goes through the MetadataType driver, so nested content is written by that
        // type's own driver.
        pController.marshal(pController.getJMMarshaller().getJAXBContextImpl()
          .getManagerS(MetadataType.class).getDriver(), "", "metadata", item);
      }
    }
  }

}
