/*
 * Writes an owner entirely as attributes. id_owner is added only when it is non-null, and
 * marshalChilds writes nothing, so the owner element has no content.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OwnerTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
		AttributesImpl attributes = new AttributesImpl();
		OwnerType _o_ = (OwnerType) pObject;

                				String idOwner = _o_.getIdOwner();
				if (idOwner != null) { 
					// OwnerTypeHandler.addAttribute reads this back by matching the same empty
					// namespace and the name id_owner.
					attributes.addAttribute("", "id_owner", pController.getAttrQName(this, "", "id_owner"), "CDATA", _o_.getIdOwner());
				}

		return attributes;
  }

  public String getPreferredPrefix(String pUri) { return null; }


  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
	}
}
