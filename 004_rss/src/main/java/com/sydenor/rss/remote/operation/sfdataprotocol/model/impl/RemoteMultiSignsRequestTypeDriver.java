/*
 * Turns a request object and its nested certificate into SAX events for the JaxMe marshaller. The
 * outer driver writes the version attribute, then the children owner, certificate, datatosign
 * entries, digestAlgorithm and parameters, in that fixed order. That order is the same one the
 * matching handler's state machine accepts when it reads the XML back. Child elements of other
 * model types are written by drivers fetched from the JAXB context, while the certificate is
 * written by the nested driver directly.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class RemoteMultiSignsRequestTypeDriver implements JMSAXDriver {
  /**
   * Writes the certificate's children in the order content, each sfda entry, then pin. Content and
   * pin are left out when null, and the certificate element itself gets no attributes.
   */
  public static class CertificateTypeDriver implements JMSAXDriver {
    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
      AttributesImpl atts = new AttributesImpl();
      return atts;
    }
    public String getPreferredPrefix(String pURI) { return null; }
    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
      com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType.CertificateType o = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType.CertificateType) pObject;
      {
        // The raw bytes are written as a Base64 string. The handler decodes them with the same
        // codec on read, so both sides must keep to Base64.
        final byte[] v = (byte[]) o.getContent();
        if (v != null) {
          pController.marshalSimpleChild(this, "", "content",
            (String) org.apache.commons.codec.binary.Base64.encodeBase64String(((byte[]) o.getContent())));
        }
      }
      {
        // Each list entry becomes its own sfda element, and an empty list writes none. The list is
        // read without a null check, so it must not be null; the implementation class sets it up
        // as an empty list.
        List v = (List) o.getSfda();
        for (int i = 0; i < v.size(); i++) {
          JMSAXDriver driver = (JMSAXDriver) pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType.class).getDriver();
          pController.marshal(driver, "", "sfda", (com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType) v.get(i));
        }
      }
      {
        final String v = (String) o.getPin();
        if (v != null) {
          pController.marshalSimpleChild(this, "", "pin",
            (String) o.getPin());
        }
      }
    }
  }

  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl atts = new AttributesImpl();
    com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType o = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType) pObject;
    // The version attribute is written every time, even if it was never set, in which case an
    // unset short prints as "0".
    atts.addAttribute("", "version",
            pController.getAttrQName(this, "", "version"), "CDATA",
            (String) pController.getDatatypeConverter().printShort(((short) o.getVersion())));
    return atts;
  }
  /**
   * Returns "" for a null or empty namespace URI and null for any other URI, so elements in no
   * namespace get the empty prefix.
   */
  public String getPreferredPrefix(String pURI) { return pURI == null ? (pURI = "") == "" ? "" : null : pURI.equals("") ? "" : null; }
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType o = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType) pObject;
    {
      final com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType v = (com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType) o.getOwner();
      if (v != null) {
        JMSAXDriver driver = (JMSAXDriver) pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType.class).getDriver();
        pController.marshal(driver, "", "owner", (com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType) o.getOwner());
      }
    }
    {
      final com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType.CertificateType v = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType.CertificateType) o.getCertificate();
      if (v != null) {
        // The certificate driver is created directly here, unlike the other child types, whose
        // drivers come from the context.
        JMSAXDriver driver = (JMSAXDriver) new CertificateTypeDriver();
        pController.marshal(driver, "", "certificate", (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType.CertificateType) o.getCertificate());
      }
    }
    {
      // Writes one datatosign element per list entry, using the driver registered for the
      // Datatosign element, so an empty list writes nothing. The handler's isFinished only reports
      // true after at least one datatosign and a digestAlgorithm have been read.
      List v = (List) o.getDatatosign();
      for (int i = 0; i < v.size(); i++) {
        JMSAXDriver driver = (JMSAXDriver) pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.Datatosign.class).getDriver();
        pController.marshal(driver, "", "datatosign", (com.sydenor.rss.remote.operation.sfdataprotocol.model.DatatosignType) v.get(i));
      }
    }
    {
      // digestAlgorithm is left out when null, although the handler only reaches a finished state
      // after reading it.
      final String v = (String) o.getDigestAlgorithm();
      if (v != null) {
        pController.marshalSimpleChild(this, "", "digestAlgorithm",
          (String) o.getDigestAlgorithm());
      }
    }
    {
      List v = (List) o.getParameters();
      for (int i = 0; i < v.size(); i++) {
        JMSAXDriver driver = (JMSAXDriver) pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class).getDriver();
        pController.marshal(driver, "", "parameters", (com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType) v.get(i));
      }
    }
  }
}
