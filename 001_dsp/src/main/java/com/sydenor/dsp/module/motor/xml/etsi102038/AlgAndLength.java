/*
 * Parses an AlgAndLength element into a required algorithm identifier, an optional minimum key
 * length and an optional extension. The constructor reads the children by position. The first
 * child is the AlgId, and any further children decide which optional fields are filled. The
 * getters return what the constructor stored, or null for a part that was absent.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlgAndLength extends SignPolicyElement{	
	/** El elemento del XML se llama AlgAndLength */
	public static final String ALG_AND_LENGTH = "AlgAndLength";
	public static final String ALG_ID = "AlgId";
	public static final String MIN_KEY_LENGTH = "MinKeyLength";
	public static final String OTHER = "Other";
	
	private QualifyingProperty algId = null;
	private IntegerValue minKeyLength = null;
	private SignPolExtensions other = null;
	
	public AlgAndLength(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);		
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			// Se recupera el AlgId			
			this.algId = new QualifyingProperty(ALG_ID, (Element)children.item(0), "");
			// A single child leaves minKeyLength and other null, and four or more children throw
			// below.
			if(children.getLength() > 1){
				// Compruebar si es MinKeyLength o Other
				if(children.getLength() == 2){					
					// With two children the second is told apart by local name: MinKeyLength
					// becomes an IntegerValue and any other name is taken as Other.
					Element secondChild = (Element)children.item(1);
					String localName = DomUtils.localNameOf(secondChild);
					if(localName.equals(MIN_KEY_LENGTH)){						
						this.minKeyLength = new IntegerValue(MIN_KEY_LENGTH, secondChild, "");
					}
					else {					
						this.other = new SignPolExtensions(OTHER, secondChild, "");
					}
				}
				else if(children.getLength() == 3){
					this.minKeyLength = new IntegerValue(MIN_KEY_LENGTH, (Element)children.item(1), "");
					this.other = new SignPolExtensions(OTHER, (Element)children.item(2), "");
				}
				else
					throw new XMLException(2, "Expected elements: 1-3, found " + children.getLength());
			}
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public QualifyingProperty getAlgId() {
		return algId;
	}
	public IntegerValue getMinKeyLength() {
		return minKeyLength;
	}
	public SignPolExtensions getOther() {
		return other;
	}
}
