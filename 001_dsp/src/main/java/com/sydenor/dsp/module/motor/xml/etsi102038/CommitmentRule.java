/*
 * Parses a commitment rule element. The first child is always read as the selected commitment type
 * list, and each following child is matched by local name to one of six optional parts, from
 * signer and verifier rules through trust conditions, algorithm constraints and policy extensions.
 * Optional parts may come in any order, each at most once; a repeated or unknown name, or more
 * than seven children, fails construction with an XMLException. The getters return the parsed
 * parts, with null for any optional part absent from the document.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * CommitmentRule ::= SEQUENCE {
 * 		selCommitmentTypes SelectedCommitmentTypeList,
 * 		signerAndVerifierRules SignerAndVerifierRules OPTIONAL, 
 * 		signingCertTrustCondition [0] SigningCertTrustCondition OPTIONAL, 
 * 		timeStampTrustCondition [1] TimeStampTrustCondition OPTIONAL, 
 * 		roleTrustCondition [2] RoleTrustCondition OPTIONAL, 
 * 		algorithmConstraintSet [3] AlgorithmConstraintSet OPTIONAL,
 * 		signPolExtensions [4] SignPolExtensions OPTIONAL }
 * 
 * 
 */
public class CommitmentRule extends SignPolicyElement {
	public static final String commitmentRuleTag = "CommitmentRule";
	public static final String selCommitmentTypesTag = "SelCommitmentTypes";
	public static final String signerAndVerifierRulesTag = "SignerAndVerifierRules";
	public static final String signingCertTrustConditionTag = "SigningCertTrustCondition";
	public static final String timeStampTrustConditionTag = "TimeStampTrustCondition";
	public static final String roleTrustConditionTag = "RoleTrustCondition";
	public static final String algorithmConstraintSetTag = "AlgorithmConstraintSet";
	public static final String signPolExtensionsTag = "SignPolExtensions";

	/**
	 * This is the required part, set from the first child by position.
	 */
	private SelectedCommitmentTypeList selCommitmentTypes = null;

	/**
	 * The optional fields double as "already seen" markers for the duplicate checks below.
	 */
	private SignerAndVerifierRules signerAndVerifierRules = null;
	private SigningCertTrustCondition signingCertTrustCondition = null;
	private TimeStampTrustCondition timeStampTrustCondition = null;
	private RoleTrustCondition roleTrustCondition = null;
	private AlgorithmConstraints algorithmConstraintSet = null;
	private SignPolExtensions signPolExtensions = null;

	public CommitmentRule(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Seven is the required list plus each of the six optional parts once.
			if(nodes.getLength() > 7){
				throw new XMLException(2, "Expected elements: 1-7, found " + nodes.getLength());
			}

			// The first child's local name is not checked, so whatever element comes first is
			// parsed as the commitment type list.
			selCommitmentTypes = new SelectedCommitmentTypeList(selCommitmentTypesTag, (Element) nodes.item(0), "");
			if(nodes.getLength() > 1){
				// Example: children SelCommitmentTypes, RoleTrustCondition, SignerAndVerifierRules
				// fill selCommitmentTypes, roleTrustCondition and signerAndVerifierRules; the
				// remaining four getters return null.
				for(int i=1; i<nodes.getLength(); i++){
					Element node = (Element) nodes.item(i);
					String localName = DomUtils.localNameOf(node);
					
					if (localName.equals(signerAndVerifierRulesTag)){
						if (signerAndVerifierRules != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							signerAndVerifierRules = new SignerAndVerifierRules(signerAndVerifierRulesTag, node, "");
					} else if (localName.equals(signingCertTrustConditionTag)){
						if (signingCertTrustCondition != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							signingCertTrustCondition = new SigningCertTrustCondition(signingCertTrustConditionTag, node, "");
					} else if (localName.equals(timeStampTrustConditionTag)){
						if (timeStampTrustCondition != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							timeStampTrustCondition = new TimeStampTrustCondition(timeStampTrustConditionTag, node, "");
					} else if (localName.equals(roleTrustConditionTag)){
						if (roleTrustCondition != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							roleTrustCondition = new RoleTrustCondition(roleTrustConditionTag, node, "");
					} else if (localName.equals(algorithmConstraintSetTag)){
						// The AlgorithmConstraintSet child is parsed by AlgorithmConstraints, so
						// it may itself hold zero to five named constraint lists.
						if (algorithmConstraintSet != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							algorithmConstraintSet = new AlgorithmConstraints(algorithmConstraintSetTag, node, "");
					} else if (localName.equals(signPolExtensionsTag)){
						if (signPolExtensions != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							signPolExtensions = new SignPolExtensions(signPolExtensionsTag, node, "");
					} else {
						// A second SelCommitmentTypes child also lands here, because only the
						// optional tags are matched inside the loop.
						throw new XMLException(2, "Unknow element: " + localName);
					}
					
				}
			}

		} catch(XMLException e){
			// Nested parse errors keep their own message; other exceptions are wrapped with
			// getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public SelectedCommitmentTypeList getSelCommitmentTypes() {
		return selCommitmentTypes;
	}

	public SignerAndVerifierRules getSignerAndVerifierRules() {
		return signerAndVerifierRules;
	}

	public SigningCertTrustCondition getSigningCertTrustCondition() {
		return signingCertTrustCondition;
	}

	public TimeStampTrustCondition getTimeStampTrustCondition() {
		return timeStampTrustCondition;
	}

	public RoleTrustCondition getRoleTrustCondition() {
		return roleTrustCondition;
	}

	public AlgorithmConstraints getAlgorithmConstraintSet() {
		return algorithmConstraintSet;
	}

	public SignPolExtensions getSignPolExtensions() {
		return signPolExtensions;
	}


}
