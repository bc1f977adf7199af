/*
 * Reads an AddOwnerCertificateType from SAX events. addAttribute fills version, startElement hands
 * an owner child to the parser that the JAXB context supplies for Owner, and endElement stores
 * that parser's result. The state field records whether owner has started, and isFinished reports
 * the element complete only after that.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.AddOwnerCertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.Owner;
import com.sydenor.rss.admin.operation.addownercertificate.model.OwnerType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;

@SuppressWarnings({"all","unchecked"})
public class AddOwnerCertificateTypeHandler extends JMSAXElementParser {
  // 0 means owner has not been seen, and 1 means it has; no other value is ever set.
  private int state;
  public void addAttribute(String pURI, String pLocalName, String pValue) throws org.xml.sax.SAXException {
    if (pURI == null) {
      pURI = "";
    }
    AddOwnerCertificateType result = (AddOwnerCertificateType) super.result;
    if ("".equals(pURI)  &&  "version".equals(pLocalName)) {
        // A value that parseShort rejects is passed to parseConversionEvent rather than thrown
        // from here, and version keeps its previous value.
        try {
            result.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
        }
        catch (Exception e) {
            getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
        }

    } else {
        // Any attribute other than an unqualified version goes to the base parser.
        super.addAttribute(pURI, pLocalName, pValue);
    }
  }

  public boolean startElement(String pURI, String pLocalName, String pQName, org.xml.sax.Attributes pAttrs) throws org.xml.sax.SAXException {
    JMUnmarshallerHandlerImpl handler = (JMUnmarshallerHandlerImpl) getHandler();
    switch (state) {
        case 0: 
            // A null URI and an empty URI both count as no namespace.
            if ((pURI == null  ||  pURI.length() == 0) && "owner".equals(pLocalName)) {
              state = 1;
              JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Owner.class);
              Object object = mgr.getElementS();
              JMSAXElementParser eh = (JMSAXElementParser) mgr.getHandler();
              // The Owner parser is registered with the handler at the current level, so it reads
              // the owner content; returning true accepts the element.
              eh.init(handler, object, "", "owner", handler.getLevel());
              eh.setAttributes(pAttrs);
              handler.addElementParser(eh);
              return true;
              }
      break;
    // Only one owner is allowed, so any element after it is refused with false.
    case 1: return false;
    default: throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws org.xml.sax.SAXException {
    AddOwnerCertificateType result = (AddOwnerCertificateType) super.result;
    switch (state) {
        // In state 1 the owner parser has finished, and pResult is the OwnerType it built.
        case 1:
            if (pURI == null || (pURI.length() == 0 && "owner".equals(pLocalName))) {
                
                result.setOwner((OwnerType) pResult);
            }
            break;
    default: throw new IllegalStateException("Illegal state: " + state);
    }
  }

  public boolean isFinished() {
    switch (state) {
    case 1: return true;
    default: return false;
    }
  }

}
