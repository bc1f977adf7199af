/*
 * Writes a PrepareCertRequestType as XML through JAXMe's SAX marshalling. The version goes out as
 * an attribute, then the owner through the driver registered for OwnerType, then the certificate
 * through the nested CertificateTypeDriver. That driver writes the content as Base64 text and each
 * sfda through SfdaTypeDriver. Every element is unqualified, and the names and order match what
 * PrepareCertRequestTypeHandler accepts: owner before certificate, content before sfda,
 * sfdaIdentifier before DataExchange.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a PrepareCertRequestType: the version attribute, then owner and certificate, in the order
 * PrepareCertRequestTypeHandler accepts them.
 */
public class PrepareCertRequestTypeDriver implements JMSAXDriver {
  /**
   * Writes the nested certificate element: content as base64, then each sfda.
   */
  public static class CertificateTypeDriver implements JMSAXDriver {
    /**
     * Writes one sfda entry: sfdaIdentifier, then DataExchange; a null child is skipped.
     */
    public static class SfdaTypeDriver implements JMSAXDriver {
      /**
       * An sfda element carries no attributes.
       */
      public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        return new AttributesImpl();
      }
      public String getPreferredPrefix(String pURI) { return null; }
      public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        PrepareCertRequestType.CertificateType.SfdaType o = (PrepareCertRequestType.CertificateType.SfdaType) pObject;
        if (o.getSfdaIdentifier() != null) {
          // SfdaIdentifierType and DataExchangeType have managers in the context, so their drivers
          // are looked up there instead of being created here.
          JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(SfdaIdentifierType.class).getDriver();
          pController.marshal(driver, "", "sfdaIdentifier", o.getSfdaIdentifier());
        }
        if (o.getDataExchange() != null) {
          JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(DataExchangeType.class).getDriver();
          pController.marshal(driver, "", "DataExchange", o.getDataExchange());
        }
      }
    }

    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
      return new AttributesImpl();
    }
    public String getPreferredPrefix(String pURI) { return null; }
    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
      PrepareCertRequestType.CertificateType o = (PrepareCertRequestType.CertificateType) pObject;
      if (o.getContent() != null) {
        // Encoded with commons-codec Base64, which the handler's decodeBase64 reverses.
        pController.marshalSimpleChild(this, "", "content", org.apache.commons.codec.binary.Base64.encodeBase64String(o.getContent()));
      }
      // The list must not be null, since size() is called on it. An empty list writes no sfda
      // elements.
      List v = o.getSfda();
      for (int i = 0; i < v.size(); i++) {
        // A new SfdaTypeDriver per entry is enough, because the driver keeps no fields.
        pController.marshal(new SfdaTypeDriver(), "", "sfda", v.get(i));
      }
    }
  }

  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl atts = new AttributesImpl();
    PrepareCertRequestType o = (PrepareCertRequestType) pObject;
    // The short is printed by the datatype converter, and the handler reads it back with
    // parseShort. The controller builds the attribute's qualified name.
    atts.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA",
        pController.getDatatypeConverter().printShort(o.getVersion()));
    return atts;
  }

  public String getPreferredPrefix(String pURI) { return null; }

  /**
   * A null owner or certificate is skipped.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    PrepareCertRequestType o = (PrepareCertRequestType) pObject;
    if (o.getOwner() != null) {
      JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(OwnerType.class).getDriver();
      pController.marshal(driver, "", "owner", o.getOwner());
    }
    if (o.getCertificate() != null) {
      // The certificate is an inline type with no manager, so its nested driver is used directly.
      pController.marshal(new CertificateTypeDriver(), "", "certificate", o.getCertificate());
    }
  }
}
