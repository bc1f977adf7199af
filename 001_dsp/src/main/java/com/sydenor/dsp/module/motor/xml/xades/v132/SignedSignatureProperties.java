/*
 * Parses signed signature properties by dispatching each filtered child on its local name. The
 * signing time is stored as raw text, while the certificate list, policy identifier, production
 * place and signer role each go to their own parser. Each name may appear once and unknown names
 * fail. None is required, so a childless element leaves every field null. getSigningTime turns the
 * stored text into a Date only when called.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.XmlSignatureValidator;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="SignedSignatureProperties">
     <xsd:sequence>
       <xsd:element name="SigningTime" type="xsd:dateTime" minOccurs="0"/>
       <xsd:element name="SigningCertificate" type="CertIDListType" minOccurs="0"/>
       <xsd:element name="SignaturePolicyIdentifier" type="SignaturePolicyIdentifierType" minOccurs="0"/>
       <xsd:element name="SignatureProductionPlace" type="SignatureProductionPlaceType" minOccurs="0"/>
       <xsd:element name="SignerRole" type="SignerRoleType" minOccurs="0"/>
     </xsd:sequence>
     <xsd:attribute name="Id" type="xsd:ID" use="optional"/>
   </xsd:complexType>
 */
public class SignedSignatureProperties extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SignedSignatureProperties {
	/**
	 * This is the raw SigningTime text. Date parsing is deferred to getSigningTime, so a malformed
	 * date does not fail construction.
	 */
	private String signingTime = null;
	private com.sydenor.dsp.module.motor.xml.xades.CertIDList signingCertificate = null;
	private com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyIdentifier2 signaturePolicyIdentifier = null;
	private com.sydenor.dsp.module.motor.xml.xades.SignatureProductionPlace signatureProductionPlace = null;
	private com.sydenor.dsp.module.motor.xml.xades.SignerRole signerRole = null;

	public SignedSignatureProperties(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			// There are five names, each allowed once, so more than five children cannot all be
			// valid, and this fails early with a count.
			if (children.getLength() > 5)
				throw new XMLException(2, "Expected elements: 0-5, found " + children.getLength());
			// Children may come in any order, because the schema's sequence order is not enforced.
			for (int i0 = 0; i0 < children.getLength(); i0++) {
				Element child = (Element)children.item(i0);
				String s = DomUtils.localNameOf(child);
				if (s.equals("SigningTime")) {
					if (signingTime != null)
						throw new XMLException(2, "Duplicate element " + s);
					signingTime = XmlDocumentUtil.getText(child);
				}
				else if (s.equals("SigningCertificate")) {
					if (signingCertificate != null)
						throw new XMLException(2, "Duplicate element " + s);
					// CertificateList2 rejects a SigningCertificate with no children, and that
					// failure surfaces here as an XMLException.
					signingCertificate = new CertificateList2("SigningCertificate", child, "");
				}
				else if (s.equals("SignaturePolicyIdentifier")) {
					if (signaturePolicyIdentifier != null)
						throw new XMLException(2, "Duplicate element " + s);
					signaturePolicyIdentifier = new SignaturePolicyIdentifier2("SignaturePolicyIdentifier", child, "");
				}
				else if (s.equals("SignatureProductionPlace")) {
					if (signatureProductionPlace != null)
						throw new XMLException(2, "Duplicate element " + s);
					// The production place field is filled by a PostalAddress parser.
					signatureProductionPlace = new PostalAddress("SignatureProductionPlace", child, "");
				}
				else if (s.equals("SignerRole")) {
					if (signerRole != null)
						throw new XMLException(2, "Duplicate element " + s);
					signerRole = new SignerRole("SignerRole", child, "");
				}
				else
					throw new XMLException(2, "Unknow element: " + s);
			}
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}

	/**
	 * Null when Id is absent, rather than DOM's empty string.
	 */
	public String getId() {
		String id = null;
		if (getElement().hasAttribute("Id"))
			id = getElement().getAttribute("Id");
		return id;
	}
	
	public String getSigningTimeString() { return signingTime; }
	public com.sydenor.dsp.module.motor.xml.xades.CertIDList getSigningCertificate() { return signingCertificate; }
	public com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyIdentifier2 getSignaturePolicyIdentifier() { return signaturePolicyIdentifier; }
	public com.sydenor.dsp.module.motor.xml.xades.SignatureProductionPlace getSignatureProductionPlace() { return signatureProductionPlace; }
	public com.sydenor.dsp.module.motor.xml.xades.SignerRole getSignerRole() { return signerRole; }
	
	/**
	 * Returns null when no SigningTime was present. Otherwise it parses the stored text with
	 * XmlSignatureValidator.parseDate on every call, since no Date is cached, so a ParseException
	 * can arise at each call.
	 */
	public Date getSigningTime() throws ParseException {
		if (getSigningTimeString() != null)
			return XmlSignatureValidator.parseDate(getSigningTimeString());
		else
			return null;
	}
}
