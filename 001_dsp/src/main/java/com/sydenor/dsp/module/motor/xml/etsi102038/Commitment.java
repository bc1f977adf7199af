/*
 * Parses a Commitment element into an identifier plus a field of application, a semantics text, or
 * both. The constructor takes the first child as the identifier. It sorts the remaining children
 * by count and, in the two-child case, also by local name. The getters return the stored parts,
 * with null for a part that was not present.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Commitment extends SignPolicyElement{	
	/** El elemento del XML se llama Commitment */
	public static final String COMMITMENT = "Commitment";
	public static final String COMMITMENT_IDENTIFIER = "CommitmentIdentifier";
	public static final String FIELD_OF_APPLICATION = "FieldOfApplication";
	public static final String SEMANTICS = "Semantics";
	
	private AcceptablePolicy commitmentIdentifier = null;
	private TextElement fieldOfApplication = null;
	private TextElement semantics = null;
	
	public Commitment(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			// Se recupera el CommitmentIdentifier
			this.commitmentIdentifier = new AcceptablePolicy(COMMITMENT_IDENTIFIER, (Element)children.item(0), "");
			// Compruebar si es FieldOfApplication o Semantics
			if(children.getLength() <= 1)
				throw new XMLException(2, "Expected elements: 1-3, found " + children.getLength());
			// The check above requires at least two children and the else below rejects four or
			// more, so at most one of fieldOfApplication and semantics stays null.
			if(children.getLength() == 2){					
				Element secondChild = (Element)children.item(1);
				String localName = DomUtils.localNameOf(secondChild);
				// Any second child not named FieldOfApplication is read as Semantics, so an
				// unexpected name goes to TextElement instead of being rejected here.
				if(localName.equals(FIELD_OF_APPLICATION)){						
					this.fieldOfApplication = new TextElement(FIELD_OF_APPLICATION, secondChild, "");
				}
				else {					
					this.semantics = new TextElement(SEMANTICS, secondChild, "");
				}
			}
			else if(children.getLength() == 3){
				// With three children only position decides, and names are not checked: the second
				// child is FieldOfApplication and the third is Semantics.
				this.fieldOfApplication = new TextElement(FIELD_OF_APPLICATION, (Element)children.item(1), "");
				this.semantics = new TextElement(SEMANTICS, (Element)children.item(2), "");
			}
			else
				throw new XMLException(2, "Expected elements: 1-3, found " + children.getLength());
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public AcceptablePolicy getCommitmentIdentifier() {
		return commitmentIdentifier;
	}
	public TextElement getFieldOfApplication() {
		return fieldOfApplication;
	}
	public TextElement getSemantics() {
		return semantics;
	}
}
