/*
 * Parses the root element of a signature policy rules document in its constructor, building each
 * child by local name in any order and then requiring SignPolicyDigest and SignPolicyInfo; the
 * digest algorithm, transforms and extensions stay null when absent. Because SignPolicyInfo parses
 * its own subtree, one constructor call reads the whole policy, and an error anywhere in it
 * surfaces as an XMLException from here. The shortcut getters walk the parsed tree down to the
 * common signer and verifier rules.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.dsig.Transforms;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SignaturePolicy ::= SEQUENCE {
 * 		signPolicyDigestAlg DigestMethod,
 * 		transforms ds:Transforms OPTIONAL,
 * 		signPolicyDigest SignPolicyDigest,
 * 		signPolicyInfo SignPolicyInfo,
 * 		signPolExtensions SignPolExtensions OPTIONAL }
 *
 * Root element of the rules document of a signature policy (ETSI TS 102 038, XML format).
 * Children are matched by local name, each at most once.
 */
public class SignaturePolicy extends SignPolicyElement {
	public static final String signPolicyDigestAlgTag = "SignPolicyDigestAlg";
	public static final String transformsTag = "Transforms";
	public static final String signPolicyDigestTag = "SignPolicyDigest";
	public static final String signPolicyInfoTag = "SignPolicyInfo";
	public static final String signPolExtensionsTag = "SignPolExtensions";

	private DigestMethod signPolicyDigestAlg = null;
	private Transforms transforms = null;
	private SignPolicyDigest signPolicyDigest = null;
	private SignPolicyInfo signPolicyInfo = null;
	private SignPolExtensions signPolExtensions = null;

	public SignaturePolicy(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Five is the number of known child names, so any extra child fails here before any
			// child is parsed.
			if(nodes.getLength() > 5){
				throw new XMLException(2, "Expected elements: 0-5, found " + nodes.getLength());
			}
			for(int i=0; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(signPolicyDigestAlgTag)){
					if (signPolicyDigestAlg != null)
						throw new XMLException(2, "Duplicate element " + localName);
					signPolicyDigestAlg = new DigestMethod(signPolicyDigestAlgTag, node, "");
				} else if (localName.equals(transformsTag)){
					if (transforms != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// Transforms throws when the element has no Transform child or has any other
					// child.
					transforms = new Transforms(transformsTag, node, "");
				} else if (localName.equals(signPolicyDigestTag)){
					if (signPolicyDigest != null)
						throw new XMLException(2, "Duplicate element " + localName);
					signPolicyDigest = new SignPolicyDigest(signPolicyDigestTag, node, "");
				} else if (localName.equals(signPolicyInfoTag)){
					if (signPolicyInfo != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// A failure inside SignPolicyInfo, such as a missing
					// SignatureValidationPolicy, stops construction here.
					signPolicyInfo = new SignPolicyInfo(signPolicyInfoTag, node, "");
				} else if (localName.equals(signPolExtensionsTag)){
					if (signPolExtensions != null)
						throw new XMLException(2, "Duplicate element " + localName);
					signPolExtensions = new SignPolExtensions(signPolExtensionsTag, node, "");
				} else {
					throw new XMLException(2, "Unknow element: " + localName);
				}
			}
			// SignPolicyDigestAlg and Transforms are not required here, so getSignPolicyDigestAlg
			// and getTransforms can return null even after parsing succeeds.
			if (signPolicyDigest == null)
				throw new XMLException(2, "SignPolicyDigest is null");
			if (signPolicyInfo == null)
				throw new XMLException(2, "SignPolicyInfo is null");
		} catch(XMLException e){
			// An XMLException from any nested constructor is passed on unchanged instead of being
			// wrapped a second time.
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public DigestMethod getSignPolicyDigestAlg() {
		return signPolicyDigestAlg;
	}

	public Transforms getTransforms() {
		return transforms;
	}

	public SignPolicyDigest getSignPolicyDigest() {
		return signPolicyDigest;
	}

	public SignPolicyInfo getSignPolicyInfo() {
		return signPolicyInfo;
	}

	public SignPolExtensions getSignPolExtensions() {
		return signPolExtensions;
	}

	/**
	 * The signer rules of the common rules (SignPolicyInfo / SignatureValidationPolicy /
	 * CommonRules / SignerAndVerifierRules), or null when any step is absent.
	 */
	private SignerAndVerifierRules getCommonSignerAndVerifierRules() {
		// Returns null at the first missing link among SignPolicyInfo, SignatureValidationPolicy
		// and CommonRules; the last call may itself return null.
		if (signPolicyInfo == null || signPolicyInfo.getSignatureValidationPolicy() == null)
			return null;
		CommonRules commonRules = signPolicyInfo.getSignatureValidationPolicy().getCommonRules();
		if (commonRules == null)
			return null;
		return commonRules.getSignerAndVerifierRules();
	}

	/**
	 * MandatedCertificateRef of the common signer rules, or null when not set.
	 */
	public CertificateReference getMandatedCertificateRef() {
		// Reads only the signer rules of the common rules; the result is null if any link down to
		// SignerRules is missing or MandatedCertificateRef was absent.
		SignerAndVerifierRules rules = getCommonSignerAndVerifierRules();
		if (rules == null || rules.getSignerRules() == null)
			return null;
		return rules.getSignerRules().getMandatedCertificateRef();
	}

	/**
	 * VerifierRules of the common rules, or null when not set.
	 */
	public VerifierRules getVerifierRules() {
		// Null when the common rules have no SignerAndVerifierRules, or when those rules hold no
		// VerifierRules.
		SignerAndVerifierRules rules = getCommonSignerAndVerifierRules();
		if (rules == null)
			return null;
		return rules.getVerifierRules();
	}
}
