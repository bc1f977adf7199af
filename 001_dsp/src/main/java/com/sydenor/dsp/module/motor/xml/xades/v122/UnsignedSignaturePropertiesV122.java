/*
 * Reads an UnsignedSignatureProperties element in one pass, keeping each recognised child as a raw
 * DOM Element rather than parsing it. The accepted order is CounterSignature, SignatureTimeStamp,
 * CompleteCertificateRefs, CompleteRevocationRefs, AttributeCertificateRefs,
 * AttributeRevocationRefs, then either SigAndRefsTimeStamp or RefsOnlyTimeStamp, then
 * CertificateValues, RevocationValues and ArchiveTimeStamp. Every field doubles as a seen flag, so
 * the getters return null for any child that was absent.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UnsignedSignaturePropertiesV122 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.UnsignedSignatureProperties {
	private List counterSignatures=null;
	private List signatureTimeStamps=null;
	private Element completeCertificateRefs=null;
	private Element completeRevocationRefs=null;
	private Element attributeCertificateRefs=null;
	private Element attributeRevocationRefs=null;
	private List sigAndRefsTimeStamps=null;
	private List refsOnlyTimeStamps=null;
	private Element certificateValues=null;
	private Element revocationValues=null;
	private List archiveTimeStamps=null;
	
	public UnsignedSignaturePropertiesV122(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
		try{
			NodeList childs=getChildElements(this.element.getChildNodes());
			for(int i=0;i<childs.getLength();i++){
				Element el=(Element)childs.item(i);
				String entityName=DomUtils.localNameOf(el);
				// an element is rejected when an element expected after it has already been read
				if(entityName.equals("CounterSignature")){
					// The list itself is not in the test, so several CounterSignature elements in
					// a row are kept; the same holds for SignatureTimeStamp below.
					if(signatureTimeStamps!=null||completeCertificateRefs!=null||completeRevocationRefs!=null||
						attributeCertificateRefs!=null||attributeRevocationRefs!=null||
						sigAndRefsTimeStamps!=null||refsOnlyTimeStamps!=null||
						certificateValues!=null||revocationValues!=null||
						archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					// Lists are created on first use so that null keeps meaning the element never
					// appeared.
					if(counterSignatures==null) counterSignatures=new ArrayList();
					counterSignatures.add(el);
				} else if(entityName.equals("SignatureTimeStamp")){
					// SignatureTimeStamp may follow CounterSignature but no later element; for
					// example, CompleteCertificateRefs followed by SignatureTimeStamp throws.
					if(completeCertificateRefs!=null||completeRevocationRefs!=null||
						attributeCertificateRefs!=null||attributeRevocationRefs!=null||
						sigAndRefsTimeStamps!=null||refsOnlyTimeStamps!=null||
						certificateValues!=null||revocationValues!=null||
						archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					if(signatureTimeStamps==null) signatureTimeStamps=new ArrayList();
					signatureTimeStamps.add(el);
				} else if(entityName.equals("CompleteCertificateRefs")){
					// Single-valued elements include their own field in the test, so a second
					// CompleteCertificateRefs is rejected as a duplicate.
					if(completeCertificateRefs!=null||completeRevocationRefs!=null||
							attributeCertificateRefs!=null||attributeRevocationRefs!=null||
							sigAndRefsTimeStamps!=null||refsOnlyTimeStamps!=null||
							certificateValues!=null||revocationValues!=null||
							archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					// Stored as the raw element; its contents are not checked here.
					completeCertificateRefs=el;
				} else if(entityName.equals("CompleteRevocationRefs")){
					if(completeRevocationRefs!=null||
							attributeCertificateRefs!=null||attributeRevocationRefs!=null||
							sigAndRefsTimeStamps!=null||refsOnlyTimeStamps!=null||
							certificateValues!=null||revocationValues!=null||
							archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					completeRevocationRefs=el;
				} else if(entityName.equals("AttributeCertificateRefs")){
					if(attributeCertificateRefs!=null||attributeRevocationRefs!=null||
							sigAndRefsTimeStamps!=null||refsOnlyTimeStamps!=null||
							certificateValues!=null||revocationValues!=null||
							archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					attributeCertificateRefs=el;
				} else if(entityName.equals("AttributeRevocationRefs")){
					if(attributeRevocationRefs!=null||
							sigAndRefsTimeStamps!=null||refsOnlyTimeStamps!=null||
							certificateValues!=null||revocationValues!=null||
							archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					attributeRevocationRefs=el;
				} else if(entityName.equals("SigAndRefsTimeStamp")){
					// refsOnlyTimeStamps is in this test and sigAndRefsTimeStamps is in the
					// RefsOnlyTimeStamp test, so the two kinds exclude each other.
					// SigAndRefsTimeStamp followed by RefsOnlyTimeStamp fails on the second
					// element, and the reverse order fails too. Repeats of the same kind are
					// allowed.
					if(refsOnlyTimeStamps!=null||
							certificateValues!=null||revocationValues!=null||
							archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					if(sigAndRefsTimeStamps==null) sigAndRefsTimeStamps=new ArrayList();
					sigAndRefsTimeStamps.add(el);
				} else if(entityName.equals("RefsOnlyTimeStamp")){
					if(sigAndRefsTimeStamps!=null||
							certificateValues!=null||revocationValues!=null||
							archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					if(refsOnlyTimeStamps==null) refsOnlyTimeStamps=new ArrayList();
					refsOnlyTimeStamps.add(el);
				} else if(entityName.equals("CertificateValues")){
					if(certificateValues!=null||revocationValues!=null||
							archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					certificateValues=el;
				} else if(entityName.equals("RevocationValues")){
					if(revocationValues!=null||
							archiveTimeStamps!=null) throw new XMLException(2,"Unespected element: "+entityName);
					revocationValues=el;
				} else if(entityName.equals("ArchiveTimeStamp")){
					// No test is needed here, because every other branch rejects its element once
					// archiveTimeStamps is set. For example, CertificateValues, ArchiveTimeStamp,
					// ArchiveTimeStamp is accepted, but ArchiveTimeStamp followed by
					// RevocationValues fails.
					if(archiveTimeStamps==null) archiveTimeStamps=new ArrayList();
					archiveTimeStamps.add(el);
				} else throw new XMLException(2,"Unknow element: "+entityName);
			}
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			// Exceptions other than XMLException are wrapped with code 2 and this element's name.
			throw new XMLException(2, getName(), e);
		}
	}

	/**
	 * DOM getAttribute yields an empty string for a missing attribute, so hasAttribute is used to
	 * return null instead.
	 */
	public String getId() {
		String id=null;
		if(getElement().hasAttribute("Id")) id=getElement().getAttribute("Id");
		return id;
	}

	/**
	 * Returns the internal list itself, not a copy, or null when no CounterSignature was read; the
	 * other list getters behave the same.
	 */
	public List getCounterSignatures() {
		return counterSignatures;
	}

	public List getSignatureTimeStamps() {
		return signatureTimeStamps;
	}

	public Element getCompleteCertificateRefs() {
		return completeCertificateRefs;
	}

	public Element getCompleteRevocationRefs() {
		return completeRevocationRefs;
	}

	public Element getCertificateValues() {
		return certificateValues;
	}

	public Element getRevocationValues() {
		return revocationValues;
	}

	public Element getAttributeCertificateRefs() {
		return attributeCertificateRefs;
	}

	public Element getAttributeRevocationRefs() {
		return attributeRevocationRefs;
	}

	public List getSigAndRefsTimeStamp() {
		return sigAndRefsTimeStamps;
	}

	public List getRefsOnlyTimeStamp() {
		return refsOnlyTimeStamps;
	}

	public List getArchiveTimeStamps() {
		return archiveTimeStamps;
	}

	/**
	 * Always throws in this namespace; counter-signatures are only available as raw elements
	 * through getCounterSignatures.
	 */
	public List getCounterSignatureElements() throws XMLException {
		throw new XMLException(2,"Unknow object in this namespace");
	}
}
