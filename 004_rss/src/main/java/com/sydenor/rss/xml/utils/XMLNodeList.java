package com.sydenor.rss.xml.utils;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NodeList Propio
 * 
 * 
 */
public class XMLNodeList implements NodeList {
	// ** ATRIBUTOS ** //
	/** Vector de datos con todos los nodos que componen el NodeList */
	Vector vNodes = null;

	// ** CONSTRUCTORES ** //
	/** Constructor de la Clase */
	public XMLNodeList(Vector nodes) {
		// Keeps the given Vector without copying it, so later changes made by the caller show
		// through this list; a null Vector makes getLength and item throw until addItem runs.
		vNodes = nodes;
	}

	/** Constructor de la Clase */
	public XMLNodeList() {
		vNodes = new Vector();
	}

	/** Devuelve el tamano del NodeList */
	public int getLength() {
		return vNodes.size();
	}

	/** Devuelve el nodo que esta en la posicion indicada */
	public Node item(int index) {
		// Out-of-range indexes give null instead of throwing, as the NodeList contract expects.
		if ((index >= 0) && (vNodes.size() > index))
			return (Node) vNodes.elementAt(index);

		return null;
	}

	/** Anade un nodo a la lista */
	public void addItem(Node nAdd) {
		if (vNodes == null)
			vNodes = new Vector();
		vNodes.add(nAdd);
	}
}
