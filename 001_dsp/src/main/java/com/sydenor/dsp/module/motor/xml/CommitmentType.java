/*
 * Reads a commitment type element into plain values: its Identifier child parsed as a
 * SignatureQualifier, the full text of its Description child, and the text of each
 * DocumentationReference under DocumentationReferences. Parsing happens once, in the constructor
 * reached through fromElement, and the getters only return the stored results.
 */
package com.sydenor.dsp.module.motor.xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

/**
 * Clase con información sobre el CommitmentType.
 * 
 */
public class CommitmentType {
	private Element rootElement = null;
	private Element identifierElement = null;
	private Element descriptionElement = null;
	private Element documentationReferencesElement = null;
	
	private SignatureQualifier identifier = null;
	private String description = null;
	private List documentationReferences = null;
	
	/**
	 * Each part is optional; when its child element is missing, the matching value stays null.
	 */
	private CommitmentType(Element rootElement) {
		this.rootElement = rootElement;
		this.identifierElement = DomUtils.findElementByName(this.rootElement, "Identifier");
		if(this.identifierElement != null) {
			this.identifier = SignatureQualifier.fromElement(this.identifierElement);
		}
		this.descriptionElement = DomUtils.findElementByName(this.rootElement,  "Description");
		if(this.descriptionElement != null) {
			this.description = XMLUtils.getFullTextChildrenFromElement(this.descriptionElement);
		}
		this.documentationReferencesElement = DomUtils.findElementByName(this.rootElement, "DocumentationReferences");
		if(this.documentationReferencesElement != null) {
			NodeVector docs = DomUtils.getChildrenByName(this.documentationReferencesElement, "DocumentationReference");
			// The list is created only when at least one reference exists, so
			// getDocumentationReferences returns null rather than an empty list when there are
			// none; null items are skipped.
			if(docs != null && 0 < docs.getLength()) {
				this.documentationReferences = new ArrayList();
				for(int i = 0; i < docs.getLength(); i++) {
					Element docElement = (Element)docs.item(i);
					if(docElement != null) {
						String value = XMLUtils.getFullTextChildrenFromElement(docElement);
						this.documentationReferences.add(value);
					}
				}
			}
		}
	}
	/**
	 * Returns null for a null element instead of building an empty instance.
	 */
	public static CommitmentType fromElement(Element commitment) {
		CommitmentType commitmentType = null;
		if(commitment != null) commitmentType = new CommitmentType(commitment);
		return commitmentType;
	}
	public String getDescription() {
		return description;
	}
	public List getDocumentationReferences() {
		return documentationReferences;
	}
	public SignatureQualifier getIdentifier() {
		return identifier;
	}
	
}
