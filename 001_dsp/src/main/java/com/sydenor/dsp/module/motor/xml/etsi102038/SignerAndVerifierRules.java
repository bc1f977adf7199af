/*
 * Parses a SignerAndVerifierRules element into signer rules and verifier rules, taken by position
 * from the first and second child without checking names. More than two children are rejected. Any
 * exception other than XMLException from the child parsers or the casts is wrapped in an
 * XMLException with code 2.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignerAndVerifierRules extends SignPolicyElement{	
	/** El elemento del XML se llama SignerAndVerifierRules */
	public static final String SIGNER_AND_VERIFIER_RULES = "SignerAndVerifierRules";
	public static final String SIGNER_RULES = "SignerRules";
	public static final String VERIFIER_RULES = "VerifierRules";
	
	private SignerRules signerRules = null;
	private VerifierRules verifierRules = null;
	
	public SignerAndVerifierRules(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			// Order matters: swapping the two children in the XML would hand the verifier element
			// to SignerRules, and the signer element to VerifierRules.
			if(children.getLength() > 2)
				throw new XMLException(2, "Expected elements: 2, found " + children.getLength());
			// El primero será SignerRules
			this.signerRules = new SignerRules(SIGNER_RULES, (Element)children.item(0), "");
			// El segundo será VerifierRules
			this.verifierRules = new VerifierRules(VERIFIER_RULES, (Element)children.item(1), "");
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public SignerRules getSignerRules() {
		return signerRules;
	}
	public VerifierRules getVerifierRules() {
		return verifierRules;
	}
}
