/*
 * Contract for objects bound to one DOM element: giving its namespace, owning document, prefix and
 * expected name, reading its text or decoded bytes, and counting or filtering its children.
 */
package com.sydenor.dsp.module.motor.xml.parser;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public interface XmlNodeParser {

	public String getNamespace();

	public Element getElement();

	public Document getDocument();

	public String getPrefix();

	public String getChildText(String child, String namespace);

	public byte[] getBytes() throws XMLException, EncodingException;

	public String getText();

	public int countChildren(String namespace, String child);

	public NodeList filterElements(NodeList nl);

	public String getName();

}
