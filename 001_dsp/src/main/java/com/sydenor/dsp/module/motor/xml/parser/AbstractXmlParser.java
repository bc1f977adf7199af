/*
 * Base for parsers bound to one DOM element that is checked on construction and then read for
 * text, bytes or children. The element constructor rejects null, records the owner document,
 * prefix and expected name, then validates the local name against getName and the namespace
 * against the subclass's getNamespace. The no-argument constructor sets nothing and skips
 * validation, leaving element, document and name null.
 */
package com.sydenor.dsp.module.motor.xml.parser;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.xml.NodeVector;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class AbstractXmlParser implements XmlNodeParser {

	protected Element element = null;
	protected String prefix = null;
	protected Document document = null;
	private String elementName = null;

	public abstract String getNamespace();

	protected AbstractXmlParser() {

	}

	/**
	 * The fields must be set before validate(), because checkElement reads the expected name
	 * through getName; getNamespace must not depend on subclass instance fields, which are not yet
	 * initialised at this point.
	 */
	public AbstractXmlParser(String elementName, Element element, String prefix) throws XMLException {
	    if (element == null)
	    	throw new XMLException(2, "Element is null. elementName: " + elementName);
		document = element.getOwnerDocument();
	    this.element = element;
	    this.prefix = prefix;
	    this.elementName = elementName;
	    validate();
	}

	public final Element getElement() {
		return element;
	}

	public Document getDocument() {
		return document;
	}

	public String getPrefix() {
		return prefix;
	}

	void validate() throws XMLException {
		checkElement(this, element);
	}

	public String getChildText(String child, String namespace) {
		// Walks the siblings from the element's first child to the first match; the match must
		// exist and begin with a Text node, otherwise a NullPointerException or ClassCastException
		// is thrown.
		Text res = (Text) XMLUtils.selectNode(element.getFirstChild(), namespace, child, 0).getFirstChild();
		return res.getData();
	}

	public byte[] getBytes() throws XMLException, EncodingException {
		return ByteUtils.decode(
				XMLUtils.getFullTextChildrenFromElement(element)
			);
	}

	public String getText() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}

	public int countChildren(String namespace, String child) {
		int result = 0;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (child.equals(node.getLocalName()) && namespace == node.getNamespaceURI()) {
				++result;
			}
		}
		return result;
	}

	public void checkElement(AbstractXmlParser parser, Element element) throws XMLException {
		String expectedLocalName = parser.getName();
		String expectedNamespace = parser.getNamespace();

		String localName = element.getLocalName();
		String namespace = element.getNamespaceURI();

		// A null local name, as produced by a DOM built without namespace awareness, fails this
		// check.
		if (!expectedLocalName.equals(localName))
			throw new XMLException(2,
							"Local name should be: " + expectedLocalName + ", is: " + localName);

		// A mismatched namespace is still accepted when the element itself declares its prefix
		// through an xmlns attribute bound to the expected namespace; declarations on ancestors
		// are not consulted.
		if (!expectedNamespace.equals(namespace)) {
			String ns = element.getPrefix();
			if ("".equals(ns)) {
				throw new XMLException(2,
						"Namespace should be: " + expectedNamespace + ", is: " + namespace);
			}
			if (!element.hasAttribute("xmlns:" + ns)) {
				throw new XMLException(2,
						"Namespace should be: " + expectedNamespace + ", is: " + namespace);
			}
			if (!expectedNamespace.equals(element.getAttribute("xmlns:" + ns))) {
				throw new XMLException(2,
						"Namespace should be: " + expectedNamespace + ", is: " + namespace);
			}
		}
	}

	/**
	 * Keeps only the element nodes of the node list.
	 *
	 * @param nl Node list to be filtered
	 * @return Filtered node list
	 */
	public NodeList filterElements(NodeList nl) {
		NodeVector coll = new NodeVector();
		for (int i = 0; i < nl.getLength(); ++i) {
			Node node = nl.item(i);
			if (node instanceof Element) {
				coll.addNode(node);
			}
		}
		return coll;
	}

	public final String getName() {
		return elementName;
	}

}
