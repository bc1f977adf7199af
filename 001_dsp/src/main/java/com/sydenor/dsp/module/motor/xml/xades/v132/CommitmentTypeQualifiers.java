/*
 * Parses a CommitmentTypeQualifiers container into a list of CommitmentTypeQualifier2 wrappers,
 * one per child, in document order, and exposes them as an array.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CommitmentTypeQualifiers extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifiers {
    private List qualifiers = new ArrayList();

    public CommitmentTypeQualifiers(final String name, final Element el, final String prefix) throws XMLException {
        super(name, el, prefix);
        try {
            final NodeList children = filterElements(this.element.getChildNodes());
            // An empty container passes and gives an empty array; no minimum count is enforced
            // here.
            for (int i=0; i<children.getLength(); i++) {
                final Element child = (Element) children.item(i);
                String elementName = DomUtils.localNameOf(child);
                if (elementName.equals("CommitmentTypeQualifier")) {
                    // Each qualifier keeps the caller's prefix instead of an empty one.
                    this.qualifiers.add(new CommitmentTypeQualifier2(elementName, child, prefix));
                } else {
                    // A plain Exception is thrown so the handler below wraps it as XMLException
                    // code 2 carrying this element's name, with the message kept in the cause.
                    throw new Exception("Unexpected element: " + elementName);
                }
            }
        } catch (XMLException exc) {
            throw exc;
        } catch(Exception exc) {
            throw new XMLException(2, this.getName(), exc);
        }
    }

    public com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifier2[] getQualifiers() {
        return (CommitmentTypeQualifier2[]) this.qualifiers.toArray(new CommitmentTypeQualifier2[0]);
    }

}
