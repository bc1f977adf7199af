/*
 * Parses a DigestAlgAndValue pair by position: the first child element becomes a DigestMethod and
 * the second a DigestValue, both returned through plain getters.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.dsig.DigestMethod;
import com.sydenor.dsp.module.motor.xml.dsig.DigestValue;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class DigestAlgAndValue extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.DigestAlgAndValue {
	private DigestMethod digestMethod = null;
	private DigestValue digestValue = null;

	public DigestAlgAndValue(final String name, final Element el, final String prefix) throws XMLException {
		super(name, el, prefix);
		try {
			final NodeList children = filterElements(this.element.getChildNodes());
			// More than two children are rejected with code 2. Element names are not checked here,
			// so order alone decides which child is which.
			if (children.getLength() > 2) {
				throw new XMLException(2, "Expected elements: 2, found " + children.getLength());
			} else {
				this.digestMethod = new DigestMethod("DigestMethod", (Element) children.item(0), "");
				this.digestValue = new DigestValue("DigestValue", (Element) children.item(1), "");
			}
		} catch (XMLException exc) {
			throw exc;
		} catch (Exception exc) {
			// Failures from the DigestMethod or DigestValue constructors that are not XMLException
			// are wrapped with this element's name.
			throw new XMLException(2, this.getName(), exc);
		}
	}

	public DigestMethod getDigestMethod() {
		return this.digestMethod;
	}

	public DigestValue getDigestValue() {
		return this.digestValue;
	}
}
