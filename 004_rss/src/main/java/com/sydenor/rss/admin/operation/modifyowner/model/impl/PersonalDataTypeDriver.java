/*
 * Marshals a PersonalDataType as SAX events. It writes no attributes and emits each field as a
 * simple text child in a fixed order: name, name1, name2, nif, telephone, email. Any field that is
 * null is skipped.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.PersonalDataType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PersonalDataTypeDriver implements JMSAXDriver {

    public PersonalDataTypeDriver() {}


    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        return atts;
    }


    public String getPreferredPrefix(String pURI) {
        // Unlike the other drivers here, it states no prefix preference, even for the empty
        // namespace.
        return null;
    }


    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        // The order of these calls sets the element order in the output; reordering them changes
        // the XML that readers of this content see.
        PersonalDataType myPersonalDataType = (PersonalDataType) pObject;
        String myName;
        myName = myPersonalDataType.getName();
        // Each getter is called twice, once for the null check and once for the value written;
        // only null is skipped.
        if (myName != null) {pController.marshalSimpleChild(this, "", "name", myPersonalDataType.getName());}
        String myName1;
        myName1 = myPersonalDataType.getName1();
        if (myName1 != null) {pController.marshalSimpleChild(this, "", "name1", myPersonalDataType.getName1());}
        String myName2;
        myName2 = myPersonalDataType.getName2();
        if (myName2 != null) {pController.marshalSimpleChild(this, "", "name2", myPersonalDataType.getName2());}
        String myNif;
        myNif = myPersonalDataType.getNif();
        if (myNif != null) {pController.marshalSimpleChild(this, "", "nif", myPersonalDataType.getNif());}
        String myTelephone;
        myTelephone = myPersonalDataType.getTelephone();
        if (myTelephone != null) {pController.marshalSimpleChild(this, "", "telephone", myPersonalDataType.getTelephone());}
        String myEmail;
        myEmail = myPersonalDataType.getEmail();
        if (myEmail != null) {pController.marshalSimpleChild(this, "", "email", myPersonalDataType.getEmail());}
    }


}
