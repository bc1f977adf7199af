/*
 * Writes a KeyType as SAX child elements in a fixed order: id_clave, blob_clave, pin, label,
 * id_store. Each one is skipped when its value is null, and blob_clave bytes are written as Base64
 * text. No attributes are written, and getPreferredPrefix returns null for every URI.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.KeyType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;

@SuppressWarnings({"all","unchecked"})
public class KeyTypeDriver implements JMSAXDriver {
  public org.xml.sax.helpers.AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
    return attrs;
  }

  public String getPreferredPrefix(String pURI) {
      return null;
  }

  public void marshalChilds(JMSAXDriverController pController, org.xml.sax.ContentHandler pHandler, Object pObject) throws org.xml.sax.SAXException {
    KeyType pojo = (KeyType) pObject;
    {
    String tmp = pojo.getIdClave();
    // A null field writes no element, so missing optional children are simply left out.
    if (tmp != null) {
      pController.marshalSimpleChild(this, "", "id_clave", pojo.getIdClave());
    } 
    }
    {
    byte[] tmp = pojo.getBlobClave();
    if (tmp != null) {
      // Commons Codec Base64 encodes the bytes; for example, bytes 1,2,3 become AQID, which the
      // Base64 decode in KeyTypeHandler turns back into 1,2,3.
      pController.marshalSimpleChild(this, "", "blob_clave", org.apache.commons.codec.binary.Base64.encodeBase64String(pojo.getBlobClave()));
    } 
    }
    {
    String tmp = pojo.getPin();
    if (tmp != null) {
      pController.marshalSimpleChild(this, "", "pin", pojo.getPin());
    } 
    }
    {
    String tmp = pojo.getLabel();
    if (tmp != null) {
      pController.marshalSimpleChild(this, "", "label", pojo.getLabel());
    } 
    }
    {
    String tmp = pojo.getIdStore();
    if (tmp != null) {
      pController.marshalSimpleChild(this, "", "id_store", pojo.getIdStore());
    } 
    }
  }

}
