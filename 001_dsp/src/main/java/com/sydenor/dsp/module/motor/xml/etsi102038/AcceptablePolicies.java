/*
 * Wraps an element whose child nodes, as returned by filterElements, are each parsed into an
 * AcceptablePolicy in document order. They are kept in a list that getPolicies hands out as a
 * typed array.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * AcceptablePolicies ::= AcceptablePoliciesList
 * 
 * AcceptablePoliciesList :: = SEQUENCE OF AcceptablePolicy 
 * 
 * AcceptablePolicy ::= OBJECT IDENTIFIER
 * 
 */
public class AcceptablePolicies extends SignPolicyElement {

	public static final String acceptablePoliciesListTag = "AcceptablePoliciesList";
	public static final String acceptablePolicyTag = "AcceptablePolicy";	

	private List policies = new ArrayList();

	public AcceptablePolicies(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			for(int i=0; i<nodes.getLength(); i++)
				policies.add(new AcceptablePolicy(acceptablePolicyTag,(Element) nodes.item(i), ""));
			// The empty check comes after the loop, so a constructed instance always holds at
			// least one policy.
			if(nodes.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + acceptablePolicyTag);			
		} catch(XMLException e){
			// An XMLException from a child is rethrown as is; any other exception, such as a
			// failed cast to Element, is wrapped with getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	
	public AcceptablePolicy[] getPolicies(){
		return (AcceptablePolicy[])policies.toArray(new AcceptablePolicy[]{});
	}


}
