/*
 * Parses a constraint-set element whose children are optional, named lists of algorithm
 * constraints, one each for the signer, end-entity, CA, attribute-authority and TSA certificates.
 * Each child is matched by local name, in any order, and parsed into an AlgConstraintsList stored
 * in the matching field. The getters return those fields, or null for any list absent from the
 * document. A sixth child, a repeated name or a name outside the five tags makes construction
 * fail, while an element with no children at all is accepted and leaves every field null.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * AlgorithmConstraints ::= SEQUENCE {
 * 		signerAlgConstraints [0] AlgConstraintsList OPTIONAL,
 * 		eeCertAlgConstraints [1] AlgConstraintsList OPTIONAL,
 * 		caCertAlgConstraints [2] AlgConstraintslist OPTIONAL,
 * 		aaCertAlgConstraints [3] AlgConstraintslist OPTIONAL,
 * 		tsaCertAlgConstraints [4] AlgConstraintslist OPTIONAL
 * 
 * AlgConstraintsList ::= SEQUENCE OF AlgAndLength
 * <pre>{@code 
 * version:
 * 		AlgAndLength ::= AlgorithmIdentifier ETSI102903 ::= Sign::DigestAlgAndValueType
 * version: (RFC5280)
 * 		AlgorithmIdentifier ::= SEQUENCE {
 * 				algorithm OBJECT IDENTIFIER,
 * 				parameters ANY DEFINED BY algorithm OPTIONAL }
 * 
 * AlgorithmIdentifier ::= {
 * 		{IOSet {
 * 				{ IDENTIFIED BY id-dsa-with-sha1 } |
 * 				{ IDENTIFIED BY sha-1WithRSAEncryption } }}}
 * }</pre>
 * 
 */
public class AlgorithmConstraints extends SignPolicyElement {
	public static final String algorithmConstraintSetTag = " AlgorithmConstraintSet";
	public static final String signerAlgConstraintsTag = "SignerAlgConstraints";
	public static final String eeCertAlgConstraintsTag = "EeCertAlgConstraints";
	public static final String caCertAlgConstraintsTag = "CACertAlgConstraints";
	public static final String aaCertAlgConstraintsTag = "AaCertAlgConstraints";
	public static final String tsaCertAlgConstraintsTag = "TSACertAlgConstraints";
		

	/**
	 * Each field stays null until its child is seen, which is also how a second child with the
	 * same name is detected.
	 */
	private AlgConstraintsList signerAlgConstraints = null;
	private AlgConstraintsList eeCertAlgConstraints = null;
	private AlgConstraintsList caCertAlgConstraints = null;
	private AlgConstraintsList aaCertAlgConstraints = null;
	private AlgConstraintsList tsaCertAlgConstraints = null;

	public AlgorithmConstraints(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Six or more children are refused before any child is parsed.
			if(nodes.getLength() > 5){
				throw new XMLException(2, "Expected elements: 0-5, found " + nodes.getLength());
			}
			
			for(int i=0; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				// Names are compared with String.equals, so matching is case-sensitive: a child
				// named "CaCertAlgConstraints" would not match the CA tag and would end up as an
				// unknown element.
				String localName = DomUtils.localNameOf(node);
				
				// Example: children TSACertAlgConstraints then SignerAlgConstraints fill
				// tsaCertAlgConstraints and signerAlgConstraints, and the other three getters
				// return null.
				if(localName.equals(signerAlgConstraintsTag)){
					if (signerAlgConstraints != null)
						throw new XMLException(2, "Duplicate element " + localName);
					else
						signerAlgConstraints = new AlgConstraintsList(signerAlgConstraintsTag, node, "");
				} else if(localName.equals(eeCertAlgConstraintsTag)){
					if (eeCertAlgConstraints != null)
						throw new XMLException(2, "Duplicate element " + localName);
					else
						eeCertAlgConstraints = new AlgConstraintsList(eeCertAlgConstraintsTag, node, "");
				} else if(localName.equals(caCertAlgConstraintsTag)){
					if (caCertAlgConstraints != null)
						throw new XMLException(2, "Duplicate element " + localName);
					else
						caCertAlgConstraints = new AlgConstraintsList(caCertAlgConstraintsTag, node, "");
				} else if(localName.equals(aaCertAlgConstraintsTag)){
					if (aaCertAlgConstraints != null)
						throw new XMLException(2, "Duplicate element " + localName);
					else
						aaCertAlgConstraints = new AlgConstraintsList(aaCertAlgConstraintsTag, node, "");
				} else if(localName.equals(tsaCertAlgConstraintsTag)){
					if (tsaCertAlgConstraints != null)
						throw new XMLException(2, "Duplicate element " + localName);
					else
						tsaCertAlgConstraints = new AlgConstraintsList(tsaCertAlgConstraintsTag, node, "");
				} else {
					// Unrecognised names are errors here rather than being skipped.
					throw new XMLException(2, "Unknow element: " + localName);
				}
			}
		} catch(XMLException e){
			// An XMLException thrown above or by a nested list keeps its own message; other
			// exceptions are wrapped with getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public AlgConstraintsList getSignerAlgConstraints() {
		return signerAlgConstraints;
	}

	public AlgConstraintsList getEeCertAlgConstraints() {
		return eeCertAlgConstraints;
	}

	public AlgConstraintsList getCaCertAlgConstraints() {
		return caCertAlgConstraints;
	}

	public AlgConstraintsList getAaCertAlgConstraints() {
		return aaCertAlgConstraints;
	}

	public AlgConstraintsList getTsaCertAlgConstraints() {
		return tsaCertAlgConstraints;
	}

	
}
