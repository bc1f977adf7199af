/*
 * Writes a certificate-deletion request during marshalling. The version becomes an attribute, and
 * the owner and certificate become child elements. Each child is passed to the driver that the
 * JaxMe context registers for the matching element interface, and that driver writes the child's
 * own fields.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.Certificate;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.DeleteOwnerCertificateType;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.Owner;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DeleteOwnerCertificateTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
		AttributesImpl attributes = new AttributesImpl();
		DeleteOwnerCertificateType _o_ = (DeleteOwnerCertificateType) pObject;

                // The version is a primitive short, so this attribute is always written; a request
                // whose version was never set is written with version 0.
                attributes.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(_o_.getVersion()));

		return attributes;
  }

  public String getPreferredPrefix(String pUri) {
    // A null or empty URI maps to the empty prefix; any other URI gets null.
    return pUri == null ? "" : pUri.equals("") ? "" : null;
			}

  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    DeleteOwnerCertificateType _o_ = (DeleteOwnerCertificateType) pObject;

                    // The owner is written before the certificate, each only when non-null, which
                    // matches the order the handler accepts.
                    OwnerType owner = _o_.getOwner();
		if (owner != null) {
			JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(Owner.class).getDriver();
			pController.marshal(driver, "",
								"owner", _o_.getOwner());
		}
		CertificateType certificate = _o_.getCertificate();
		if (certificate != null) {
			JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(Certificate.class).getDriver();
			pController.marshal(driver, "",
								"certificate", _o_.getCertificate());
		}
	}
}
