/*
 * Rebuilds a PersonalDataType from SAX events. __state runs from 1 for name to 6 for email, and
 * startElement only accepts a child whose state is higher than the current one, so children must
 * come in schema order. name and name1 are needed in sequence, while from state 2 any of the later
 * four may be skipped. Each child is a simple text element whose string reaches endElement, which
 * stores it through the setter picked by the state.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalDataType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PersonalDataTypeHandler
  extends JMSAXElementParser
{
  // Index of the last child element read, in schema order
  private int __state;
  
  /**
   * Returns true when the element is taken as the next child and false when it is out of order or
   * unknown; each accepted child gets a simple atomic state so its text is collected as a string.
   */
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
    throws SAXException
  {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state)
    {
    // Only name is accepted first; starting with name1 or any later child returns false.
    case 0: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("name".equals(pLocalName)))
      {
        __state = 1;
        handler.addSimpleAtomicState();
        return true;
      }
      break;
    // After name only name1 fits, so name1 cannot be skipped.
    case 1: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("name1".equals(pLocalName)))
      {
        __state = 2;
        handler.addSimpleAtomicState();
        return true;
      }
      break;
    // From state 2 onward the optional children are tried in order and jumping ahead is allowed:
    // reading email straight after name1 moves the state from 2 to 6, after which nif or telephone
    // would be refused.
    case 2: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("name2".equals(pLocalName)))
      {
        __state = 3;
        handler.addSimpleAtomicState();
        return true;
      }
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("nif".equals(pLocalName)))
      {
        __state = 4;
        handler.addSimpleAtomicState();
        return true;
      }
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("telephone".equals(pLocalName)))
      {
        __state = 5;
        handler.addSimpleAtomicState();
        return true;
      }
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("email".equals(pLocalName)))
      {
        __state = 6;
        handler.addSimpleAtomicState();
        return true;
      }
      break;
    // Same forward jumps as state 2, without name2, which has already been passed.
    case 3: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("nif".equals(pLocalName)))
      {
        __state = 4;
        handler.addSimpleAtomicState();
        return true;
      }
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("telephone".equals(pLocalName)))
      {
        __state = 5;
        handler.addSimpleAtomicState();
        return true;
      }
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("email".equals(pLocalName)))
      {
        __state = 6;
        handler.addSimpleAtomicState();
        return true;
      }
      break;
    case 4: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("telephone".equals(pLocalName)))
      {
        __state = 5;
        handler.addSimpleAtomicState();
        return true;
      }
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("email".equals(pLocalName)))
      {
        __state = 6;
        handler.addSimpleAtomicState();
        return true;
      }
      break;
    case 5: 
      if (((pNamespaceURI == null) || (pNamespaceURI.length() == 0)) && ("email".equals(pLocalName)))
      {
        __state = 6;
        handler.addSimpleAtomicState();
        return true;
      }
      break;
    // email is the last child, so nothing more is accepted.
    case 6: 
      return false;
    default: 
      throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }
  
  /**
   * The state already points to the child that just closed, e.g. 4 means pResult is the nif
   * string; state 0 throws because no child can end before one began.
   */
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult)
    throws SAXException
  {
    PersonalDataType personalData = (PersonalDataType)result;
    switch (__state)
    {
    case 1: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("name".equals(pLocalName))))
      {
        personalData.setName((String)pResult);
        return;
      }
      break;
    case 2: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("name1".equals(pLocalName))))
      {
        personalData.setName1((String)pResult);
        return;
      }
      break;
    case 3: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("name2".equals(pLocalName))))
      {
        personalData.setName2((String)pResult);
        return;
      }
      break;
    case 4: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("nif".equals(pLocalName))))
      {
        personalData.setNif((String)pResult);
        return;
      }
      break;
    case 5: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("telephone".equals(pLocalName))))
      {
        personalData.setTelephone((String)pResult);
        return;
      }
      break;
    case 6: 
      if ((pNamespaceURI == null) || ((pNamespaceURI.length() == 0) && ("email".equals(pLocalName))))
      {
        personalData.setEmail((String)pResult);
        return;
      }
      break;
    default: 
      throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  
  /**
   * Complete once name and name1 are read, since name2, nif, telephone and email are optional.
   */
  public boolean isFinished()
  {
    switch (__state)
    {
    case 2: 
    case 3: 
    case 4: 
    case 5: 
    case 6: 
      return true;
    }
    return false;
  }
}
