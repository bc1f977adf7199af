/*
 * Parses a SelectedCommitment element that holds exactly one choice: an Empty marker or a
 * RecognizedCommitmentType, which is parsed as a Commitment. isEmpty reports which choice was
 * found, and getRecognizedCommitment is non-null only for the second.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelectedCommitment extends SignPolicyElement{	
	/** El elemento del XML se llama SelectedCommitment */
	public static final String SELECTED_COMMITMENT = "SelectedCommitment";
	public static final String EMPTY = "Empty";
	public static final String RECOGNIZED_COMMITMENT_TYPE = "RecognizedCommitmentType";
	
	/**
	 * Defaults to true and is set to false only when a RecognizedCommitmentType child is parsed.
	 */
	private boolean empty = true;
	private Commitment recognizedCommitment = null;
	
	public SelectedCommitment(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			if(children.getLength() > 1)
				throw new XMLException(2, "Expected elements: 1, found " + children.getLength());
			Element firstChild = (Element)children.item(0);
			String localName = DomUtils.localNameOf(firstChild);
			if(localName.equals(EMPTY)){
				empty = true;
			}
			else if(localName.equals(RECOGNIZED_COMMITMENT_TYPE)){					
				empty = false;
				recognizedCommitment = new Commitment(RECOGNIZED_COMMITMENT_TYPE, firstChild, "");
			}
			else {					
				// Any other child name is rejected, so after construction empty is true exactly
				// when recognizedCommitment is null.
				throw new XMLException(2, "Unknow element " + localName);
			}
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public boolean isEmpty() {
		return empty;
	}
	public Commitment getRecognizedCommitment() {
		return recognizedCommitment;
	}
}
