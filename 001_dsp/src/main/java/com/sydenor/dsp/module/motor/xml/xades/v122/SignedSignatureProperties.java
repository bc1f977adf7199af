/*
 * Parses a SignedSignaturePropertiesType element, matching each child by local name in any order
 * and allowing each of the five kinds once. SigningTime is stored as raw text and turned into a
 * Date only when getSigningTime is called. SigningCertificate, SignaturePolicyIdentifier,
 * SignatureProductionPlace and SignerRole are built into their objects at once. Unknown names,
 * duplicates and more than five children all fail with code 2.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.XmlSignatureValidator;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 7.2.3 The SignedSignaturePropertiesType
<complexType name="SignedSignaturePropertiesType">
 <sequence>
  <element name="SigningTime" type="dateTime" minOccurs="0" />
  <element name="SigningCertificate" type="xades:CertIDListType" minOccurs="0" />
  <element ref="xades:SignaturePolicyIdentifier" minOccurs="0"/>
  <element name="SignatureProductionPlace" type="xades:SignatureProductionPlaceType" minOccurs="0" />
  <element name="SignerRole" type="xades:SignerRoleType" minOccurs="0" />
 </sequence>
</complexType>
 */
public class SignedSignatureProperties extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.SignedSignatureProperties {
  /**
   * Raw SigningTime text. The constructor does not check the date format; getSigningTime declares
   * ParseException for that step.
   */
  private String signingTime = null;
  /**
   * This field and the ones below stay null when their element is missing, and a non-null value
   * also marks the element as seen for the duplicate test.
   */
  private com.sydenor.dsp.module.motor.xml.xades.CertIDList signingCertificate = null;
  private com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyIdentifier2 signaturePolicyIdentifier = null;
  private com.sydenor.dsp.module.motor.xml.xades.SignatureProductionPlace signatureProductionPlace = null;
  private com.sydenor.dsp.module.motor.xml.xades.SignerRole signerRole = null;

  public SignedSignatureProperties(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      // At most five children, one per kind; more fail before any child is parsed.
      if (children.getLength() > 5) {
        throw new XMLException(2, "Expected elements: 0-5, found " + children.getLength());
      }
      for (int i = 0; i < children.getLength(); i++) {
        Element child = (Element) children.item(i);
        String nodeName = DomUtils.localNameOf(child);
        if (nodeName.equals("SigningTime")) {
          // A second SigningTime, as in [SigningTime, SignerRole, SigningTime], fails on the third
          // child with "Duplicate element SigningTime".
          if (this.signingTime != null) throw new XMLException(2, "Duplicate element " + nodeName);
          this.signingTime = XmlDocumentUtil.getElementText(child);
        } else if (nodeName.equals("SigningCertificate")) {
          if (this.signingCertificate != null) throw new XMLException(2, "Duplicate element " + nodeName);
          // Nested elements are parsed right away, so an error deep inside SigningCertificate
          // surfaces from this constructor.
          this.signingCertificate = new CertIDListV122("SigningCertificate", child, "");
        } else if (nodeName.equals("SignaturePolicyIdentifier")) {
          if (this.signaturePolicyIdentifier != null) throw new XMLException(2, "Duplicate element " + nodeName);
          this.signaturePolicyIdentifier = new SignaturePolicyIdentifierV122("SignaturePolicyIdentifier", child, "");
        } else if (nodeName.equals("SignatureProductionPlace")) {
          if (this.signatureProductionPlace != null) throw new XMLException(2, "Duplicate element " + nodeName);
          this.signatureProductionPlace = new SignatureProductionPlace("SignatureProductionPlace", child, "");
        } else if (nodeName.equals("SignerRole")) {
          if (this.signerRole != null) throw new XMLException(2, "Duplicate element " + nodeName);
          this.signerRole = new SignerRole("SignerRole", child, "");
        } else {
          // Unknown names fail with code 2.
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

  public String getSigningTimeString() {
    return signingTime;
  }

  public com.sydenor.dsp.module.motor.xml.xades.CertIDList getSigningCertificate() {
    return signingCertificate;
  }

  public com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyIdentifier2 getSignaturePolicyIdentifier() {
    return signaturePolicyIdentifier;
  }

  public com.sydenor.dsp.module.motor.xml.xades.SignatureProductionPlace getSignatureProductionPlace() {
    return signatureProductionPlace;
  }

  public com.sydenor.dsp.module.motor.xml.xades.SignerRole getSignerRole() {
    return signerRole;
  }

  public Date getSigningTime() throws ParseException {
    // Returns null when SigningTime was absent. Otherwise the text goes through
    // XmlSignatureValidator.parseDate on every call, with no caching.
    return this.getSigningTimeString() != null ? XmlSignatureValidator.parseDate(this.getSigningTimeString()) : null;
  }
    
  public String getId() {
    String id = null;
    // hasAttribute is tested first so that a missing Id gives null, not the empty string from DOM
    // getAttribute.
    if (this.getElement().hasAttribute("Id")) {
      id = this.getElement().getAttribute("Id");
    }
    return id;
  }
}
