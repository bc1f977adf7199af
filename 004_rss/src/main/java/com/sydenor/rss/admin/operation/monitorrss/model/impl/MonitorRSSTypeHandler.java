/*
 * Reads a MonitorRSSType back from SAX events. addAttribute parses the version attribute into a
 * short. startElement accepts a single monitor child and hands it to a nested MonitorTypeHandler,
 * which in turn accepts a single status child. When the nested parser ends, the filled
 * MonitorTypeImpl arrives in endElement and is stored with setMonitor. Each level counts as
 * finished only after its one child has been seen.
 */
package com.sydenor.rss.admin.operation.monitorrss.model.impl;

import com.sydenor.rss.admin.operation.monitorrss.model.MonitorRSSType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MonitorRSSTypeHandler
  extends JMSAXElementParser
{
  /**
   * Fills a MonitorTypeImpl from a single status child; state 0 means the child has not been seen
   * and state 1 means it has.
   */
  public static class MonitorTypeHandler
    extends JMSAXElementParser
  {
    private int __state;

    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException
    {
      JMUnmarshallerHandlerImpl handler = getHandler();
      StateLoop: for(;;) {
        switch (__state) {
          case 0: {
            if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
              if ("status".equals(pLocalName)) {
                // state := 1
                __state = 1;
                handler.addSimpleAtomicState();
                return true;
              }
            }
            break StateLoop;
          }
          // status has been consumed, so any further child is refused.
          case 1: {
            break StateLoop;
          }
          default: throw new IllegalStateException("Invalid state: " + __state);
        }
      }
      return false;
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException
    {
      // result is the MonitorTypeImpl that the outer handler passed to init.
      MonitorRSSType.MonitorType monitorType = (MonitorRSSType.MonitorType) result;
      StateLoop: for(;;) {
        switch (__state) {
          case 1: {
            if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "status".equals(pLocalName))) {
              monitorType.setStatus((String) pResult);
              break StateLoop;
            }
            break StateLoop;
          }
          default: throw new IllegalStateException("Illegal state: " + __state);
        }
      }
    }

    public boolean isFinished()
    {
      switch (__state) {
        case 1:
          return true;
        default:
          return false;
      }
    }

  }

  /**
   * State 0 means no monitor yet, and state 1 means the monitor child has started.
   */
  private int __state;

  @Override
  public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException
  {
    // A null namespace is treated as empty, so version is matched either way.
    if (pURI == null) { pURI = ""; }
    MonitorRSSType monitorRSSType = (MonitorRSSType) result;
    if ("".equals(pURI)  &&  "version".equals(pLocalName)) {
    try {
      monitorRSSType.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
    } catch (Exception e) {
      // A value that is not a valid short, such as "abc", is reported to the unmarshaller as a
      // conversion event instead of being thrown here.
      getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
    }
    return; }
    // Every attribute other than version goes to the inherited handling.
    super.addAttribute(pURI, pLocalName, pValue);
  }

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException
  {
    JMUnmarshallerHandlerImpl handler = getHandler();
    StateLoop: for(;;) {
      switch (__state) {
        case 0: {
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("monitor".equals(pLocalName)) {
              // The state is set before the child parser is pushed, so endElement can recognise
              // the monitor when it closes.
              __state = 1;
              Object monitorType = new MonitorRSSTypeImpl.MonitorTypeImpl();
              JMSAXElementParser childParser = new MonitorTypeHandler();
              // The child parser is given the new MonitorTypeImpl as its result, under the local
              // name monitor at the current level.
              childParser.init(handler, monitorType, "", "monitor", handler.getLevel());
              childParser.setAttributes(pAttr);
              handler.addElementParser(childParser);
              return true;
            }
          }
          break StateLoop;
        }
        case 1: {
          break StateLoop;
        }
        default: throw new IllegalStateException("Invalid state: " + __state);
      }
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException
  {
    MonitorRSSType monitorRSSType = (MonitorRSSType) result;
    StateLoop: for(;;) {
      switch (__state) {
        case 1: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "monitor".equals(pLocalName))) {
            // pResult is the MonitorTypeImpl filled by the nested handler.
            monitorRSSType.setMonitor((MonitorRSSType.MonitorType) pResult);
            break StateLoop;
          }
          break StateLoop;
        }
        default: throw new IllegalStateException("Illegal state: " + __state);
      }
    }
  }

  /**
   * A MonitorRSS without a monitor child is not finished.
   */
  public boolean isFinished()
  {
    switch (__state) {
      case 1:
        return true;
      default:
        return false;
    }
  }

}
