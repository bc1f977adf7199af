/*
 * Writes a RepositoryInfoType as three simple text children in fixed order:
 * repository_description, repository_type and id. Each is in the empty namespace and is skipped
 * when null. The element carries no attributes and states no prefix preference.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.RepositoryInfoType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class RepositoryInfoTypeDriver implements JMSAXDriver{

  public RepositoryInfoTypeDriver(){
  }
  /**
   * This order mirrors the sequence RepositoryInfoTypeHandler accepts when reading, so reordering
   * these blocks would produce elements that handler does not accept in their new positions.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pJmObject) throws SAXException {
    final RepositoryInfoType jmObject = (RepositoryInfoType) pJmObject;
    {
      String child = jmObject.getRepositoryDescription();
      if (child != null) {
        pController.marshalSimpleChild(this, "", "repository_description", child);
      }
    }
    {
      String child = jmObject.getRepositoryType();
      if (child != null) {
        pController.marshalSimpleChild(this, "", "repository_type", child);
      }
    }
    {
      String child = jmObject.getId();
      if (child != null) {
        pController.marshalSimpleChild(this, "", "id", child);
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
