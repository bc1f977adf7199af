/*
 * Writes a ModifyOwnerType as SAX events for the JaxMe marshaller. getAttributes supplies the
 * version attribute. marshalChilds emits the owner child by handing it to the driver registered
 * for Owner.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.ModifyOwnerType;
import com.sydenor.rss.admin.operation.modifyowner.model.Owner;
import com.sydenor.rss.admin.operation.modifyowner.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ModifyOwnerTypeDriver implements JMSAXDriver {

    public ModifyOwnerTypeDriver() {}


    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        ModifyOwnerType myModifyOwnerType = (ModifyOwnerType) pObject;
        // version is a primitive short, so it is always written, as 0 when it was never set, and
        // the controller's datatype converter turns it into text.
        atts.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(myModifyOwnerType.getVersion()));
        return atts;
    }


    public String getPreferredPrefix(String pURI) {
        // Elements here are in the empty namespace, which gets the empty prefix; any other
        // namespace gets no preference.
        if (pURI == null  ||  "".equals(pURI)) { return ""; }
        return null;
    }


    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        ModifyOwnerType myModifyOwnerType = (ModifyOwnerType) pObject;
        OwnerType myOwnerType;
        myOwnerType = myModifyOwnerType.getOwner();
        // A null owner produces no owner element at all, rather than an empty one.
        if (myOwnerType != null) {
            // The driver registered for Owner is found through the marshaller's context, and it
            // writes the nested element's attributes and children.
            JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(Owner.class).getDriver();
            pController.marshal(driver, "", "owner", myModifyOwnerType.getOwner());
        }
    }


}
