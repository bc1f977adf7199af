package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.module.motor.exception.XAdESException;

import java.util.Vector;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

/**
 * Clase que facilita el proceso de añadir nodos a un documento xml.
 * 
 */
public class XadesElementBuilder {
	/*
	 * Vector donde se va almacenando los elementos insertados.
	 */
	protected NodeVector idRegistry = new NodeVector();
	/*
	 * Prefijo del elemento raíz de la firma
	 */
	protected String prefix = "";
	/*
	 * String con la URI de nameSpace
	 */
	protected String namespaceUri = "";
	/*
	 * Prefijo de firma
	 */
	protected String parentPrefix = "";
	/*
	 * Identificador de firma
	 */
	protected String parentId = null;
	
	/**
	 * Información sobre XAdES
	 */
	protected XmlSignature parent = null;
	/**
	 * Elemento raíz de la firma XML
	 */
	protected Element element = null;

	/**
	 * Constructor
	 * @param element Elemento raíz de la firma XML
	 * @param parent Información sobre XAdES
	 * @throws XAdESException Si ocurre un error 
	 */
	protected XadesElementBuilder(Element element, XmlSignature parent) throws XAdESException {
		super();
		
		this.element = element;
		// The prefix may be null when the root element has no prefix; it is used as-is by
		// createElementWithPrefix.
		this.prefix = element.getPrefix();
		
		this.namespaceUri = element.getNamespaceURI();
		// Child elements use the prefix from the XmlSignature, which may differ from the root
		// element's own prefix.
		this.parentPrefix = parent.prefix;
		this.parentId = parent.getSignatureId();
		this.parent = parent;
	}
	
	/**
	 * Función que crea un nuevo elemento hijo con el nombre especificado.
	 * @param elementName Nombre del elemento
	 * @return Elemento recién creado
	 */
	protected Element createChildElement(String elementName) {
		// Builds the element in the root's document and namespace but under the signature prefix;
		// it is not yet attached.
		return XmlSignatureValidator.createNamespacedElement(this.element.getOwnerDocument(), this.namespaceUri, this.parentPrefix, elementName, false);
	}

	/**
	 * Crea un elemento usando el prefijo del elemento raíz.
	 * @param elementName Nombre del elemento
	 * @return Elemento recién creado
	 */
	protected Element createElementWithPrefix(String elementName) {
		return XmlSignatureValidator.createElementWithNamespaceDecl(this.element.getOwnerDocument(), this.namespaceUri, this.prefix, elementName, false, false);
	}
	
	/**
	 * Añade un elemento hijo a un padre
	 * @param parentElement Elemento padre
	 * @param childElement Elemento hijo
	 */
	protected void appendElement(Element parentElement, Element childElement) {
		// Adds a line break before the child so the output stays one element per line.
		XMLUtils.addReturnToElement(parentElement);
		parentElement.appendChild(childElement);
		// Every inserted element is recorded in idRegistry, whether appended or inserted before
		// another.
		this.idRegistry.addNode(childElement);
	}

	/**
	 * Inserta elemento antes de otro elemento
	 * @param parentElement Elemento padre
	 * @param childElement Elemento hijo
	 * @param refElement Elemento de referencia
	 */
	protected void insertElementBefore(Element parentElement, Element childElement,  Element refElement) {
		// The newline goes before refElement first, so it ends up between the new child and the
		// previous content. If refElement is null, insertBefore appends at the end.
		parentElement.insertBefore(this.element.getOwnerDocument().createTextNode("\n"), refElement);
		parentElement.insertBefore(childElement, refElement);
		this.idRegistry.addNode(childElement);
	}
	
	/**
	 * Encuentra el elemento siguiente.
	 * @param element Elemento padre
	 * @param elementNames Lista de elementos
	 * @param elementName Nombre del elemento
	 * @return Elemento encontrado.
	 * @throws XAdESException Si ocurre un error
	 */
	protected Element findFollowingElement(Element element, Vector elementNames, String elementName) throws XAdESException {
		// Without an ordering list there is nothing to place against, so the caller gets null and
		// should append instead.
		if(elementNames == null) return null;
		Element refElement = null;
		int elementIndex = elementNames.indexOf(elementName);  
		if(elementIndex == -1) {
			// El elemento no está catalogado
			throw new XAdESException(5,
					"Error en la colocación de elemento " + elementName);
		} else {
			// Se busca el nodo de referencia. Se empieza por el siguiente nodo.
			for(int n = elementIndex+1; n < elementNames.size(); n++) {
				// The first element from the ordered list after elementName that already exists
				// becomes the insertion point. Example: with list [A,B,C,D], a call for B where
				// only D exists returns D.
				refElement = DomUtils.getChildElement(element, (String) elementNames.elementAt(n));
				if(refElement != null) break;
			}
		}	
		// Null means no later sibling exists, so the new element belongs at the end.
		return refElement;
	}
	
	
}
