package com.sydenor.dsp.module.motor.xml;

import org.w3c.dom.NodeList;

/**
 * Clase de contenedor de lista de nodos.
 * 
 */
public class NodeListWrapper {
	private NodeList nodes = null;

	public NodeListWrapper(NodeList nodes) {
		super();
		// The list is kept as given, without a copy, so later changes to the DOM show through it.
		this.nodes = nodes;
	}
	
	public NodeList getNodes() {
		return nodes;
	}	
}
