/*
 * Adapts a Vector of DOM nodes to the NodeList interface, so nodes collected one by one can be
 * handed to code that expects a NodeList.
 */
package com.sydenor.dsp.module.motor.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeVector implements NodeList {

	Vector nodes = null;
	
	public NodeVector(Vector nodes) {
		this.nodes = nodes;
	}
	
	public NodeVector() {
		nodes = new Vector();
	}
	
	public int getLength() {
		return nodes.size();
	}

	public Node item(int index) {
		// A negative index or one past the end yields null instead of throwing.
		if (index >= 0 && nodes.size() > index) {
			return (Node)nodes.elementAt(index);
		} else{
			return null;
		}
	}

	public void addNode(Node node){
		// Recreates the list when the instance was built with a null Vector.
		if (null == nodes){
			nodes = new Vector();
		}
		nodes.add(node);
	}
	
}
