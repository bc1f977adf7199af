/*
 * Rebuilds an OwnerType from SAX events during JaxMe unmarshalling. The id_owner attribute is
 * stored through addAttribute, and child elements are checked by startElement against a state
 * machine in __state that only moves forward through unit, personal_data and certificate. Simple
 * text children get an atomic state from the unmarshaller, while personal_data and certificate get
 * a nested parser from their registered manager. endElement then stores each finished child on the
 * result object, picking the setter by the current state, and isFinished reports whether the last
 * child was seen.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.Certificate;
import com.sydenor.rss.admin.operation.addownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.OwnerType;
import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalData;
import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalDataType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JAXBContextImpl;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OwnerTypeHandler
  extends JMSAXElementParser
{
  // Index of the last child element read, in schema order
  private int __state;
  
  /**
   * A null URI counts as empty; any other attribute, or id_owner in a non-empty namespace, is
   * passed on to the base class.
   */
  @Override
 public void addAttribute(String pURI, String pLocalName, String pValue)
    throws SAXException
  {
    if (pURI == null) {
      pURI = "";
    }
    OwnerType owner = (OwnerType)result;
    if (("".equals(pURI)) && ("id_owner".equals(pLocalName)))
    {
      owner.setIdOwner(pValue);
      return;
    }
    super.addAttribute(pURI, pLocalName, pValue);
  }
  
  /**
   * Returns true when the element is accepted as the next child and false when it does not fit the
   * current state.
   */
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
    throws SAXException
  {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state)
    {
    // From state 0 either unit or personal_data may come first, so unit can be left out;
    // certificate is not accepted here, so personal_data must come before it.
    case 0: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("unit".equals(pLocalName)))
      {
        __state = 1;
        handler.addSimpleAtomicState();
        return true;
      }
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("personal_data".equals(pLocalName)))
      {
        __state = 2;
        
        // A fresh element object and its parser come from the PersonalData manager; the parser is
        // set up at the current nesting level, given the attributes and pushed onto the
        // unmarshaller so it receives the child's own events.
        JAXBContextImpl ctx = getHandler().getJMUnmarshaller().getJAXBContextImpl();
        JMManager manager = ctx.getManagerS(PersonalData.class);
        Object result = manager.getElementS();
        JMSAXElementParser parser = manager.getHandler();
        parser.init(handler, result, "", "personal_data", 
          handler.getLevel());
        parser.setAttributes(pAttr);
        handler.addElementParser(parser);
        return true;
      }
      break;
    // After unit only personal_data is accepted, so a second unit or a certificate is refused.
    case 1: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("personal_data".equals(pLocalName)))
      {
        __state = 2;
        
        JAXBContextImpl ctx = getHandler().getJMUnmarshaller().getJAXBContextImpl();
        JMManager manager = ctx.getManagerS(PersonalData.class);
        Object result = manager.getElementS();
        JMSAXElementParser parser = manager.getHandler();
        parser.init(handler, result, "", "personal_data", 
          handler.getLevel());
        parser.setAttributes(pAttr);
        handler.addElementParser(parser);
        return true;
      }
      break;
    // After personal_data only certificate is accepted.
    case 2: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("certificate".equals(pLocalName)))
      {
        __state = 3;
        
        JAXBContextImpl ctx = getHandler().getJMUnmarshaller().getJAXBContextImpl();
        JMManager manager = ctx.getManagerS(Certificate.class);
        Object result = manager.getElementS();
        JMSAXElementParser parser = manager.getHandler();
        parser.init(handler, result, "", "certificate", 
          handler.getLevel());
        parser.setAttributes(pAttr);
        handler.addElementParser(parser);
        return true;
      }
      break;
    // Once certificate is read no further child is accepted.
    case 3: 
      return false;
    default: 
      throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }
  
  /**
   * Because startElement has already advanced __state, the state here names the child that just
   * closed, e.g. state 2 means pResult is the parsed PersonalDataType. State 0 throws, since no
   * child can end before one started.
   */
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult)
    throws SAXException
  {
    OwnerType owner = (OwnerType)result;
    switch (__state)
    {
    case 1: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("unit".equals(pLocalName))))
      {
        owner.setUnit((String)pResult);
        return;
      }
      break;
    case 2: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("personal_data".equals(pLocalName))))
      {
        owner.setPersonalData((PersonalDataType)pResult);
        return;
      }
      break;
    case 3: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("certificate".equals(pLocalName))))
      {
        owner.setCertificate((CertificateType)pResult);
        return;
      }
      break;
    default: 
      throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  
  /**
   * Only state 3, reached after certificate, counts as complete, so an owner whose certificate was
   * never read is not finished.
   */
  public boolean isFinished()
  {
    switch (__state)
    {
    case 3: 
      return true;
    }
    return false;
  }
}
