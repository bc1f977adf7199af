package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataDocumentType;
import com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes each MetadataDocumentType entry as a "metadata_document" child. No attributes are
 * produced.
 */
public class MetadataDocumentValuesTypeDriver implements JMSAXDriver {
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
    MetadataDocumentValuesType object = (MetadataDocumentValuesType) pObject;

   
    {
      // This needs a non-null list. An empty list produces no children.
      List children = object.getMetadataDocument();
      // Entries are written in list order, one element each.
      for (int i = 0;  i < children.size();  i++) {
        Object bean = children.get(i);
        MetadataDocumentType item = (MetadataDocumentType) bean;
        // The entry driver writes name, type and value, so any entry with a null field is written
        // incomplete.
        pController.marshal(pController.getJMMarshaller().getJAXBContextImpl()
          .getManagerS(MetadataDocumentType.class).getDriver(), "", "metadata_document", item);
      }
    }
  }

}
