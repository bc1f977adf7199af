/*
 * Parses a CommonRules element whose children are all optional and may appear in any order. The
 * constructor caps the child count at six and then walks the children once. It sends each child by
 * local name to the matching parser and stores the result in that child's own field. A repeated or
 * unrecognised name stops parsing. Fields whose element is absent stay null, and the getters
 * return them as stored.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommonRules extends SignPolicyElement{	
	/** El elemento del XML se llama CommonRules */
	public static final String COMMON_RULES = "CommonRules";
	public static final String SIGNER_AND_VERIFIER_RULES = "SignerAndVerifierRules";
	public static final String SIGNING_CERT_TRUST_CONDITION = "SigningCertTrustCondition";
	public static final String TIME_STAMP_TRUST_CONDITION = "TimeStampTrustCondition";
	public static final String ROLE_TRUST_CONDITION = "RoleTrustCondition";
	public static final String ALGORITHM_CONSTRAINT_SET = "AlgorithmConstraintSet";
	public static final String SIGN_POL_EXTENSIONS = "SignPolExtensions";
	
	private SignerAndVerifierRules signerAndVerifierRules = null;
	private SigningCertTrustCondition signingCertTrustCondition = null;
	private TimeStampTrustCondition timeStampTrustCondition = null;
	private RoleTrustCondition roleTrustCondition = null;
	private AlgorithmConstraints algorithmConstraintSet = null;
	private SignPolExtensions signPolExtensions = null;
	
	public CommonRules(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			// Six is the number of distinct child kinds, and the loop rejects duplicates, so each
			// kind can appear at most once.
			if(children.getLength() > 6)
				throw new XMLException(2, "Expected elements: 0-6, found " + children.getLength());
			Element child;
			String nodeName;
			// Example: children SigningCertTrustCondition then SignerAndVerifierRules fill those
			// two fields and leave the other four null; a second SigningCertTrustCondition would
			// fail the duplicate check and throw.
			for(int i = 0 ; i < children.getLength() ; i++){
				child = (Element)children.item(i);
				nodeName = DomUtils.localNameOf(child);
				if(nodeName.equals(SIGNER_AND_VERIFIER_RULES)){					
					if(this.signerAndVerifierRules != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.signerAndVerifierRules = new SignerAndVerifierRules(SIGNER_AND_VERIFIER_RULES, child, "");
				}
				else if(nodeName.equals(SIGNING_CERT_TRUST_CONDITION)){					
					if(this.signingCertTrustCondition != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.signingCertTrustCondition = new SigningCertTrustCondition(SIGNING_CERT_TRUST_CONDITION, child, "");
				}
				else if(nodeName.equals(TIME_STAMP_TRUST_CONDITION)){					
					if(this.timeStampTrustCondition != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.timeStampTrustCondition = new TimeStampTrustCondition(TIME_STAMP_TRUST_CONDITION, child, "");
				}
				else if(nodeName.equals(ROLE_TRUST_CONDITION)){					
					if(this.roleTrustCondition != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.roleTrustCondition = new RoleTrustCondition(ROLE_TRUST_CONDITION, child, "");
				}
				else if(nodeName.equals(ALGORITHM_CONSTRAINT_SET)){					
					if(this.algorithmConstraintSet != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					// The AlgorithmConstraintSet element is parsed by AlgorithmConstraints, while
					// in the other branches the class name matches the element name.
					this.algorithmConstraintSet = new AlgorithmConstraints(ALGORITHM_CONSTRAINT_SET, child, "");
				}
				else if(nodeName.equals(SIGN_POL_EXTENSIONS)){					
					if(this.signPolExtensions != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.signPolExtensions = new SignPolExtensions(SIGN_POL_EXTENSIONS, child, "");
				}
				else {					
					// A name outside the six constants throws instead of being skipped, so a new
					// child kind needs its own branch here and a higher cap above.
					throw new XMLException(2, "Unknow element: " + nodeName);
				}
			}
		}
		catch(XMLException e){
			// XMLExceptions from this constructor or from the child parsers pass through
			// unchanged. Any other exception, such as a ClassCastException from the Element casts,
			// is wrapped in an XMLException with code 2 and getName().
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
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
