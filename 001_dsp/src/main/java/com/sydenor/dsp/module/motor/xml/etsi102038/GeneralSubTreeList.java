/*
 * Parses a GeneralSubTreesList element into an ordered list of GeneralSubtree objects, one per
 * child, and returns them as an array. Each child is parsed as a GeneralSubtree whatever its name,
 * and an element with no children is rejected.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GeneralSubTreeList extends SignPolicyElement{	
	/** El elemento del XML se llama GeneralSubTreesList */
	public static final String GENERAL_SUB_TREES_LIST = "GeneralSubTreesList"; 
	/** El elemento del XML se llama GeneralSubTree */
	public static final String GENERAL_SUB_TREE = "GeneralSubTree"; 
	
	/**
	 * Kept in document order and filled only by the constructor.
	 */
	private List generalSubTrees = new ArrayList();
	
	public GeneralSubTreeList(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());			
			// Recuperamos todos los GeneralSubTree
			for(int i = 0 ; i < children.getLength() ; i++){
				generalSubTrees.add(new GeneralSubtree(GENERAL_SUB_TREE, (Element)children.item(i), ""));
			}
			// This check runs after the loop, whose body does nothing for zero children; a child
			// that fails to parse throws before this point.
			if(children.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + GENERAL_SUB_TREE);
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public GeneralSubtree[] getGeneralSubTrees(){
		return (GeneralSubtree[])generalSubTrees.toArray(new GeneralSubtree[0]);
	}
}
