/*
 * Rebuilds a DataPrepareOperationType from its element: four attributes plus an optional single
 * DataExchange child, the reverse of DataPrepareOperationTypeDriver. The boolean goes through the
 * datatype converter. The two dateTime attributes are parsed with the unmarshaller's dateTime
 * format into Calendars, and certificateInfo is stored as given. A date that fails to convert is
 * reported through parseConversionEvent instead of being thrown here. __state moves from 0 to 1
 * when DataExchange starts, after which no further child is accepted.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataPrepareOperationType;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.apache.ws.jaxme.impl.JMUnmarshallerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DataPrepareOperationTypeHandler extends JMSAXElementParser  {
    private int __state;

    public void addAttribute(String pURI, String pLocalName, String pValue)
        throws SAXException {
        if (pURI == null) {
            pURI = "";
        }
        DataPrepareOperationType pojo = (DataPrepareOperationType) result;
        // Only attributes in no namespace are handled here; any others fall through to the base
        // class.
        if ("".equals(pURI)) {
            if ("authValueSingleUse".equals(pLocalName)) {
                 pojo.setAuthValueSingleUse(getHandler().getDatatypeConverter().parseBoolean(pValue));
            return;
            }else if ("dateStartAuthValue".equals(pLocalName)) {
             try {
                String text = pValue;
                // parseObject starts at index 0. On failure it returns null and records an error
                // index, which the message uses to show the text from the failing point on.
                ParsePosition pos = new ParsePosition(0);
                Object parsed = ((JMUnmarshallerImpl) getHandler().getJMUnmarshaller()).getDateTimeFormat().parseObject(text, pos);
                if (parsed == null) {
                    throw new IllegalArgumentException("Failed to parse dateTime " + text + " at: " + text.substring(pos.getErrorIndex()));
                }
                Calendar cal;
                // The format may yield a Calendar directly. A Date is wrapped in
                // Calendar.getInstance(), which uses the default time zone and locale.
                if (parsed instanceof Calendar) {
                    cal = (Calendar) parsed;
                } else {
                    cal = Calendar.getInstance();
                    cal.setTime((Date) parsed);
                }
                pojo.setDateStartAuthValue(cal);
                } catch (Exception e) {
                // The failure is reported to the handler rather than rethrown from this method,
                // and the date field keeps its previous value (null on a new object).
                getHandler().parseConversionEvent("Failed to convert value of @dateStartAuthValue: " + pValue, e);
                }
              // Returns after success or failure alike, so a date attribute never reaches the base
              // class.
              return;
            }else if ("dateEndAuthValue".equals(pLocalName)) {
             try {
                String text = pValue;
                ParsePosition pos = new ParsePosition(0);
                Object parsed = ((JMUnmarshallerImpl) getHandler().getJMUnmarshaller()).getDateTimeFormat().parseObject(text, pos);
                if (parsed == null) {
                    throw new IllegalArgumentException("Failed to parse dateTime " + text + " at: " + text.substring(pos.getErrorIndex()));
                }
                Calendar cal;
                if (parsed instanceof Calendar) {
                    cal = (Calendar) parsed;
                } else {
                    cal = Calendar.getInstance();
                    cal.setTime((Date) parsed);
                }
                pojo.setDateEndAuthValue(cal);
                } catch (Exception e) {
                getHandler().parseConversionEvent("Failed to convert value of @dateEndAuthValue: " + pValue, e);
                }
              return;
            }else if ("certificateInfo".equals(pLocalName)) {    
                 // Stored verbatim; no parsing or trimming.
                 pojo.setCertificateInfo(pValue);
            return;
            }
        }
        super.addAttribute(pURI, pLocalName, pValue);
    }

    public boolean startElement(String pNamespaceURI,
                                String pLocalName, String pQName,
                                Attributes pAttr) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        switch(__state) {
            case 0:
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    // The nested element is parsed by the DataExchangeType manager's handler, the
                    // same delegation used inside DataExchangeTypeHandler.
                    if ("DataExchange".equals(pLocalName)) {
                        __state = 1;
                        org.apache.ws.jaxme.JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType.class);
                        Object elem = manager.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser subHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) manager.getHandler();
                        subHandler.init(handler, elem, "", "DataExchange", handler.getLevel());
                        subHandler.setAttributes(pAttr);
                        handler.addElementParser(subHandler);
                        return true;
                    }
                }
                return false;
            case 1:
                // After DataExchange no child element is accepted, so a second DataExchange
                // returns false.
                return false;
            default:
                throw new IllegalStateException("Invalid state: " + __state);
        }
    }
    
    public void endElement(String pNamespaceURI, String pLocalName,
                           String pQName, Object pResult) throws SAXException {
        DataPrepareOperationType pojo = (DataPrepareOperationType) result;
        switch(__state) {
            case 1:
                // With a null namespace the local name is not checked; with an empty namespace it
                // must be DataExchange.
                if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "DataExchange".equals(pLocalName))) {
                    pojo.setDataExchange((DataExchangeType) pResult);
                }
                break;
            default:
                // State 0 means no DataExchange was started, so no child could have ended.
                throw new IllegalStateException("Illegal state: " + __state);
        }
    }

    /**
     * Both states count as finished, so the DataExchange child is optional.
     */
    public boolean isFinished() {
        switch(__state) {
            case 0:
            case 1:
                return true;
        }
        return false;
    }

}
