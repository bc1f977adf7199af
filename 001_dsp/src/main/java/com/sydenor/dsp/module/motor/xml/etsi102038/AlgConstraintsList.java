package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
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
public class AlgConstraintsList extends SignPolicyElement {
	public static final String algConstraintsListTag = "AlgConstraintsList";
	public static final String algAndLengthTag = "AlgAndLength";
	
	private List algorithms = new ArrayList();

	/**
	 * Every element child becomes an AlgAndLength in document order, whatever its name.
	 */
	public AlgConstraintsList(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			for(int i=0; i<nodes.getLength(); i++)
				algorithms.add(new AlgAndLength(algAndLengthTag,(Element) nodes.item(i), ""));
			// The count check runs after the loop, so an element with no children is rejected and
			// leaves nothing parsed.
			if(nodes.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + algAndLengthTag);			
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	
	/**
	 * Returns a new array on each call, with algorithms in document order.
	 */
	public AlgAndLength[] getAlgorithms(){
		return (AlgAndLength[])algorithms.toArray(new AlgAndLength[]{});
	}


}
