/*
 * Reads an OwnerType from its attributes alone. id_owner is copied as given, without conversion,
 * and other attributes go to the superclass. startElement refuses every child element by returning
 * false.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OwnerTypeHandler
  extends JMSAXElementParser
{
  public void addAttribute(String pURI, String pLocalName, String pValue)
    throws SAXException
  {
    if (pURI == null) {
      pURI = "";
    }
    OwnerType _result = (OwnerType)this.result;
    if (("".equals(pURI)) && ("id_owner".equals(pLocalName)))
    {
      _result.setIdOwner(pValue);return;
    }
    super.addAttribute(pURI, pLocalName, pValue);
  }
  
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
    throws SAXException
  {
    return false;
  }
  
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult)
    throws SAXException
  {}
  
  /**
   * Reported finished, and empty below, from the start, because an owner element has no content to
   * wait for.
   */
  public boolean isFinished()
  {
    return true;
  }
  
  public boolean isEmpty()
  {
    return true;
  }
  
  public boolean isAtomic()
  {
    return false;
  }
}
