/*
 * Writes a CertificateType as SAX child elements in a fixed order: id_certificate, content, key,
 * module, and then one sfda element for each list entry. Strings go through marshalSimpleChild,
 * and content bytes are written as Base64 text. key and each sfda item are handed to the drivers
 * registered for Key and Sfda. No attributes are written.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.Key;
import com.sydenor.rss.admin.operation.addownercertificate.model.KeyType;
import com.sydenor.rss.admin.operation.addownercertificate.model.Sfda;
import com.sydenor.rss.admin.operation.addownercertificate.model.SfdaType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;

@SuppressWarnings({"all","unchecked"})
public class CertificateTypeDriver implements JMSAXDriver {
  public org.xml.sax.helpers.AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
    return attrs;
  }

  public String getPreferredPrefix(String pURI) {
    if (pURI == null) {
      pURI = "";
    }
    // Only the empty namespace gets a prefix, the empty one; other URIs return null.
    if (pURI.equals("")) {
      return "";
    }
      return null;
  }

  public void marshalChilds(JMSAXDriverController pController, org.xml.sax.ContentHandler pHandler, Object pObject) throws org.xml.sax.SAXException {
    CertificateType pojo = (CertificateType) pObject;
    {
    String tmp = pojo.getIdCertificate();
    // Null fields are skipped, so an unset optional element never appears in the output.
    if (tmp != null) {
      pController.marshalSimpleChild(this, "", "id_certificate", pojo.getIdCertificate());
    } 
    }
    {
    byte[] tmp = pojo.getContent();
    if (tmp != null) {
      // Commons Codec Base64 turns the bytes into text; for example, bytes 1,2,3 become AQID.
      pController.marshalSimpleChild(this, "", "content", org.apache.commons.codec.binary.Base64.encodeBase64String(pojo.getContent()));
    } 
    }
    {
    KeyType tmp = pojo.getKey();
    if (tmp != null) {
      JMSAXDriver currentDriver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(Key.class).getDriver();

      pController.marshal(currentDriver, "", "key", pojo.getKey());
    } 
    }
    {
    String tmp = pojo.getModule();
    if (tmp != null) {
      pController.marshalSimpleChild(this, "", "module", pojo.getModule());
    } 
    }
    {
    // The list from getSfda is used without a null check, so it must exist. An empty list writes
    // no sfda element.
    List _list = pojo.getSfda();
    for (int i = 0; i < _list.size(); i++) {
        JMSAXDriver currentDriver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(Sfda.class).getDriver();

      pController.marshal(currentDriver, "", "sfda", (SfdaType)_list.get(i));
    }
    }
  }

}
