/*
 * Reads an owner element, whose only data is the id_owner attribute; any other attribute is passed
 * to the base parser. startElement refuses every child element. The handler reports itself empty
 * and finished from the start, so nothing here requires id_owner to be present, and a missing id
 * leaves it null.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** SAX Parser for the type of the element owner.
 */
public class OwnerTypeHandler extends JMSAXElementParser {

  @Override
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue) throws SAXException {
    if (pNamespaceURI == null) { pNamespaceURI = ""; }
    OwnerType _result = (OwnerType) result;
    if ("".equals(pNamespaceURI) && "id_owner".equals(pLocalName)) {
          _result.setIdOwner(pValue);
      return;
    } else {
    super.addAttribute(pNamespaceURI, pLocalName, pValue);
    }
  }

  public boolean startElement(String pNamespaceURI, String pLocalName,
  		String pQName, Attributes pAttr) throws SAXException {
      return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName,
  		String pQName, Object pResult) throws SAXException {
  }

  public boolean isAtomic() {
    return false;
  }

  public boolean isEmpty() {
    return true;
  }

  public boolean isFinished() {
    return true;
  }
}
