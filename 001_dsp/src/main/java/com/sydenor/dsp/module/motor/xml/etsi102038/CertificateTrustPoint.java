/*
 * Parses a trust point element in two stages. The first child, whatever its name, becomes the
 * encoded trust point, and each later child is routed by local name to one of four optional parts.
 * The optional parts may appear in any order but at most once each, and an unknown or repeated
 * name fails construction with an XMLException. Getters return the parsed parts, or null for
 * optional ones not present.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * CertificateTrustPoint ::= SEQUENCE {
 * 		trustPoint Sign::EncapsulatedPKIData,
 * 		pathLenConstraint INTEGER OPTIONAL, 
 * 		acceptablePolicySet AcceptablePolicies [0] OPTIONAL, 
 * 		nameConstraints NameConstraints [1] OPTIONAL, 
 * 		policyConstraints PolicyConstraints [2] OPTIONAL }
 * 
 * 
 */
public class CertificateTrustPoint extends SignPolicyElement {
	public static final String certificateTrustPointTag = "CertificateTrustPoint";
	public static final String trustPointTag = "TrustPoint";
	public static final String pathLenConstraintTag = "PathLenConstraint";
	public static final String acceptablePolicySetTag = "AcceptablePolicySet";
	public static final String nameConstraintsTag = "NameConstraints";
	public static final String policyConstraintsTag = "PolicyConstraints";

	private EncodedValue trustPoint = null;
	private IntegerValue pathLenConstraint = null;
	private AcceptablePolicies acceptablePolicySet = null;
	private NameConstraints nameConstraints = null;
	private PolicyConstraints policyConstraints = null;


	public CertificateTrustPoint(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Five is the trust point plus one of each optional part.
			if(nodes.getLength() > 5){
				throw new XMLException(2, "Expected elements: 1-5, found " + nodes.getLength());
			}

			// Position, not name, selects the trust point, so its local name is never checked.
			trustPoint = new EncodedValue(trustPointTag, (Element) nodes.item(0), "");
			if(nodes.getLength() > 1){
				// Example: children TrustPoint, NameConstraints, PathLenConstraint set trustPoint,
				// nameConstraints and pathLenConstraint; acceptablePolicySet and policyConstraints
				// stay null.
				for(int i=1; i<nodes.getLength(); i++){
					Element node = (Element) nodes.item(i);
					String localName = DomUtils.localNameOf(node);
					
					// A second child named TrustPoint reaches the final else and is rejected as
					// unknown, since the loop only knows the four optional tags.
					if (localName.equals(pathLenConstraintTag)){
						if (pathLenConstraint != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							pathLenConstraint = new IntegerValue(pathLenConstraintTag, node, "");
					} else if (localName.equals(acceptablePolicySetTag)){
						if (acceptablePolicySet != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							acceptablePolicySet = new AcceptablePolicies(acceptablePolicySetTag, node, "");
					} else if (localName.equals(nameConstraintsTag)){
						if (nameConstraints != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							nameConstraints = new NameConstraints(nameConstraintsTag, node, "");
					} else if (localName.equals(policyConstraintsTag)){
						if (policyConstraints != null)
							throw new XMLException(2, "Duplicate element " + localName);
						else
							policyConstraints = new PolicyConstraints(policyConstraintsTag, node, "");
					} else {
						throw new XMLException(2, "Unknow element: " + localName);
					}
					
				}
			}

		} catch(XMLException e){
			// Nested parse errors propagate unchanged; other exceptions are wrapped with
			// getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public EncodedValue getTrustPoint() {
		return trustPoint;
	}

	public IntegerValue getPathLenConstraint() {
		return pathLenConstraint;
	}

	public AcceptablePolicies getAcceptablePolicySet() {
		return acceptablePolicySet;
	}

	public NameConstraints getNameConstraints() {
		return nameConstraints;
	}

	public PolicyConstraints getPolicyConstraints() {
		return policyConstraints;
	}


}
