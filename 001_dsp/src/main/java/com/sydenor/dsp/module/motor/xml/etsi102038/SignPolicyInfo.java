/*
 * Parses the SignPolicyInfo element of a signature policy, sending each child by local name, in
 * any order, to the class that parses it: AcceptablePolicy for the identifier, TextElement for the
 * date, issuer and field of application, SignatureValidationPolicy2 for the rules and
 * SignPolExtensions for extensions. Each child may appear once. After the loop, the identifier and
 * the validation policy must both be present, while the three text children and the extensions
 * stay null when absent.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SignPolicyInfo ::= SEQUENCE {
 * 		signPolicyIdentifier SignPolicyId,
 * 		dateOfIssue GeneralizedTime,
 * 		policyIssuerName PolicyIssuerName,
 * 		fieldOfApplication FieldOfApplication,
 * 		signatureValidationPolicy SignatureValidationPolicy,
 * 		signPolExtensions SignPolExtensions OPTIONAL }
 *
 * Children are matched by local name, each at most once; the identifier and the validation
 * policy are required.
 */
public class SignPolicyInfo extends SignPolicyElement {
	public static final String signPolicyIdentifierTag = "SignPolicyIdentifier";
	public static final String dateOfIssueTag = "DateOfIssue";
	public static final String policyIssuerNameTag = "PolicyIssuerName";
	public static final String fieldOfApplicationTag = "FieldOfApplication";
	public static final String signatureValidationPolicyTag = "SignatureValidationPolicy";
	public static final String signPolExtensionsTag = "SignPolExtensions";

	private AcceptablePolicy signPolicyIdentifier = null;
	private TextElement dateOfIssue = null;
	private TextElement policyIssuerName = null;
	private TextElement fieldOfApplication = null;
	private SignatureValidationPolicy2 signatureValidationPolicy = null;
	private SignPolExtensions signPolExtensions = null;

	public SignPolicyInfo(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// The limit of six equals the number of child names, so a seventh child fails here; a
			// repeated name within six is caught by the duplicate checks.
			if(nodes.getLength() > 6){
				throw new XMLException(2, "Expected elements: 0-6, found " + nodes.getLength());
			}
			for(int i=0; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(signPolicyIdentifierTag)){
					if (signPolicyIdentifier != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// AcceptablePolicy takes the first child of SignPolicyIdentifier as the
					// identifier and an optional second child as the description, and rejects more
					// than two.
					signPolicyIdentifier = new AcceptablePolicy(signPolicyIdentifierTag, node, "");
				} else if (localName.equals(dateOfIssueTag)){
					if (dateOfIssue != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// The date is kept as text; nothing here parses or checks it as a time.
					dateOfIssue = new TextElement(dateOfIssueTag, node, "");
				} else if (localName.equals(policyIssuerNameTag)){
					if (policyIssuerName != null)
						throw new XMLException(2, "Duplicate element " + localName);
					policyIssuerName = new TextElement(policyIssuerNameTag, node, "");
				} else if (localName.equals(fieldOfApplicationTag)){
					if (fieldOfApplication != null)
						throw new XMLException(2, "Duplicate element " + localName);
					fieldOfApplication = new TextElement(fieldOfApplicationTag, node, "");
				} else if (localName.equals(signatureValidationPolicyTag)){
					if (signatureValidationPolicy != null)
						throw new XMLException(2, "Duplicate element " + localName);
					signatureValidationPolicy = new SignatureValidationPolicy2(signatureValidationPolicyTag, node, "");
				} else if (localName.equals(signPolExtensionsTag)){
					if (signPolExtensions != null)
						throw new XMLException(2, "Duplicate element " + localName);
					signPolExtensions = new SignPolExtensions(signPolExtensionsTag, node, "");
				} else {
					throw new XMLException(2, "Unknow element: " + localName);
				}
			}
			// Checked only after all children are read, so an unknown or duplicate child is
			// reported before a missing required one; an empty SignPolicyInfo passes the count and
			// fails here.
			if (signPolicyIdentifier == null)
				throw new XMLException(2, "SignPolicyIdentifier is null");
			if (signatureValidationPolicy == null)
				throw new XMLException(2, "SignatureValidationPolicy is null");
		} catch(XMLException e){
			// Errors from nested parsers such as SignatureValidationPolicy2 reach the caller
			// unchanged; other exceptions become XMLException code 2 with getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public AcceptablePolicy getSignPolicyId() {
		return signPolicyIdentifier;
	}

	public TextElement getDateOfIssue() {
		return dateOfIssue;
	}

	public TextElement getPolicyIssuerName() {
		return policyIssuerName;
	}

	public TextElement getFieldOfApplication() {
		return fieldOfApplication;
	}

	public SignatureValidationPolicy2 getSignatureValidationPolicy() {
		return signatureValidationPolicy;
	}

	public SignPolExtensions getSignPolExtensions() {
		return signPolExtensions;
	}
}
