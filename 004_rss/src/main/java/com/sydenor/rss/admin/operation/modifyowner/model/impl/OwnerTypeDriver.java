/*
 * Marshals an OwnerType as SAX events. id_owner becomes an attribute and unit a simple text child.
 * The personal data becomes a nested element, written by the driver registered for PersonalData.
 * Any of these values that is null is left out of the output.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.OwnerType;
import com.sydenor.rss.admin.operation.modifyowner.model.PersonalData;
import com.sydenor.rss.admin.operation.modifyowner.model.PersonalDataType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OwnerTypeDriver implements JMSAXDriver {

    public OwnerTypeDriver() {}


    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        OwnerType myOwnerType = (OwnerType) pObject;
        String value0 = myOwnerType.getIdOwner();
        // id_owner is written unchanged, with no conversion, and only when it is non-null.
        if (value0 != null) {
            atts.addAttribute("", "id_owner", pController.getAttrQName(this, "", "id_owner"), "CDATA", myOwnerType.getIdOwner());
        }
        return atts;
    }


    public String getPreferredPrefix(String pURI) {
        // The empty namespace maps to the empty prefix; other namespaces get no preference.
        if (pURI == null  ||  "".equals(pURI)) { return ""; }
        return null;
    }


    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        OwnerType myOwnerType = (OwnerType) pObject;
        String myUnit;
        myUnit = myOwnerType.getUnit();
        // unit is written before personal_data, which is the only order that OwnerTypeHandler
        // accepts.
        if (myUnit != null) {pController.marshalSimpleChild(this, "", "unit", myOwnerType.getUnit());}
        PersonalDataType myPersonalDataType;
        myPersonalDataType = myOwnerType.getPersonalData();
        if (myPersonalDataType != null) {
            JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(PersonalData.class).getDriver();
            pController.marshal(driver, "", "personal_data", myOwnerType.getPersonalData());
        }
    }


}
