/*
 * Reads a DatatosignType from SAX events. It accepts exactly two unqualified child elements in a
 * fixed order, idData then data, and tracks progress in __state. startElement advances the state
 * and registers a simple text state for each child. endElement stores the collected text on the
 * result according to the current state, and isFinished reports whether both children were seen.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DatatosignType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DatatosignTypeHandler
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
      // In state 0 only an unqualified idData element is accepted; anything else falls through to
      // return false without changing the state.
      if (((pNamespaceURI != null) && (pNamespaceURI.length() != 0)) || (!"idData".equals(pLocalName))) {
        break;
      }
      this.__state = 1;
      unmarshallerHandler.addSimpleAtomicState();
      return true;
    case 1: 
      // data is accepted only after idData, so a document that starts with data is refused here.
      if (((pNamespaceURI != null) && (pNamespaceURI.length() != 0)) || (!"data".equals(pLocalName))) {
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
    // The setter that runs depends on __state, which startElement already advanced when the child
    // opened: state 1 means idData just closed, state 2 means data.
    DatatosignType _result = (DatatosignType)this.result;
    switch (this.__state)
    {
    case 1: 
      if (((pNamespaceURI != null) && ((pNamespaceURI.length() != 0) || (!"idData".equals(pLocalName))))) {
        break;
      }
      _result.setIdData((String)pResult);return;
    case 2: 
      if (((pNamespaceURI != null) && ((pNamespaceURI.length() != 0) || (!"data".equals(pLocalName))))) {
        break;
      }
      try
      {
        // The text of data is Base64; for example "AQI=" decodes to the two bytes 1 and 2. If
        // decoding throws, the error goes to parseConversionEvent and data is left unset.
        _result.setData(org.apache.commons.codec.binary.Base64.decodeBase64((String)pResult));
      }
      catch (Exception e)
      {
        getHandler().parseConversionEvent("Failed to convert value of data: " + pResult, e);
      }
      return;
    default: 
      throw new IllegalStateException("Illegal state: " + this.__state);
    }
  }
  
  /**
   * Only true once data has started, so a document holding idData alone is not finished.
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
