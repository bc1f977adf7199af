/*
 * Parses a CertIDList element: each filtered child becomes a CertIDV122, built in document order
 * under the Cert tag with an empty code id. An element with no children is rejected.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.xades.CertID;
import com.sydenor.dsp.module.motor.xml.xades.CertIDList;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Certificate List.
 */
public class CertIDListV122 extends XadesElementBase implements CertIDList {
	private List certIds = new ArrayList();

	public CertIDListV122(String name, Element element, String codeId)
			throws XMLException {
		super(name, element, codeId);
		try {
			NodeList elements = filterElements(this.element.getChildNodes());
			for (int i = 0; i < elements.getLength(); i++) {
				// No name check is made, so every filtered child is parsed as a Cert; a child that
				// is not an Element fails the cast and is wrapped below.
				certIds.add(new CertIDV122(CertIDList.CertTag, (Element)elements.item(i), ""));
			}
			// Zero children is an error, since the list must hold at least one certificate
			// reference.
			if (elements.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + CertIDList.CertTag);
		}
		catch (XMLException e) {
			// XMLExceptions from child parsing pass through unchanged, while any other exception,
			// such as a ClassCastException, is wrapped with code 2 and this element's name.
			throw e;
		}
		catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public CertID[] getCertIDs() {
		// Copies into a new array on each call, so callers cannot change the internal list through
		// the result.
		return (CertIDV122[])certIds.toArray(new CertIDV122[0]);
	}
}
