/*
 * Parses a list element into SelectedCommitment objects, one per child in document order, and
 * returns them as an array. Every child is parsed as a SelCommitmentType, so each must itself hold
 * an Empty or RecognizedCommitmentType element. A list with no children is rejected.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelectedCommitmentTypeList extends SignPolicyElement{	
	/** El elemento del XML se llama SelectedCommitmentType */
	public static final String SELECTED_COMMITMENT_TYPE = "SelectedCommitmentType";
	public static final String SEL_COMMITMENT_TYPE = "SelCommitmentType";
	
	private List selectedCommitments = new ArrayList();
	
	public SelectedCommitmentTypeList(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());			
			// Recuperamos los SelCommitmentType
			for(int i = 0 ; i < children.getLength() ; i++){
				selectedCommitments.add(new SelectedCommitment(SEL_COMMITMENT_TYPE, (Element)children.item(i), ""));
			}	
			if(children.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + SEL_COMMITMENT_TYPE);
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	/**
	 * Returns a new array on each call; changing that array leaves the stored list unchanged.
	 */
	public SelectedCommitment[] getSelectedCommitments(){
		return (SelectedCommitment[])selectedCommitments.toArray(new SelectedCommitment[0]);
	}
}
