/*
 * Reads a ParametersType from SAX events. An unqualified key element and then a value element are
 * each collected as text, and __state moves from 0 to 2 as they open. endElement stores the text
 * on key or value according to the current state, and isFinished is true once value has started.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParametersTypeHandler
  extends JMSAXElementParser
{
  // Number of child elements already read (0 = none, 2 = all)
  private int __state;
  
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
    throws SAXException
  {
    JMUnmarshallerHandlerImpl unmarshallerHandler = getHandler();
    switch (this.__state)
    {
    case 0: 
      // The order is fixed: value is accepted only in state 1. A parameter written without key,
      // such as one holding only a value, therefore has its value element refused here when read
      // back.
      if (((pNamespaceURI != null) && (pNamespaceURI.length() != 0)) || (!"key".equals(pLocalName))) {
        break;
      }
      this.__state = 1;
      unmarshallerHandler.addSimpleAtomicState();
      return true;
    case 1: 
      if (((pNamespaceURI != null) && (pNamespaceURI.length() != 0)) || (!"value".equals(pLocalName))) {
        break;
      }
      this.__state = 2;
      unmarshallerHandler.addSimpleAtomicState();
      return true;
    case 2: 
      break;
    default: 
      throw new IllegalStateException("Invalid state: " + this.__state);
    }
    return false;
  }
  
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult)
    throws SAXException
  {
    ParametersType _result = (ParametersType)this.result;
    // State 1 means key just closed and state 2 means value just closed, because startElement
    // advanced the state when each child opened.
    switch (this.__state)
    {
    case 1: 
      if (((pNamespaceURI != null) && ((pNamespaceURI.length() != 0) || (!"key".equals(pLocalName))))) {
        break;
      }
      _result.setKey((String)pResult);return;
    case 2: 
      if (((pNamespaceURI != null) && ((pNamespaceURI.length() != 0) || (!"value".equals(pLocalName))))) {
        break;
      }
      _result.setValue((String)pResult);return;
    default: 
      throw new IllegalStateException("Illegal state: " + this.__state);
    }
  }
  
  public boolean isFinished()
  {
    switch (this.__state)
    {
    case 2: 
      return true;
    }
    return false;
  }
}
