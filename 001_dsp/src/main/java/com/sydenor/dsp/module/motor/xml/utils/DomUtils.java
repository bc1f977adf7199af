/*
 * Static helpers for walking DOM trees: they match elements by local name, find elements by a
 * case-insensitive Id attribute or an XPointer expression, and build a namespace prefix map. Name
 * matching goes through localNameOf, so nodes built with or without namespace awareness compare
 * the same way. Lookups return null or an empty NodeVector when nothing matches, and XPath and
 * namespace failures are wrapped in XMLException with code 3. findElementByXpathOrId chains
 * selectNodeByXPath with findElementById, and SignatureValueResolver resolves references through
 * that path.
 */
package com.sydenor.dsp.module.motor.xml.utils;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.xml.NodeVector;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xml.security.utils.XPathFuncHereAPI;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * XML DOM utilities
 *
 */

public class DomUtils {

	private static final Log log = LogFactory.getLog();

	/**
	 * A null result raises code 1, which the catch below wraps again, so every failure reaches the
	 * caller as an EncodingException with code 2.
	 */
	public static byte[] base64Encode(byte[] arrayData) throws EncodingException {
		byte[] data = null;
		try {
			data = ByteUtils.toBase64(arrayData);
			if (null == data) {
				throw new EncodingException(1, "Base64 encode error");
			}
		} catch (Exception e) {
			throw new EncodingException(2, e);
		}
		return data;
	}

	/** get element by Id, insensitive
	 */
	public static Element findElementById(Element element, String id) {
		// Depth-first, pre-order search: the element itself is tested before its children, and the
		// first match in document order stops the loop. The attribute name ignores case, but the
		// value must equal id exactly. Example: from <a Id="x"><b ID="y"/></a>, searching "y"
		// checks a, then recurses into b and returns it.
		String encontrado = null;
		Element elementoDevuelto = null;

		// Comprobamos si el propio elemento tiene el id buscado
		if (element.getNodeType() == Node.ELEMENT_NODE) {
			encontrado = getAttributeIgnoreCase(element, "Id");
			if (null != encontrado && id.equals(encontrado))
				return element;
		}
		NodeList nodos = element.getChildNodes();
		for (int i = 0; i < nodos.getLength(); i++) {
			if (nodos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				// Solo buscamos entre nodos de tipo ELEMENT
				elementoDevuelto = findElementById((Element) nodos.item(i), id);
				if (null != elementoDevuelto)
					break;
			}
		}
		return elementoDevuelto;
	}

	/** get value for attribute ignoring case
	 */
	public static String getAttributeIgnoreCase(Element element, String id) {
		// Attributes are compared by full node name, so a prefixed name such as xml:id never
		// matches "Id". If two attributes differ only in case, whichever comes first in the
		// NamedNodeMap wins.
		NamedNodeMap attribs = element.getAttributes();
		for (int i = 0; i < attribs.getLength(); i++) {
			if (0 == id.compareToIgnoreCase(attribs.item(i).getNodeName()))
				return attribs.item(i).getNodeValue();
		}
		return null;
	}
	
	/** get list of nodes with name without taking into account the namespace
	 */
	public static NodeVector getDescendantsByName(Node node, String name) {
		Vector<Node> nodos = new Vector<Node>();
		collectDescendantsByName(node, name, nodos);
		return new NodeVector(nodos);
	}

	private static void collectDescendantsByName(Node node, String name, Vector<Node> nodos)
	{
		String nombre = null;
		NodeList hijos = null;
		// A matched node's children are still searched, so nested elements with the same name are
		// all returned in pre-order. Text nodes are visited too, but their name #text never equals
		// an ordinary element name.
		nombre = localNameOf(node);
		if (null != nombre && name.equals(nombre))
			nodos.add(node);
		// comprobamos si tiene hijos
		hijos = node.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			collectDescendantsByName(hijos.item(i), name, nodos);
		}
	}
	
	/** get list of children with name without taking into account the namespace
	 */
	public static NodeVector getChildrenByName(Node node, String name) {
		// Only direct children are checked, with no recursion, and a null node yields an empty
		// NodeVector.
		String nombre = null;
		Vector<Node> nodes = new Vector<Node>();
		NodeList hijos = null;

		// comprobamos si tiene hijos
		if (null != node) {
			hijos = node.getChildNodes();
			for (int i = 0; i < hijos.getLength(); i++) {
				nombre = localNameOf(hijos.item(i));
				if (null != nombre && name.equals(nombre))
					nodes.add(hijos.item(i));
			}
		}
		return new NodeVector(nodes);
	}
	
	/**
	 * Text of the first child element of elem with the given local name (any namespace), or null
	 * when there is no such child.
	 */
	public static String getValue(final Element elem, final String name) {
		Element child = findChildElement(elem, name, null);
		if (null == child)
			return null;
		return org.apache.xml.security.utils.XMLUtils.getFullTextChildrenFromElement(child);
	}

	public static Element getChildElement(final Element elem, final String name) {
		return findChildElement(elem, name, null);
	}

	/**
	 * A child matches when its DOM local name equals name, or when its qualified name ends with a
	 * colon plus name, so Signature matches ds:Signature either way. An unprefixed child built
	 * without namespace awareness has a null local name and no colon, so it does not match here.
	 * With a non-null namespace, a name match in another namespace is skipped and the scan goes
	 * on.
	 */
	public static Element findChildElement(final Element elem, final String name, final String namespace) {
		if (null == elem) return null;

		NodeList children = null;
		Node childNode = null;

		children = elem.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (elem.getNodeType() == Node.ELEMENT_NODE) {
				childNode = children.item(i);

				if (name.equals(childNode.getLocalName()) ||
						childNode.getNodeName().endsWith(":" + name)) {
					if (namespace == null)
						return (Element)childNode;
					if (namespace.equals(childNode.getNamespaceURI()))
						return (Element) childNode;
				}
			}
		}
		return null;
	}
	
	/**
	 * Pre-order search that returns the first element whose local name, prefixed name or plain
	 * node name matches. The plain-name test covers unprefixed elements with a null local name.
	 */
	public static Element findElementByName(
			final Node rootNode, 
			final String elementLocalName) {
		Element result;

		if (null == rootNode) return null;

		if (rootNode.getNodeType() == Node.ELEMENT_NODE &&
				(elementLocalName.equals(rootNode.getLocalName()) ||
				rootNode.getNodeName().endsWith(":" + elementLocalName) ||
				elementLocalName.equals(rootNode.getNodeName()))) 
			return (Element)rootNode;

		NodeList children = rootNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			result = findElementByName(
					children.item(i), 
					elementLocalName);
			if (result != null) return result;
		}

		return null;
	}	
	
	/**
	 * The DOM local name is null for nodes created without namespace awareness. The fallback keeps
	 * the text after the first colon, so "ds:Signature" gives "Signature" and an unprefixed name
	 * is returned unchanged.
	 */
	public static String localNameOf(final Node node) {
		if (node == null) return null;
		if (node.getLocalName() != null)
			return node.getLocalName();
		if (node.getNodeName() != null) {
			if (node.getNodeName().indexOf(":") != -1) 
				return node.getNodeName().substring(node.getNodeName().indexOf(":")+1);
			return node.getNodeName();
		}
		return null;
	}	
	
	/**
	 * With onlyElementChilds true, the method walks down the subtree and binds each element's
	 * prefix to its namespace URI, using the empty prefix for a default namespace, unless that
	 * prefix is already bound. With false, it walks up through the ancestors, binds each element's
	 * prefix the same way and reads its xmlns and xmlns:p attributes. The upward walk stops at a
	 * null or non-element parent such as the Document.
	 */
	private static void declareNamespaces(
			final Node parentNode, 
			final NamespaceSupport namespaceContext,
			final boolean onlyElementChilds) 
			throws XMLException {
		NodeList children = null;

		try {
			if (onlyElementChilds) {
				children = parentNode.getChildNodes();

				if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
					if (parentNode.getNamespaceURI() != null &&
							namespaceContext.getURI(parentNode.getPrefix() == null ? "" : parentNode.getPrefix()) == null)
						namespaceContext.declarePrefix(
								parentNode.getPrefix() == null ? "" : parentNode.getPrefix(), 
										parentNode.getNamespaceURI());
				}

				for (int i=0; i<children.getLength(); i++) {
					declareNamespaces(children.item(i), namespaceContext, onlyElementChilds);
				}
			}
			else {
				if (parentNode != null &&
						parentNode.getNodeType() == Node.ELEMENT_NODE) {

					if (parentNode.getNamespaceURI() != null &&
							namespaceContext.getURI(parentNode.getPrefix() == null ? "" : parentNode.getPrefix()) == null)
						namespaceContext.declarePrefix(
								parentNode.getPrefix() == null ? "" : parentNode.getPrefix(), 
										parentNode.getNamespaceURI());

					for (int i=0; i<parentNode.getAttributes().getLength(); i++) {
						String attributeName = parentNode.getAttributes().item(i).getNodeName();
						String namespaceURI = null;
						String namespacePrefix = null;

						if ("xmlns".equals(attributeName)) {
							namespacePrefix = "";
							namespaceURI = parentNode.getAttributes().item(i).getNodeValue();
							// A declaration is added only when the prefix is not already bound to
							// this URI and is not already listed for it. All bindings share one
							// NamespaceSupport context, with no per-element scoping.
							if (!namespaceURI.equals(namespaceContext.getURI(namespacePrefix)) &&
									!namespacePrefix.equals(namespaceContext.getPrefix(namespaceURI)))
								namespaceContext.declarePrefix(namespacePrefix, namespaceURI);
						}
						else if (attributeName.startsWith("xmlns:")) {
							namespacePrefix = attributeName.substring(
									attributeName.indexOf(":") + 1,
									attributeName.length());
							namespaceURI = parentNode.getAttributes().item(i).getNodeValue();
							if (!namespaceURI.equals(namespaceContext.getURI(namespacePrefix)) &&
									!namespacePrefix.equals(namespaceContext.getPrefix(namespaceURI)))
								namespaceContext.declarePrefix(namespacePrefix, namespaceURI);
						}
					}
					declareNamespaces(parentNode.getParentNode(), namespaceContext, onlyElementChilds);
				}				
			}
		} catch (XMLException e) {
			throw e;
		}
		catch (Exception e) {
			throw new XMLException(3, e);
		}
	}
	
	/**
	 * The downward pass runs first, so the first element-name binding of each prefix in document
	 * order is kept. xmlns attributes are read only on the start element and its ancestors.
	 * Example: for <a:R xmlns:a="ns1"><b:C xmlns:b="ns2"/></a:R> the downward pass binds a and b,
	 * and the upward pass finds xmlns:a already bound and adds nothing.
	 */
	public static NamespaceSupport buildNamespaceContext(Node rootNode) throws XMLException {
		NamespaceSupport namespaceContext = null;
		try {
			namespaceContext = new NamespaceSupport();
			if (rootNode instanceof Document) {
				DomUtils.declareNamespaces(((Document)rootNode).getDocumentElement(), namespaceContext, true);
				DomUtils.declareNamespaces(((Document)rootNode).getDocumentElement(), namespaceContext, false);
			}
			else {
				DomUtils.declareNamespaces(rootNode, namespaceContext, true);
				DomUtils.declareNamespaces(rootNode, namespaceContext, false);
			}
		} catch (XMLException e) {
			throw e;
		}
		catch (Exception e) {
			throw new XMLException(3, e);
		}
		return namespaceContext;
	}

	/**
	 * Returns preferredPrefix if it is bound to namespaceURI, otherwise the first listed prefix
	 * for the URI, otherwise preferredPrefix itself, which may be null. Example: with ds and sig
	 * bound and preferredPrefix x, the result is the first listed prefix.
	 */
	public static String findPrefix(
			final NamespaceSupport context, 
			final String namespaceURI,
			final String preferredPrefix) {
		String prefix = null;
		Enumeration prefixes = context.getPrefixes(namespaceURI);

		while (prefixes.hasMoreElements()) {
			String pref = (String)prefixes.nextElement();
			if (prefix == null) prefix = pref;
			if (preferredPrefix != null &&
				pref.equals(preferredPrefix)) {
				prefix = pref;
				break;
			}
		}

		return (null != prefix) ? prefix : preferredPrefix;
	}

	public static NodeList getSignatureElements(Document doc) {
		Vector<Node> signatureElements = new Vector<Node>();
		collectSignatureNodes(doc, signatureElements);
		log.debug("Encontrados " + signatureElements.size() + " nodos Signature");

		return new NodeVector(signatureElements);
	}
	
	private static void collectSignatureNodes(Node nodo, Vector<Node> nodos)
	{
		String nombre = null;
		NodeList hijos = null;
		// A matched Signature is not searched further, so a Signature nested inside another one is
		// not collected.
		nombre = localNameOf(nodo);
		if (null != nombre && XmlSignatureConstants.signature.equals(nombre))
			nodos.add(nodo);
		else {
			// comprobamos si tiene hijos
			hijos = nodo.getChildNodes();
			for (int i = 0; i < hijos.getLength(); i++) {
				collectSignatureNodes(hijos.item(i), nodos);
			}
		}
	}
	
	/**
	 * With equal attribute counts and every attribute of elemOne present on elemTwo, the two name
	 * sets are the same, and the order of attributes does not matter.
	 */
	public static boolean attributesEqual(Element elemOne, Element elemTwo) {
		NamedNodeMap attrs1 = elemOne.getAttributes();
		NamedNodeMap attrs2 = elemTwo.getAttributes();

		if (attrs1.getLength() != attrs2.getLength()) return false;

		for (int i=0; i<attrs1.getLength(); i++) {
			// Attributes are looked up by their full node name, so a namespace prefix is part of
			// the name compared.
			String name = attrs1.item(i).getNodeName();
			if (!elemTwo.hasAttribute(name)) {
				return false;
			}
			if (!elemOne.getAttribute(name).equals(elemTwo.getAttribute(name)))
				return false;
		}
		return true;
	}
	
	/**
	 * The expression is passed as a text node created in the owner document, because
	 * XPathFuncHereAPI takes it as a node. element is the context node, and the result is null
	 * when nothing matches.
	 */
	public static Element selectNodeByXPath(Element element, String xpathString) throws XMLException {
		Element result = null;
		try {
			result = (Element)XPathFuncHereAPI.selectSingleNode(element, 
					element.getOwnerDocument().createTextNode(xpathString));
		} catch (TransformerException e) {
			throw new XMLException(3, e);
		}

		return result;
	}
	
	/**
	 * A value of the form #xpointer(...) is decoded and evaluated from parent first, and any
	 * exception there is swallowed. If that fails or finds nothing, an Id search over parent's
	 * subtree runs with one leading # removed. Example: #sig1 searches for Id sig1, and a failed
	 * #xpointer(...) searches for Id xpointer(...). id must be non-empty.
	 */
	public static Element findElementByXpathOrId(final Element parent, final String id) {
		Element firstNode = null;
		try {
			log.debug("getFirstElementByXpathOrId: " + parent.getNodeName() + ", " + id);

			String expresionXPath = null;
			if (id.startsWith("#xpointer(") && id.endsWith(")")) {
				expresionXPath = id.substring("#xpointer(".length(),
						id.length() - ")".length());
				expresionXPath = ByteUtils.decodeString(expresionXPath);
				log.debug("getFirstElementByXpathOrId(expresionXPath): " + expresionXPath);
				firstNode = selectNodeByXPath(parent, expresionXPath);
			}
		} catch (Exception e) {
		}
		if (null == firstNode) {
			if ('#' == id.charAt(0))
				firstNode = findElementById(parent, id.substring(1));
			else 
				firstNode = findElementById(parent, id);
		}
		return firstNode;
	}
	
	/**
	 * The expression is evaluated against the whole document, and the result is an empty array,
	 * never null, when nothing matches.
	 */
	public static Element[] getElementsByXPath2(Document document, String xpath) throws XMLException {

		log.debug("getElementsByXPath: " + document.getNodeName() + ", " + xpath);

		NodeList nodes = null;
		String expresionXPath = null;
		Node nodo = null;
		Vector<Element> nodos = new Vector<Element>();

		expresionXPath = xpath;
		if (xpath.startsWith("xpath:")) {
			expresionXPath = xpath.substring("xpath:".length());
		}
		Element[] result = null;
		try {
			expresionXPath = ByteUtils.decodeString(expresionXPath);
			log.debug("getElementsByXPath(expresionXPath): " + expresionXPath);
			nodes = XPathAPI.selectNodeList(document, expresionXPath);		
			if (nodes != null) {
				log.debug("getElementsByXPath: Se han encontrado " + nodes.getLength() +
						" nodo(s) tras la búsqueda XPath.");
				for (int i = 0; i < nodes.getLength(); i++) {
					nodo = nodes.item(i);
					if (nodo instanceof Element) {
						nodos.add((Element) nodo);
					}
					else {
						log.info("El nodo encontrado no es del tipo Element. Error.");
						// One non-element match aborts the whole call, and this exception is not
						// caught by the catches below.
						throw new XMLException(3, "El nodo no es de tipo Element.");
					}
				}
			}
			else {
				log.debug("No han sido encontrados nodos XML para la expresión XPath: "
						+ expresionXPath);
			}

			result = new Element[nodos.size()];		
			for(int j = 0; j < nodos.size(); j++){
				result[j] = nodos.get(j);
			}

		} catch (EncodingException e) {
			log.error ("getElementsByXPath: " + e.getMessage());
			throw new XMLException(3, e);
		} catch (TransformerException e){
			log.error ("getElementsByXPath: " + e.getMessage());
			throw new XMLException(3, e);
		}

		return result;
	}	
}
