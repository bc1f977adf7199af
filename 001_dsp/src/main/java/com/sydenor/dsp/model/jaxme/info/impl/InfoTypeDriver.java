package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoType;
import com.sydenor.dsp.model.jaxme.info.ValueType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an InfoType as XML child elements. The element order here must match what InfoTypeHandler
 * accepts: Name, then OID, then Value.
 */
public class InfoTypeDriver implements JMSAXDriver {

  /**
   * InfoType has no XML attributes, so this always returns an empty set and all content goes out
   * as child elements.
   */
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
    // A non-InfoType argument fails here with a ClassCastException.
    InfoType object = (InfoType) pObject;

   
    {
      String text = object.getName();
      // A null field is skipped entirely, so the element is left out rather than written empty.
      if (text != null) {
        pController.marshalSimpleChild(this, "", "Name", text);
      }
    }

   
    {
      String text = object.getOID();
      if (text != null) {
        pController.marshalSimpleChild(this, "", "OID", text);
      }
    }

   
    {
      Object bean = (Object) object.getValue();
      if (bean != null) {
         ValueType item = (ValueType) bean;
        // Value is a complex type, so it is handed to the driver registered for ValueType instead
        // of being written as text.
        pController.marshal(pController.getJMMarshaller().getJAXBContextImpl()
          .getManagerS(ValueType.class).getDriver(), "", "Value", item);
      }
    }
  }

}
