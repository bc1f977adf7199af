/*
 * Turns a RemoteSignResponseType object into SAX output for the JaxMe marshaller. getAttributes
 * supplies the version attribute on the start tag, and marshalChilds then writes the child
 * elements in the fixed order owner, datasigned, sign, then each sfda entry. Nested owner and sfda
 * objects are handed to the drivers registered for their types in the JAXB context, while the two
 * byte arrays are written as Base64 text. This child order matches the sequence that
 * RemoteSignResponseTypeHandler accepts when it reads the same element back.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class RemoteSignResponseTypeDriver implements JMSAXDriver {
  public RemoteSignResponseTypeDriver() {
  }
  /**
   * A primitive short has no absent value, so the version attribute is written every time this
   * element is marshalled.
   */
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl attributes = new AttributesImpl();
    final RemoteSignResponseType remoteSignResponse = (RemoteSignResponseType) pObject;
    attributes.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(remoteSignResponse.getVersion()));
    return attributes;
  }

  public String getPreferredPrefix(String pURI) {
    return null;
  }
  
  /**
   * A child with a null value is skipped rather than written empty. The sfda list has no null
   * check and yields one element per entry, so an empty list writes no sfda element.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    final RemoteSignResponseType remoteSignResponse = (RemoteSignResponseType) pObject;
    OwnerType owner = remoteSignResponse.getOwner();
    if (owner != null) {
      // The owner is written by the OwnerType driver taken from the context, so its inner layout
      // is defined there and not here.
      JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(OwnerType.class).getDriver();
      pController.marshal(driver, "", "owner", remoteSignResponse.getOwner());
    }
    byte[] datasigned = remoteSignResponse.getDatasigned();
    if (datasigned != null) {
      // Raw bytes cannot go into XML text, so they are Base64-encoded; for example the bytes 0x01
      // 0x02 0x03 become the text AQID.
      pController.marshalSimpleChild(this, "", "datasigned", org.apache.commons.codec.binary.Base64.encodeBase64String(remoteSignResponse.getDatasigned()));
    }
    byte[] sign = remoteSignResponse.getSign();
    if (sign != null) {
      pController.marshalSimpleChild(this, "", "sign", org.apache.commons.codec.binary.Base64.encodeBase64String(remoteSignResponse.getSign()));
    }
    // Each entry is cast to SfdaSignResponseType, so the list must hold only that type; an entry
    // of another class fails with ClassCastException.
    List sfdaItemList = remoteSignResponse.getSfda();
    for (int i = 0;  i < sfdaItemList.size();  i++) {
      JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(SfdaSignResponseType.class).getDriver();
      pController.marshal(driver, "", "sfda", (SfdaSignResponseType) sfdaItemList.get(i));
    }
  }
}
