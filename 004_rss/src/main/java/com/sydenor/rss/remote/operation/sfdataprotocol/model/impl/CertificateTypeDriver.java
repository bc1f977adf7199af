/*
 * Marshals a CertificateType bean into XML attributes and child elements through the JaxMe
 * controller. The two dates become formatted attributes, the two boolean flags are always written,
 * and the string attributes are written only when present. The nested certificate_data and each
 * entry of the sfda list are handed to the drivers registered for their types in the JAXB context.
 * CertificateTypeHandler reads this output back.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateDataType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaType;

import java.util.Calendar;
import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CertificateTypeDriver implements JMSAXDriver {

    public AttributesImpl getAttributes( JMSAXDriverController pController, Object pObject ) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        CertificateType bean = (CertificateType) pObject;

        {
            // Dates are formatted with the marshaller's dateTime format; a null date omits the
            // attribute.
            Calendar attr = bean.getDateStart();
            if (attr != null) {
                attrs.addAttribute( "", "date_start", pController.getAttrQName(this, "", "date_start"), "CDATA", pController.getJMMarshaller().getDateTimeFormat().format(bean.getDateStart()) );
            }
        }

        {
            Calendar attr = bean.getDateEnd();
            if (attr != null) {
                attrs.addAttribute( "", "date_end", pController.getAttrQName(this, "", "date_end"), "CDATA", pController.getJMMarshaller().getDateTimeFormat().format(bean.getDateEnd()) );
            }
        }

        {
            // The primitive flags have no null case, so sfda_required and pin_required are written
            // on every element, false values included.
            attrs.addAttribute( "", "sfda_required", pController.getAttrQName(this, "", "sfda_required"), "CDATA", pController.getDatatypeConverter().printBoolean(bean.isSfdaRequired()) );
        }

        {
            attrs.addAttribute( "", "pin_required", pController.getAttrQName(this, "", "pin_required"), "CDATA", pController.getDatatypeConverter().printBoolean(bean.isPinRequired()) );
        }

        {
            String attr = bean.getGenerated();
            if (attr != null) {
                attrs.addAttribute( "", "generated", pController.getAttrQName(this, "", "generated"), "CDATA", bean.getGenerated() );
            }
        }

        {
            String attr = bean.getCertificateState();
            if (attr != null) {
                attrs.addAttribute( "", "certificate_state", pController.getAttrQName(this, "", "certificate_state"), "CDATA", bean.getCertificateState() );
            }
        }
        return attrs;
    }

    public String getPreferredPrefix( String pURI ) {
        return null;
    }

    public void marshalChilds( JMSAXDriverController pController, ContentHandler pHandler, Object pObject ) throws SAXException {
        CertificateType bean = (CertificateType) pObject;
        CertificateDataType cd = bean.getCertificateData();
        if (cd != null) {
            // The nested driver is looked up in the JAXB context by interface type rather than
            // constructed here, so the registered CertificateDataType mapping decides how
            // certificate_data is written.
            JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS( CertificateDataType.class ).getDriver();
            pController.marshal( driver, "", "certificate_data", bean.getCertificateData() );
        }
        // Each list element is cast to SfdaType and written as an sfda element in list order, and
        // an empty list writes none. The list is used without a null check, so getSfda must return
        // a list.
        List sfda =  bean.getSfda();
        for (int i = 0;  i < sfda.size();   i++) {
            JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS( SfdaType.class ).getDriver();
            pController.marshal(driver, "", "sfda", (SfdaType) sfda.get(i));
        }
    }

}
