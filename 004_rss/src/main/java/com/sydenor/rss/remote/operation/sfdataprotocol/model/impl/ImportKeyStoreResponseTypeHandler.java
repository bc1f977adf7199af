/*
 * Reads an ImportKeyStoreResponseType from SAX events. The version attribute is parsed in
 * addAttribute, an unqualified owner child is handed to the OwnerType parser, and a following
 * result child is collected as text. __state records which child is open, so endElement knows
 * whether pResult is an OwnerType or a String.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImportKeyStoreResponseTypeHandler
  extends JMSAXElementParser
{
  // Number of child elements already read (0 = none, 2 = all)
  private int __state;
  
  public void addAttribute(String pURI, String pLocalName, String pValue)
    throws SAXException
  {
    if (pURI == null) {
      pURI = "";
    }
    ImportKeyStoreResponseType _result = (ImportKeyStoreResponseType)this.result;
    if (("".equals(pURI)) && ("version".equals(pLocalName)))
    {
      try
      {
        // A version that cannot be parsed as a short is reported through parseConversionEvent
        // instead of ending the parse, and setVersion is not called.
        _result.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
      }
      catch (Exception e)
      {
        getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
      }
      return;
    }
    super.addAttribute(pURI, pLocalName, pValue);
  }
  
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
    throws SAXException
  {
    JMUnmarshallerHandlerImpl unmarshallerHandler = getHandler();
    switch (this.__state)
    {
    case 0: 
    {
      if (((pNamespaceURI != null) && (pNamespaceURI.length() != 0)) || (!"owner".equals(pLocalName))) {
        break;
      }
      this.__state = 1;
      // The owner's nested parser gets a new element from the manager and the current level, then
      // is pushed so that it receives the owner's attributes and content.
      JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OwnerType.class);
      Object element = manager.getElementS();
      JMSAXElementParser parser = manager.getHandler();
      parser.init(unmarshallerHandler, element, "", "owner", unmarshallerHandler.getLevel());
      parser.setAttributes(pAttr);
      unmarshallerHandler.addElementParser(parser);
      return true;
    }
    case 1: 
      // result holds only text, so a simple atomic state collects its characters instead of a
      // nested parser; it is accepted only after owner.
      if (((pNamespaceURI != null) && (pNamespaceURI.length() != 0)) || (!"result".equals(pLocalName))) {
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
    ImportKeyStoreResponseType _result = (ImportKeyStoreResponseType)this.result;
    switch (this.__state)
    {
    case 1: 
      if (((pNamespaceURI != null) && ((pNamespaceURI.length() != 0) || (!"owner".equals(pLocalName))))) {
        break;
      }
      _result.setOwner((OwnerType)pResult);return;
    case 2: 
      if (((pNamespaceURI != null) && ((pNamespaceURI.length() != 0) || (!"result".equals(pLocalName))))) {
        break;
      }
      _result.setResult((String)pResult);return;
    default: 
      throw new IllegalStateException("Illegal state: " + this.__state);
    }
  }
  
  /**
   * Finished only after result has started, so a response holding owner alone is not finished.
   */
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
