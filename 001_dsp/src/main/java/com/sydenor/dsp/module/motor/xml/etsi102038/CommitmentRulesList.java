/*
 * Parses a CommitmentRulesList element into an ordered list of CommitmentRule objects, one per
 * child, and exposes them as an array. Every child is parsed as a CommitmentRule whatever its
 * name, and an element with no children is rejected.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommitmentRulesList extends SignPolicyElement{	
	/** El elemento del XML se llama CommitmentRulesList */
	public static final String COMMITMENT_RULES_LIST = "CommitmentRulesList";
	/** El elemento del XML se llama CommitmentRule */
	public static final String COMMITMENT_RULE = "CommitmentRule";
	
	/**
	 * Raw List filled once by the constructor in document order; getCommitmentRules copies it into
	 * a fresh array on each call.
	 */
	private List commitmentRules = new ArrayList();
	
	public CommitmentRulesList(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			// Recuperamos todos los CommitmentRule
			for(int i = 0 ; i < children.getLength() ; i++){
				commitmentRules.add(new CommitmentRule(COMMITMENT_RULE, (Element)children.item(i), ""));
			}			
			if(children.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + COMMITMENT_RULE);
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public CommitmentRule[] getCommitmentRules(){
		return (CommitmentRule[])commitmentRules.toArray(new CommitmentRule[0]);
	}
}
