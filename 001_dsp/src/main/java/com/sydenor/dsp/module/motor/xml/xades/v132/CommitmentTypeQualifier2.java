/*
 * Wraps one CommitmentTypeQualifier element. getQualifierValueElement returns its first child
 * element from filterElements, or null when there is none, since NodeList.item returns null past
 * the end.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CommitmentTypeQualifier2 extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifier2 {

    public CommitmentTypeQualifier2(final String name, final Element el, final String prefix) throws XMLException {
        super(name, el, prefix);
    }

    public Element getQualifierValueElement() {
        final NodeList children = filterElements(this.getElement().getChildNodes());
        return (Element) children.item(0);
    }
}
