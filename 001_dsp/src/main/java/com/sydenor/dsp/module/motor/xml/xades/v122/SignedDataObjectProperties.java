/*
 * Sorts the children of a SignedDataObjectProperties element into four lists by local name, in
 * document order. DataObjectFormat and CommitmentTypeIndication children are parsed into their
 * V122 objects, while both timestamp kinds are kept as raw DOM Elements. Each kind may appear any
 * number of times and in any order, and any other name is rejected.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 7.2.4.1 The SignedDataObjectProperties element
<xsd:complexType name="SignedDataObjectPropertiesType">
  <xsd:sequence>
    <xsd:element name="DataObjectFormat" minOccurs="0" maxOccurs="unbounded" type="xades:DataObjectFormatType" />
    <xsd:element name="CommitmentTypeIndication" minOccurs="0" maxOccurs="unbounded" type="xades:CommitmentTypeIndicationType" />
    <xsd:element name="AllDataObjectsTimeStamp" minOccurs="0" maxOccurs="unbounded" type="xades:AllDataObjectsTimeStampType" />
    <xsd:element name="IndividualDataObjectsTimeStamp" minOccurs="0" maxOccurs="unbounded" type="xades:IndividualDataObjectsTimeStampType" />
    <xsd:any minOccurs="0" maxOccurs="unbounded" namespace="##other" processContents="lax" />
  </xsd:sequence>
  <xsd:attribute name="Id" type="xsd:ID" use="optional" />
  <xsd:anyAttribute namespace="##other" processContents="lax" />
</xsd:complexType>
 */
public class SignedDataObjectProperties extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.SignedDataObjectProperties {

  /**
   * Holds DataObjectFormatV122 objects.
   */
  private List dataObjectFormats = new ArrayList();
  /**
   * Holds CommitmentTypeIndicationV122 objects.
   */
  private List commitmentTypeIndications = new ArrayList();
  /**
   * Holds the unparsed AllDataObjectsTimeStamp Elements.
   */
  private List allDataObjectsTimeStamps = new ArrayList();
  /**
   * Holds the unparsed IndividualDataObjectsTimeStamp Elements.
   */
  private List individualDataObjectsTimeStamps = new ArrayList();

  public SignedDataObjectProperties(String name, Element elem, String prefix) throws XMLException {
    super(name, elem, prefix);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      for (int i = 0; i < children.getLength(); i++) {
        Element child = (Element) children.item(i);
        String nodeName = DomUtils.localNameOf(child);
        if (nodeName.equals("DataObjectFormat")) {
          // The constructor's prefix argument is handed on to the child parsers, where the other
          // builders here pass an empty string.
          this.dataObjectFormats.add(new DataObjectFormatV122("DataObjectFormat", child, prefix));
        } else if (nodeName.equals("CommitmentTypeIndication")) {
          this.commitmentTypeIndications.add(new CommitmentTypeIndicationV122("CommitmentTypeIndication", child, prefix));
        } else if (nodeName.equals("AllDataObjectsTimeStamp")) {
          // Timestamp elements are not parsed, so callers get the original DOM nodes.
          this.allDataObjectsTimeStamps.add(child);
        } else if (nodeName.equals("IndividualDataObjectsTimeStamp")) {
          this.individualDataObjectsTimeStamps.add(child);
        }  else {
          // An unknown child name fails with code 2 and stops the parse at that child.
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

  public List getDataObjectFormats() {
    // This and the other list getters return the live list, not a copy, so a caller's changes show
    // up in this object.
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
