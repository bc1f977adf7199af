/*
 * Reads an ImportKeyStoreRequestType from SAX events. addAttribute parses the version attribute,
 * and startElement accepts an unqualified owner element and then a store element, handing each to
 * a nested parser from the manager registered for its type. When a child closes, endElement
 * receives that nested parser's result and stores it on the request. isFinished is true only after
 * store has started.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImportKeyStoreRequestTypeHandler
  extends JMSAXElementParser
{
  // Number of child elements already read (0 = none, 2 = all)
  private int __state;
  
  public void addAttribute(String pURI, String pLocalName, String pValue)
    throws SAXException
  {
    // Turning a null URI into "" lets the single equality check below match attributes given in
    // either form.
    if (pURI == null) {
      pURI = "";
    }
    ImportKeyStoreRequestType _result = (ImportKeyStoreRequestType)this.result;
    if (("".equals(pURI)) && ("version".equals(pLocalName)))
    {
      // A version that does not parse as a short, such as "abc", is reported through
      // parseConversionEvent and setVersion is not called. Any other attribute goes to the
      // superclass.
      try
      {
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
      // The nested parser gets a fresh element instance from the manager. It is initialised with
      // the child's name and the current nesting level, given the child's attributes, and pushed
      // onto the unmarshaller handler so it receives the owner's content.
      JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OwnerType.class);
      Object element = manager.getElementS();
      JMSAXElementParser parser = manager.getHandler();
      parser.init(unmarshallerHandler, element, "", "owner", unmarshallerHandler.getLevel());
      parser.setAttributes(pAttr);
      unmarshallerHandler.addElementParser(parser);
      return true;
    }
    case 1: 
    {
      // store is accepted only after owner, so a request that lacks owner has its store element
      // refused here.
      if (((pNamespaceURI != null) && (pNamespaceURI.length() != 0)) || (!"store".equals(pLocalName))) {
        break;
      }
      this.__state = 2;
      JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(StoreType.class);
      Object element = manager.getElementS();
      JMSAXElementParser parser = manager.getHandler();
      parser.init(unmarshallerHandler, element, "", "store", unmarshallerHandler.getLevel());
      parser.setAttributes(pAttr);
      unmarshallerHandler.addElementParser(parser);
      return true;
    }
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
    // The state already points at the child that just closed, because startElement advanced it on
    // open: state 1 pairs with owner and state 2 with store.
    ImportKeyStoreRequestType _result = (ImportKeyStoreRequestType)this.result;
    switch (this.__state)
    {
    case 1: 
      if (((pNamespaceURI != null) && ((pNamespaceURI.length() != 0) || (!"owner".equals(pLocalName))))) {
        break;
      }
      _result.setOwner((OwnerType)pResult);return;
    case 2: 
      if (((pNamespaceURI != null) && ((pNamespaceURI.length() != 0) || (!"store".equals(pLocalName))))) {
        break;
      }
      _result.setStore((StoreType)pResult);return;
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
