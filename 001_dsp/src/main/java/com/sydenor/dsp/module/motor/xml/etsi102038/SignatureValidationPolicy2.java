/*
 * Parses a SignatureValidationPolicy element whose children come in a fixed order: a signing
 * period, the common rules, the commitment rules and an optional policy extension. The constructor
 * reads them by position without checking names and hands each to its own parser. The whole policy
 * tree is therefore built before the constructor returns, and the getters return the parsed parts.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignatureValidationPolicy2 extends SignPolicyElement{	
	/** El elemento del XML se llama SignatureValidationPolicy */
	public static final String SIGNATURE_VALIDATION_POLICY = "SignatureValidationPolicy";
	public static final String SIGNING_PERIOD = "SigningPeriod";
	public static final String COMMON_RULES = "CommonRules";
	public static final String COMMITMENT_RULES = "CommitmentRules";
	public static final String SIGN_POLICY_EXTENSIONS = "SignPolicyExtensions";
	
	/**
	 * The signing period is parsed by SignatureValidationPolicy, so its getter returns that type.
	 */
	private SignatureValidationPolicy signingPeriod = null;
	private CommonRules commonRules = null;
	private CommitmentRulesList commitmentRules = null;
	private SignPolExtensions signPolicyExtensions = null;
	
	public SignatureValidationPolicy2(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			// Only the upper bound is checked here. With three children signPolicyExtensions stays
			// null, and with four the fourth child is parsed as the extension.
			if(children.getLength() > 4)
				throw new XMLException(2, "Expected elements: 3-4, found " + children.getLength());
			// El primero será SigningPeriod
			this.signingPeriod = new SignatureValidationPolicy(SIGNING_PERIOD, (Element)children.item(0), "");
			// El segundo será CommonRules
			this.commonRules = new CommonRules(COMMON_RULES, (Element)children.item(1), "");
			// El tercero será CommitmentRules
			this.commitmentRules = new CommitmentRulesList(COMMITMENT_RULES, (Element)children.item(2), "");
			// El cuarto es opcional
			if(children.getLength() > 3)
				this.signPolicyExtensions = new SignPolExtensions(SIGN_POLICY_EXTENSIONS, (Element)children.item(3), "");
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public SignatureValidationPolicy getSigningPeriod() {
		return signingPeriod;
	}
	public CommonRules getCommonRules() {
		return commonRules;
	}
	public CommitmentRulesList getCommitmentRules() {
		return commitmentRules;
	}
	public SignPolExtensions getSignPolicyExtensions() {
		return signPolicyExtensions;
	}
}
