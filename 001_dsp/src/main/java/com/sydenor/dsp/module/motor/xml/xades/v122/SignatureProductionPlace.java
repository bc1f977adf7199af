/*
 * Parses a SignatureProductionPlaceType element into up to four text fields: City,
 * StateOrProvince, PostalCode and CountryName. Children are matched by local name in any order,
 * each may appear once, and any other name is rejected. The text from
 * XmlDocumentUtil.getElementText is stored and returned by the getters.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <complexType name="SignatureProductionPlaceType">
<sequence>
  <element name="City" type="string" minOccurs="0"/>
  <element name="StateOrProvince" type="string" minOccurs="0"/>
  <element name="PostalCode" type="string" minOccurs="0"/>
  <element name="CountryName" type="string" minOccurs="0" />
</sequence>
</complexType>
 */
public class SignatureProductionPlace extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.SignatureProductionPlace {
  /**
   * Each field stays null when its element is absent, and a non-null value also marks that element
   * as already seen.
   */
  private String city = null;
  private String stateOrProvince = null;
  private String postalCode = null;
  private String countryName = null;

  public SignatureProductionPlace(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      // More than four children fail before the loop. With four or fewer, a duplicate is still
      // caught inside the loop.
      if (children.getLength() > 4) {
        throw new XMLException(2, "Expected elements: 0-4, found " + children.getLength());
      }
      for (int i = 0; i < children.getLength(); i++) {
        Element child = (Element) children.item(i);
        String nodeName = DomUtils.localNameOf(child);
        if (nodeName.equals("City")) {
          // A second City, as in [City, PostalCode, City], fails on the third child with
          // "Duplicate element City".
          if (this.city != null) throw new XMLException(2, "Duplicate element " + nodeName);
          this.city = XmlDocumentUtil.getElementText(child);
        } else if (nodeName.equals("StateOrProvince")) {
          if (this.stateOrProvince != null) throw new XMLException(2, "Duplicate element " + nodeName);
          this.stateOrProvince = XmlDocumentUtil.getElementText(child);
        } else if (nodeName.equals("PostalCode")) {
          if (this.postalCode != null) throw new XMLException(2, "Duplicate element " + nodeName);
          this.postalCode = XmlDocumentUtil.getElementText(child);
        } else if (nodeName.equals("CountryName")) {
          if (this.countryName != null) throw new XMLException(2, "Duplicate element " + nodeName);
          this.countryName = XmlDocumentUtil.getElementText(child);
        } else {
          // Unknown local names, such as Street, fail with code 2.
          throw new XMLException(2, "Unknow element: " + nodeName);
        }
      }

    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      // Failures other than XMLException are wrapped with code 2 and this element's name.
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public String getCity() {
    return city;
  }

  public String getStateOrProvince() {
    return stateOrProvince;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public String getCountryName() {
    return countryName;
  }
}
