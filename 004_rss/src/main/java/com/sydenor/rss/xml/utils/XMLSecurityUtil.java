package com.sydenor.rss.xml.utils;

import com.sydenor.rss.coder.Coder;
import com.sydenor.rss.coder.exception.EncodingException;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Clase con los métodos de efectúan operaciones con un documento XML.
 * 
 */

public class XMLSecurityUtil {

	/**
	 * 
	 * Realiza la codificación en Base64, debiendo informarse los datos de
	 * entrada a codificar
	 * 
	 * @param byDatoEntrada
	 *            : array de bytes con los datos de entrada a codificar
	 * @return byte[] con los datos codificados
	 * @exception EncodingException
	 */
	public static byte[] codificarBase64(byte[] byDatoEntrada)
			throws EncodingException {

		byte[] bReturn;

		// The check below depends on Coder returning null on failure rather than throwing.
		bReturn = Coder.encodeBase64(byDatoEntrada);
		if (bReturn == null) {
			throw (new EncodingException(1, "Base64 encode error"));
		}
		return bReturn;
	}

	/**
	 * 
	 * Realiza la decodificación en Base64, debiendo informarse los datos de
	 * entrada a decodificar
	 * 
	 * @param byDatoEntrada
	 *            : array de bytes con los datos de entrada a decodificar
	 * @return byte[] con los datos decodificados
	 * @exception EncodingException
	 */
	public static byte[] decodificarBase64(byte[] byDatoEntrada)
			throws EncodingException {

		byte[] bReturn;

		bReturn = Coder.decodeBase64(byDatoEntrada);
		if (bReturn == null) {
			// Code 2 marks decode failures and code 1 marks encode failures.
			throw (new EncodingException(2, "Base64 decode error"));
		}
		return bReturn;
	}

	/**
	 * 
	 * Método que devuelve, el primer elemento, Element, que contenga el
	 * atributo "Id" con el valor especificado como parámetro de entrada.
	 * 
	 * Si ningún elemento tiene el valor especificado se devuelve null.
	 * 
	 * @param elem
	 *            el elemento raiz desde donde comenzar la búsqueda
	 * @param idValue
	 *            el valor del atributo Id buscado
	 * @return el elemento Element hijo, null si no lo encuentra
	 * 
	 */
	public static Element getFirstElementById(Element elem, String idValue) {
		Element eleReturn = null;
		String idEncontrado;
		NodeList hijos = null;

		// The Id match ignores case in the attribute name, so "ID" and "id" also match; the value
		// must match exactly.
		if (elem.getNodeType() == Node.ELEMENT_NODE) {
			idEncontrado = XMLSecurityUtil
					.getAttrValue(elem, XMLNames.Attr_Id);
			if ((idEncontrado != null) && (idValue.equals(idEncontrado)))
				return elem;
		}

		// Depth-first in document order, so the first match in a preorder walk wins, even one
		// nested below a later sibling's match.
		hijos = elem.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				eleReturn = getFirstElementById((Element) hijos.item(i),
						idValue);
				if (eleReturn != null)
					return eleReturn;
			}
		}

		return eleReturn;

	}

	/**
	 * 
	 * Método que devuelve el valor del atributo, sin distinguir mayúsculas
	 * en su nombre
	 * 
	 * Si no se encuentra el atributo se devuelve el valor null.
	 * 
	 * @param ele
	 *            el elemento Element
	 * @param attr
	 *            el nombre del atributo
	 * 
	 * @return el valor del atributo, null si no lo encuentra
	 * 
	 */
	public static String getAttrValue(Element ele, String attr) {

		// Compares qualified node names, so a prefixed "wsu:Id" does not match "Id".
		NamedNodeMap lAttr = ele.getAttributes();

		for (int i = 0; i < lAttr.getLength(); i++) {
			if (attr.compareToIgnoreCase(lAttr.item(i).getNodeName()) == 0)
				return lAttr.item(i).getNodeValue();
		}
		return null;
	}

	/**
	 * Recibe un Nodo y el nombre local de los nodos, busca entre el nodo y todos sus
	 * descendientes los que tienen ese nombre
	 * @param nodoPadre
	 * @param nombreNodo
	 * @return la lista de nodos encontrados
	 */
	public static XMLNodeList getNodesByLocalName(Node nodoPadre,
			String nombreNodo) {
		Vector vReturn = new Vector();
		getNodesByLocalNameR(nodoPadre, nombreNodo, vReturn);
		return new XMLNodeList(vReturn);		
	}
	
	/**
	 * Recibe un Nodo y el nombre local de los nodos, busca entre el nodo y todos sus
	 * descendientes los que tienen ese nombre
	 * Realiza la busqueda en forma de recursion
	 * @param nodoPadre
	 * @param nombreNodo
	 * @param vRetorno
	 */
	private static void getNodesByLocalNameR(Node nodoPadre, String nombreNodo, Vector vRetorno) {

		NodeList hijos = null;
		String name = null;

		name = getNodeLocalName(nodoPadre);
		// The start node itself is included when it matches, and a match's descendants are still
		// searched, so nested matches are all collected.
		if((name != null)&&(nombreNodo.equals(name))) vRetorno.add(nodoPadre);

		//Vamos con sus nodos Hijos
		hijos = nodoPadre.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			getNodesByLocalNameR(hijos.item(i), nombreNodo, vRetorno);
		}
	}
	
	/**
	 * Recibe un nodo y el nombre local de los nodos, busca entre sus hijos directos
	 * los que tienen ese nombre
	 * @param nodoPadre
	 * @param nombreNodo
	 * @return la lista de nodos encontrados
	 */
	public static XMLNodeList getNodesChildsByLocalName(Node nodoPadre, String nombreNodo){
		Vector vRetorno = new Vector();
		NodeList hijos = null;
		String name = null;
		
		if(nodoPadre!=null) {
			//Vamos con sus nodos Hijos
			hijos = nodoPadre.getChildNodes();
			for (int i = 0; i < hijos.getLength(); i++) {
				// Only direct children are checked. getNodeLocalName returns names like "#text"
				// for text nodes, which never equal an element name.
				name = getNodeLocalName(hijos.item(i));
				if((name != null)&&(nombreNodo.equals(name)))
					vRetorno.add(hijos.item(i));
			}
		}

		return new XMLNodeList(vRetorno);		
	}
	
	/**
	 * 
	 * Método que devuelve, el primer elemento Element hijo, con el nombre
	 * especificado como parámetro de entrada.
	 * 
	 * @param eleCont
	 *            el elemento raiz desde donde comenzar la búsqueda
	 * @param nameElement
	 *            el elemento Element hijo buscado
	 * 
	 * @return el elemento Element hijo, null si no lo encuentra
	 * 
	 */
	public static Element getFirstChildByLocalName(Element eleCont,
			String nameElement) {
		return getFirstChildByLocalName(eleCont,
				nameElement, null);
	}

	/**
	 * 
	 * Método que devuelve, el primer elemento Element, con el nombre
	 * especificado como parámetro de entrada y que este contenido en eleCont.
	 * 
	 * Pudiendo especificarse adicionalmente su namespace.
	 * 
	 * Este método no se utiliza con elementos que tengan más un nivel de
	 * anidamiento en su localización.
	 * 
	 * Si no se encuentra el elemento se devuelve el valor null.
	 * 
	 * @param eleCont
	 *            el elemento raiz desde donde comenzar la búsqueda
	 * @param nameElement
	 *            el elemento Element hijo a buscar
	 * @param nameSpaceURI
	 *            el namespace que debe cumplir el elemento
	 * 
	 * @return el elemento Element hijo, null si no lo encuentra
	 * 
	 */
	public static Element getFirstChildByLocalName(Element eleCont,
			String nameElement, String nameSpaceURI) {

		// The null case returns null instead of throwing.
		if (eleCont == null)
			return null;

		NodeList hijos = null;

		hijos = eleCont.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			// This tests the parent, not the child, so it is the same on every pass; a matching
			// non-element child would fail the cast below.
			if (eleCont.getNodeType() == Node.ELEMENT_NODE) {
				Node item = hijos.item(i);
				// Matches on the DOM local name, or on a qualified name ending in ":name" for
				// nodes built without namespace support.
				if ((nameElement.equals(item.getLocalName()))
						|| (item.getNodeName().endsWith(":" + nameElement))) {
					// A null nameSpaceURI accepts any namespace, including none; otherwise the URI
					// must match exactly.
					if (nameSpaceURI == null)
						return (Element) item;
					else if (nameSpaceURI.equals(item.getNamespaceURI()))
						return (Element) item;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * Método que devuelve, el primer elemento Element, con el nombre
	 * especificado como parámetro de entrada.
	 * 
	 * Si el elemento raiz del parámetro es igual al buscado, ya lo devuelve el
	 * propio elemento.
	 * 
	 * Búsqueda en profundidad.
	 * 
	 * @param node
	 *            el elemento raiz desde donde comenzar la búsqueda
	 * @param nameElement
	 *            el elemento Element hijo buscado
	 * 
	 * @return el elemento Element hijo, null si no lo encuentra
	 * 
	 */
	public static Element getFirstElementByLocalName(Node node,
			String nameElement) {
		Element eleReturn = null;
		NodeList hijos = null;

		if (node == null)
			return null;

		// Also accepts a plain unprefixed node name, covering elements built without namespace
		// support whose local name is null.
		if ((node.getNodeType() == Node.ELEMENT_NODE)
				&& ((nameElement.equals(node.getLocalName())) || (node
						.getNodeName().endsWith(":" + nameElement)) || (nameElement
						.equals(node.getNodeName())))) {
			return (Element) node;
		}

		hijos = node.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			eleReturn = getFirstElementByLocalName(hijos.item(i), nameElement);
			if (eleReturn != null)
				return eleReturn;
		}

		return eleReturn;
	}

	/**
	 * 
	 * Método que devuelve el nombre local del nodo, sin el prefijo del
	 * namespace.
	 * 
	 * @param node
	 *            el nodo
	 * 
	 * @return el nombre del nodo sin prefijo, null si no lo tiene
	 * 
	 */
	public static String getNodeLocalName(Node node) {
		if (node == null)
			return null;

		// A null local name means the node was built without namespace support; in that case the
		// prefix is stripped by hand: "ds:Signature" gives "Signature".
		if (node.getLocalName() != null)
			return node.getLocalName();

		if (node.getNodeName() != null) {
			if (node.getNodeName().indexOf(":") != -1) {
				return node.getNodeName()
						.substring(node.getNodeName().indexOf(":") + 1);
			}
			return node.getNodeName();
		}

		return null;
	}

	/**
	 * Recibe un Document y busca entre todos los nodos los de tipo Signature.
	 * @param document
	 * @return la lista de nodos Signature encontrados
	 */
	public static NodeList getNodesSignature(Document document) {
		Vector vReturn = new Vector();
		getNodesSignatureR(document, vReturn);
		return new XMLNodeList(vReturn);		
	}

	/**
	 * Recibe un nodo y busca entre todos los nodos los de tipo Signature.
	 * Realiza la busqueda en forma de recursion, sin entrar en las Signature
	 * encontradas
	 * 
	 * @param nodoPadre
	 *            el elemento Node
	 * @param vRetorno
	 *            el vector donde se retornan los datos encontrados
	 * 
	 */
	private static void getNodesSignatureR(Node nodoPadre, Vector vRetorno) {
		NodeList hijos = null;
		String name = null;

		name = getNodeLocalName(nodoPadre);
		// Si encontramos la signature la guardamos
		if ((name != null) && (XMLNames.Signature.equals(name))) {
			// A found Signature's subtree is not searched, so Signature elements nested inside
			// another one are left out.
			vRetorno.add(nodoPadre);
		} else {
			// Vamos con sus nodos Hijos
			hijos = nodoPadre.getChildNodes();
			for (int i = 0; i < hijos.getLength(); i++) {
				getNodesSignatureR(hijos.item(i), vRetorno);
			}
		}
	}
	
	/**
	 * 
	 * Método compara los atributos de dos elementos.
	 * 
	 * @param elemTengo
	 *            el elemento Element
	 * @param elemAdd
	 *            el elemento Element
	 * 
	 * @return booleano
	 * 
	 */
	public static boolean equalsAttributes(Element elemTengo, Element elemAdd) {

		NamedNodeMap attTengo = elemTengo.getAttributes();
		NamedNodeMap attAlta = elemAdd.getAttributes();

		// Compruebo que tiene los mismos atributos y con el mismo valor
		if (attTengo.getLength() != attAlta.getLength())
			return false;

		// Equal counts plus every name in the first also being in the second means both have the
		// same set of attribute names, as long as names are unique.
		for (int i = 0; i < attTengo.getLength(); i++) {

			// Lookup uses the qualified name, prefix included, so prefixed attributes and
			// namespace declarations are found as they appear.
			String nameAtt = attTengo.item(i).getNodeName();

			if (!elemAdd.hasAttribute(nameAtt))
				return false;

			if (!elemTengo.getAttribute(nameAtt).equals(
					elemAdd.getAttribute(nameAtt)))
				return false;
		}
		return true;
	}
}
