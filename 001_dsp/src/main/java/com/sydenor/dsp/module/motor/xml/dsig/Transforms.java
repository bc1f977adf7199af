/*
 * Parses a ds:Transforms element in its constructor into the Algorithm URIs of its Transform
 * children, in document order. Any other child, or no child at all, raises XMLException, and
 * getAlgorithms returns the URIs as an array.
 */
package com.sydenor.dsp.module.motor.xml.dsig;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ds:Transforms: one or more ds:Transform children, each naming its Algorithm.
 */
public class Transforms extends DsigElement {
	public static final String TransformTag = "Transform";

	private List algorithms = new ArrayList();

	public Transforms(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
		NodeList children = filterElements(element.getChildNodes());
		for (int i = 0; i < children.getLength(); i++) {
			Element child = (Element) children.item(i);
			if (!TransformTag.equals(child.getLocalName()))
				throw new XMLException(2, "Unknow element: " + child.getLocalName());
			// A Transform with no Algorithm attribute adds an empty string, because DOM
			// getAttribute returns that for a missing attribute.
			algorithms.add(child.getAttribute("Algorithm"));
		}
		if (children.getLength() == 0)
			throw new XMLException(2, "At least there should be an element of type: " + TransformTag);
	}

	/**
	 * The Algorithm URI of each Transform, in document order.
	 */
	public String[] getAlgorithms() {
		return (String[]) algorithms.toArray(new String[0]);
	}
}
