/*
 * Parses a postal address from up to four children named City, StateOrProvince, PostalCode and
 * CountryName, in any order and each at most once. Each child's text is stored in a field that
 * stays null when the child is absent. The address is exposed through the SignatureProductionPlace
 * interface, and its getters return the stored strings without further processing.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PostalAddress extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SignatureProductionPlace {
	private String city = null;
	private String stateOrProvince = null;
	private String postalCode = null;
	private String countryName = null;
	
	public PostalAddress(final String name, final Element el, final String prefix) throws XMLException {
		super(name, el, prefix);
		try {
            final NodeList children = filterElements(this.element.getChildNodes());
            // With four allowed names and duplicates rejected, more than four children can never
            // be valid, so the count is checked first; five children give "Expected elements: 0-4,
            // found 5".
            if (children.getLength() <= 4) {
                for (int i=0; i<children.getLength(); i++) {
                    final Element child = (Element) children.item(i);
                    String elementName = DomUtils.localNameOf(child);
                    if (elementName.equals("City")) {
                        // A repeated name fails with code 2 instead of overwriting the value read
                        // earlier, and the same rule holds for the three names below.
                        if (this.city != null) {
                            throw new XMLException(2, "Duplicate element " + elementName);
                        }
                        this.city = XmlDocumentUtil.getText(child);
                    } else if (elementName.equals("StateOrProvince")) {
                        if (this.stateOrProvince != null) {
                            throw new XMLException(2, "Duplicate element " + elementName);
                        }
                        this.stateOrProvince = XmlDocumentUtil.getText(child);
                    } else if (elementName.equals("PostalCode")) {
                        if (this.postalCode != null) {
                            throw new XMLException(2, "Duplicate element " + elementName);
                        }
                        this.postalCode = XmlDocumentUtil.getText(child);
                    } else if (elementName.equals("CountryName")) {
                        if (this.countryName != null) {
                            throw new XMLException(2, "Duplicate element " + elementName);
                        }
                        this.countryName = XmlDocumentUtil.getText(child);
                    } else {
                        // Any name outside the four is rejected with code 2.
                        throw new XMLException(2, "Unknow element: " + elementName);
                    }
                }
            } else {
                throw new XMLException(2, "Expected elements: 0-4, found " + children.getLength());
            }
		} catch (XMLException exc) {
		    throw exc;
		} catch (Exception exc) {
			throw new XMLException(2, this.getName(), exc);
		}

	}

	public String getCity() {
		return this.city;
	}
	public String getStateOrProvince() {
		return this.stateOrProvince;
	}
	public String getPostalCode() {
		return this.postalCode;
	}
	public String getCountryName() {
		return this.countryName;
	}
}
