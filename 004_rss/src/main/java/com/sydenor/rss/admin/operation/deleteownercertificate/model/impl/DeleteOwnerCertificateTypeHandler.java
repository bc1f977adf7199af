/*
 * Rebuilds a certificate-deletion request from SAX events. The version attribute is parsed into a
 * short, and any other attribute is passed to the base parser. startElement hands owner, then
 * certificate, to the parsers registered for those interfaces, each with a fresh object, the
 * current level and the element's attributes. endElement stores the object each parser built. The
 * field __state enforces the order owner, then certificate.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.Certificate;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.DeleteOwnerCertificateType;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.Owner;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.OwnerType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** SAX Parser for the type of the element DeleteOwnerCertificate.
 */
public class DeleteOwnerCertificateTypeHandler extends JMSAXElementParser {

  private int __state;

  @Override
public void addAttribute(String pNamespaceURI, String pLocalName, String pValue) throws SAXException {
    // Turning null into an empty string lets the single check below match version whether the
    // parser reports no namespace or an empty one.
    if (pNamespaceURI == null) { pNamespaceURI = ""; }
    DeleteOwnerCertificateType _result = (DeleteOwnerCertificateType) result;
    if ("".equals(pNamespaceURI) && "version".equals(pLocalName)) {
          try {
          			// If parsing throws, for example on text that is not a number, the failure is
          			// sent to parseConversionEvent and the version keeps its previous value.
          			_result.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
          		} catch (Exception e) {
          			getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
          		}
      return;
    } else {
    super.addAttribute(pNamespaceURI, pLocalName, pValue);
    }
  }

public boolean startElement(String pNamespaceURI, String pLocalName,
  		String pQName, Attributes pAttr) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch(__state) {
      case 0:
        // The owner must come first; in state 0 any other element, including certificate, returns
        // false.
        if (("".equals(pNamespaceURI) || pNamespaceURI == null) && "owner".equals(pLocalName)) {
          __state = 1;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Owner.class);
          Object elementJ = manager.getElementS();
          JMSAXElementParser sectionHandler = manager.getHandler();
          // init binds the child parser to this unmarshaller handler, the new object, the element
          // name and the current level; the parser is then registered through addElementParser.
          sectionHandler.init(handler, elementJ, "", "owner", handler.getLevel());
          sectionHandler.setAttributes(pAttr);
  		  handler.addElementParser(sectionHandler);
  		  return true;
        }
        break;
      case 1:
        // A certificate is accepted only right after owner, so a request with no owner cannot
        // carry a certificate.
        if (("".equals(pNamespaceURI) || pNamespaceURI == null) && "certificate".equals(pLocalName)) {
          __state = 2;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Certificate.class);
          Object elementJ = manager.getElementS();
          JMSAXElementParser sectionHandler = manager.getHandler();
          sectionHandler.init(handler, elementJ, "", "certificate", handler.getLevel());
          sectionHandler.setAttributes(pAttr);
  		  handler.addElementParser(sectionHandler);
  		  return true;
        }
        break;
      case 2:
        break;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName,
  		String pQName, Object pResult) throws SAXException {
    DeleteOwnerCertificateType _result = (DeleteOwnerCertificateType) result;
    switch(__state) {
      case 1:
        // A null namespace is accepted without checking the local name
        if (pNamespaceURI == null || ("".equals(pNamespaceURI) && "owner".equals(pLocalName))) {
          // The stored value is the object built by the owner parser, cast to OwnerType.
          _result.setOwner((OwnerType) pResult);
          return;
        }
        break;
      case 2:
        if (pNamespaceURI == null || ("".equals(pNamespaceURI) && "certificate".equals(pLocalName))) {
          _result.setCertificate((CertificateType) pResult);
          return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  /**
   * Only state 2 counts as complete, so both owner and certificate must be present.
   */
  public boolean isFinished() {
    boolean result;
    switch(__state) {
      case 2:
        result = true;
        break;
      default:
        result = false;
    }
    return result;
  }
}
