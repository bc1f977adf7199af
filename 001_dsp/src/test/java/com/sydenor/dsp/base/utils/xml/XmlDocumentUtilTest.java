/*
 * These tests exercise XmlDocumentUtil on namespaced XML: parsing from bytes and from a stream,
 * reading element text, serialising and re-parsing, building a document from nested maps, and
 * reporting malformed input. The round-trip test edits the parsed DOM, serialises it with toBytes,
 * and parses the bytes again. It then checks that the namespace, the changed attribute, the new
 * element and a non-ASCII character all survive.
 */
package com.sydenor.dsp.base.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.StringEncoding;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDocumentUtilTest {

	/**
	 * Bound to the prefix x in the test XML, so lookups by namespace and local name find x:City
	 * and x:PostalCode whatever the prefix.
	 */
	private static final String NS = "http://uri.etsi.org/01903/v1.3.2#";

	@Test
	public void parseAndSerialiseRoundTrip() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<x:Root xmlns:x=\"" + NS + "\"><x:City Id=\"c1\">Valladolid \u00e1</x:City></x:Root>";
		Document doc = XmlDocumentUtil.parse(StringEncoding.getBytes(xml), false);
		Element city = (Element) doc.getElementsByTagNameNS(NS, "City").item(0);
		// The accented character checks that StringEncoding.getBytes and parse agree on the
		// declared UTF-8 encoding.
		assertEquals("Valladolid \u00e1", XmlDocumentUtil.getElementText(city));

		// A change survives serialisation and a second parse from a stream
		city.setAttribute("Id", "c2");
		// Created with the same namespace as the root, so the second parse finds it through
		// getElementsByTagNameNS.
		Element postal = doc.createElementNS(NS, "x:PostalCode");
		postal.appendChild(doc.createTextNode("47001"));
		doc.getDocumentElement().appendChild(postal);
		byte[] bytes = XmlDocumentUtil.toBytes(doc);

		Document again = XmlDocumentUtil.parse(new ByteArrayInputStream(bytes), false);
		Element root = again.getDocumentElement();
		assertEquals(NS, root.getNamespaceURI());
		assertEquals("Root", root.getLocalName());
		Element city2 = (Element) again.getElementsByTagNameNS(NS, "City").item(0);
		assertEquals("c2", city2.getAttribute("Id"));
		assertEquals("Valladolid \u00e1", XmlDocumentUtil.getElementText(city2));
		assertEquals("47001", XmlDocumentUtil.getElementText(
				(Element) again.getElementsByTagNameNS(NS, "PostalCode").item(0)));
		// The element is found by the value "c2" set before serialising, not by the original "c1".
		assertNotNull(XmlDocumentUtil.getElementById(again, "c2", null));
	}

	@Test
	public void buildDocumentKeepsEveryElementOfAMap() throws Exception {
		Map<String, String> attrsA = new LinkedHashMap<String, String>();
		attrsA.put("n", "1");
		Map<String, String> attrsB = new LinkedHashMap<String, String>();
		attrsB.put("n", "2");
		Map<String, Map<String, String>> elements = new LinkedHashMap<String, Map<String, String>>();
		elements.put("a", attrsA);
		elements.put("b", attrsB);
		// LinkedHashMap keeps the order a then b, and each key becomes an element whose attributes
		// come from its inner map.
		Document doc = XmlDocumentUtil.parse(XmlDocumentUtil.buildDocument("root", new Map[] { elements }), false);
		// Exactly two children means neither map entry was lost and no whitespace text nodes were
		// added between the elements.
		assertEquals(2, doc.getDocumentElement().getChildNodes().getLength());
		assertEquals("1", ((Element) doc.getElementsByTagName("a").item(0)).getAttribute("n"));
		assertEquals("2", ((Element) doc.getElementsByTagName("b").item(0)).getAttribute("n"));
	}

	@Test
	public void malformedXmlIsXmlExceptionCode5() {
		try {
			XmlDocumentUtil.parse(StringEncoding.getBytes("<a><b></a>"), false);
			fail("parsed malformed XML");
		} catch (XMLException e) {
			// Malformed input surfaces as XMLException with code 5, not as the parser's own
			// exception; the mismatched closing tag triggers it.
			assertEquals(5, e.getCode());
		}
	}
}
