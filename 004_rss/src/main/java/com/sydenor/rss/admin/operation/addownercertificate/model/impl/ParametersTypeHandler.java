/*
 * Reads a ParametersType back from SAX events with a two-step state machine in __state: a key
 * child moves it to 1 and a value child to 2. Both are simple text elements, so each start
 * registers an atomic state with the unmarshaller and endElement stores the resulting string.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.ParametersType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParametersTypeHandler
  extends JMSAXElementParser
{
  // Index of the last child element read, in schema order
  private int __state;
  
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
    throws SAXException
  {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state)
    {
    // Key must come first; anything else in state 0 returns false, which also means value cannot
    // appear without a key before it.
    case 0: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("key".equals(pLocalName)))
      {
        __state = 1;
        handler.addSimpleAtomicState();
        return true;
      }
      break;
    case 1: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("value".equals(pLocalName)))
      {
        __state = 2;
        handler.addSimpleAtomicState();
        return true;
      }
      break;
    // After value no further child fits.
    case 2: 
      return false;
    default: 
      throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }
  
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult)
    throws SAXException
  {
    ParametersType parameters = (ParametersType)result;
    switch (__state)
    {
    case 1: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("key".equals(pLocalName))))
      {
        parameters.setKey((String)pResult);
        return;
      }
      break;
    case 2: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("value".equals(pLocalName))))
      {
        parameters.setValue((String)pResult);
        return;
      }
      break;
    // State 0 at an end tag throws, since no child was opened.
    default: 
      throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  
  /**
   * Complete only in state 2, so a parameters element needs both key and value.
   */
  public boolean isFinished()
  {
    switch (__state)
    {
    case 2: 
      return true;
    }
    return false;
  }
}
