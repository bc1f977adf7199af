/*
 * Sorts unsigned signature properties by local name without parsing their contents. Repeatable
 * kinds (counter signatures and the four time-stamp kinds) are collected as raw Elements in lists.
 * Single-occurrence kinds are kept as one raw Element each, and any other name goes into a
 * catch-all list. Each field stays null until its first matching child, so getters return null,
 * not an empty list, for an absent kind. The two reference time-stamp kinds exclude each other,
 * and the optional Id attribute is read on demand.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="UnsignedSignaturePropertiesType">
     <xsd:choice maxOccurs="unbounded">
       <xsd:element name="CounterSignature" type="CounterSignatureType"/>
       <xsd:element name="SignatureTimeStamp" type="TimeStampType"/>
       <xsd:element name="CompleteCertificateRefs" type="CompleteCertificateRefsType"/>
       <xsd:element name="CompleteRevocationRefs" type="CompleteRevocationRefsType"/>
       <xsd:element name="AttributeCertificateRefs" type="CompleteCertificateRefsType"/>
       <xsd:element name="AttributeRevocationRefs" type="CompleteRevocationRefsType"/>
       <xsd:element name="SigAndRefsTimeStamp" type="TimeStampType"/>
       <xsd:element name="RefsOnlyTimeStamp" type="TimeStampType"/>
       <xsd:element name="CertificateValues" type="CertificateValuesType"/>
       <xsd:element name="RevocationValues" type="RevocationValuesType"/>
       <xsd:element name="ArchiveTimeStamp" type="TimeStampType"/>
       <xsd:any namespace="##other" processContents="lax"/>
     </xsd:choice>
     <xsd:attribute name="Id" type="xsd:ID" use="optional"/>
   </xsd:complexType>
 */
public class UnsignedSignatureProperties extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.UnsignedSignatureProperties {
	/**
	 * Each list is created on the first matching child and holds DOM Elements, not parsed objects.
	 */
	private List counterSignatures = null;							// List (CounterSignatureType)
	private List signatureTimeStamps = null;						// List (TimeStampType)
	private Element completeCertificateRefs = null;					// CompleteCertificateRefsType
	private Element completeRevocationRefs = null;					// CompleteRevocationRefsType
	private Element attributeCertificateRefs = null;				// CompleteCertificateRefsType
	private Element attributeRevocationRefs = null;					// CompleteRevocationRefsType
	private List sigAndRefsTimeStamps = null;						// List (TimeStampType)
	private List refsOnlyTimeStamps = null;							// List (TimeStampType)
	private Element certificateValues = null;						// CertificateValuesType
	private Element revocationValues = null;							// RevocationValuesType
	private List archiveTimeStamps = null;							// List (TimeStampType)
	private List otherElements = null;								// List (Element)
	
	public UnsignedSignatureProperties(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			// There is no child-count limit and no name is rejected here. Anything unrecognised
			// goes to otherElements.
			for (int i0 = 0; i0 < children.getLength(); i0++) {
				Element child = (Element)children.item(i0);
				String s = DomUtils.localNameOf(child);
				if (s.equals("CounterSignature")) {
					// Repeatable kinds append in document order. For example, two
					// SignatureTimeStamp children give a two-item list with the first child first.
					if (counterSignatures == null)
						counterSignatures = new ArrayList();
					counterSignatures.add(child);
				}
				else if (s.equals("SignatureTimeStamp")) {
					if (signatureTimeStamps == null)
						signatureTimeStamps = new ArrayList();
					signatureTimeStamps.add(child);
				}
				else if (s.equals("CompleteCertificateRefs")) {
					// A single-occurrence kind fails with an XMLException on its second
					// occurrence.
					if (completeCertificateRefs != null)
						throw new XMLException(2, "Unespected element: " + s);
					completeCertificateRefs = child;
				}
				else if (s.equals("CompleteRevocationRefs")) {
					if (completeRevocationRefs != null)
						throw new XMLException(2, "Unespected element: " + s);
					completeRevocationRefs = child;
				}
				else if (s.equals("AttributeCertificateRefs")) {
					if (attributeCertificateRefs != null)
						throw new XMLException(2, "Unespected element: " + s);
					attributeCertificateRefs = child;
				}
				else if (s.equals("AttributeRevocationRefs")) {
					if (attributeRevocationRefs != null)
						throw new XMLException(2, "Unespected element: " + s);
					attributeRevocationRefs = child;
				}
				// SigAndRefsTimeStamp and RefsOnlyTimeStamp exclude each other
				else if (s.equals("SigAndRefsTimeStamp")) {
					// Whichever of the two kinds comes first locks out the other.
					// SigAndRefsTimeStamp twice passes as a two-item list, while
					// SigAndRefsTimeStamp followed by RefsOnlyTimeStamp fails on the second child.
					if (refsOnlyTimeStamps != null)
						throw new XMLException(2, "Unespected element: " + s);
					if (sigAndRefsTimeStamps == null)
						sigAndRefsTimeStamps = new ArrayList();
					sigAndRefsTimeStamps.add(child);
				}
				else if (s.equals("RefsOnlyTimeStamp")) {
					if (sigAndRefsTimeStamps != null)
						throw new XMLException(2, "Unespected element: " + s);
					if (refsOnlyTimeStamps == null)
						refsOnlyTimeStamps = new ArrayList();
					refsOnlyTimeStamps.add(child);
				}
				else if (s.equals("CertificateValues")) {
					if (certificateValues != null)
						throw new XMLException(2, "Unespected element: " + s);
					certificateValues = child;
				}
				else if (s.equals("RevocationValues")) {
					if (revocationValues != null)
						throw new XMLException(2, "Unespected element: " + s);
					revocationValues = child;
				}
				else if (s.equals("ArchiveTimeStamp")) {
					// Archive time stamps may repeat and may mix with every other kind.
					if (archiveTimeStamps == null)
						archiveTimeStamps = new ArrayList();
					archiveTimeStamps.add(child);
				}
				else {
					// Any other local name is kept here as it is, with no further check on its
					// content in this class.
					if (otherElements == null)
						otherElements = new ArrayList();
					otherElements.add(child);
				}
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
	
	/**
	 * Each list getter returns the stored list itself, not a copy, or null when that kind never
	 * occurred.
	 */
	public List getCounterSignatures() { return counterSignatures; }
	public List getSignatureTimeStamps() { return signatureTimeStamps; }
	public Element getCompleteCertificateRefs() { return completeCertificateRefs; }
	public Element getCompleteRevocationRefs() { return completeRevocationRefs; }
	public Element getAttributeCertificateRefs() { return attributeCertificateRefs; }
	public Element getAttributeRevocationRefs() { return attributeRevocationRefs; }
	/**
	 * Because the two kinds exclude each other, at most one of these two returns non-null.
	 */
	public List getSigAndRefsTimeStamp() { return sigAndRefsTimeStamps; }
	public List getRefsOnlyTimeStamp() { return refsOnlyTimeStamps; }
	public Element getCertificateValues() { return certificateValues; }
	public Element getRevocationValues() { return revocationValues; }
	public List getArchiveTimeStamps() { return archiveTimeStamps; }
	/**
	 * Returns otherElements, the children whose local name matched none of the kinds above.
	 * Counter signatures come from getCounterSignatures.
	 */
	public List getCounterSignatureElements() { return otherElements; }
}
