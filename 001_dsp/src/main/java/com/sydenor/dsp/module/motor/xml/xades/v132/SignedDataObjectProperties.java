/*
 * Parses SignedDataObjectProperties by dispatching each child on its local name into one of four
 * lists. Children may therefore appear in any order and any number, and an empty element yields
 * four empty lists. DataObjectFormat and CommitmentTypeIndication children are parsed into their
 * own objects with the caller's prefix, while both time-stamp kinds are kept as raw DOM elements.
 * The getters return the internal lists themselves, so changes made by a caller show up in this
 * object.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignedDataObjectProperties extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SignedDataObjectProperties {
    private List dataObjectFormats = new ArrayList();
    private List commitmentTypeIndications = new ArrayList();
    private List allDataObjectsTimeStamps = new ArrayList();
    private List individualDataObjectsTimeStamps = new ArrayList();

    public SignedDataObjectProperties(final String name, final Element el, final String prefix) throws XMLException {
        super(name, el, prefix);
        try {
            final NodeList children = filterElements(this.element.getChildNodes());
            for (int i=0; i<children.getLength(); i++) {
                final Element child = (Element) children.item(i);
                String elementName = DomUtils.localNameOf(child);
                if (elementName.equals("DataObjectFormat")) {
                    this.dataObjectFormats.add(new DataObjectFormat("DataObjectFormat", child, prefix));
                } else if (elementName.equals("CommitmentTypeIndication")) {
                    this.commitmentTypeIndications.add(new CommitmentTypeIndication2(elementName, child, prefix));
                } else if (elementName.equals("AllDataObjectsTimeStamp")) {
                    // Stored as the raw Element, so no check of its content happens here.
                    this.allDataObjectsTimeStamps.add(child);
                } else if (elementName.equals("IndividualDataObjectsTimeStamp")) {
                    this.individualDataObjectsTimeStamps.add(child);
                } else {
                    // An unrecognised name stops parsing with code 2, so no partial object is
                    // returned.
                    throw new XMLException(2, "Unknow element: " + elementName);
                }
            }
        } catch(XMLException exc) {
            throw exc;
        } catch(Exception exc) {
            throw new XMLException(2, this.getName(), exc);
        }
    }

    public List getDataObjectFormats() {
        return this.dataObjectFormats;
    }

    public List getCommitmentTypeIndications() {
        return this.commitmentTypeIndications;
    }

    public List getAllDataObjectsTimeStamps() {
        return this.allDataObjectsTimeStamps;
    }

    public List getIndividualDataObjectsTimeStamps() {
        return this.individualDataObjectsTimeStamps;
    }

}
