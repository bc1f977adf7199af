/*
 * Writes a certificate's fields as child elements during marshalling; it adds no attributes and
 * returns null as the prefix for every namespace.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.CertificateType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CertificateTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
		AttributesImpl attributes = new AttributesImpl();
		return attributes;
  }

        public String getPreferredPrefix(String pUri) { return null; }


  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    CertificateType _o_ = (CertificateType) pObject;

                    // Each child is written only when its value is non-null. Content is written
                    // before id_certificate, which is the order CertificateTypeHandler accepts.
                    byte[] content = _o_.getContent();
		if (content != null) {
			// The bytes are written as Base64 text, so a three-byte array becomes four characters.
			pController.marshalSimpleChild(this, "",
										   "content", org.apache.commons.codec.binary.Base64.encodeBase64String(_o_.getContent()));
		}
		String idCertificate = _o_.getIdCertificate();
		if (idCertificate != null) {
			pController.marshalSimpleChild(this, "",
										   "id_certificate", _o_.getIdCertificate());
		}
	}
}
