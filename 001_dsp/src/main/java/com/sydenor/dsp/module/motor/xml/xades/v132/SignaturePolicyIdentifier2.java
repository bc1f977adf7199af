/*
 * Parses a SignaturePolicyIdentifier that holds either an explicit SignaturePolicyId, parsed into
 * SignaturePolicyDetails, or a SignaturePolicyImplied marker kept as the raw element. At most one
 * of the two fields is set. isSignaturePolicyImplied reports which form was found by testing the
 * stored element for null.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignaturePolicyIdentifier2 extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyIdentifier2 {
    private com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyId2 signaturePolicyId = null;
    private Element signaturePolicyImplied = null;

    public SignaturePolicyIdentifier2(final String name, final Element el, final String prefix) throws XMLException {
        super(name, el, prefix);
        try {
            final NodeList children = filterElements(this.element.getChildNodes());
            // More than one child fails; for example, two children give "Expected elements: 1,
            // found 2". Otherwise the single child's name picks the form.
            if (children.getLength()<=1) {
                final Element child = (Element) children.item(0);
                String elementname = DomUtils.localNameOf(child);
                if (elementname.equals("SignaturePolicyId")) {
                    // The explicit policy keeps the caller's prefix, not an empty one.
                    this.signaturePolicyId = new SignaturePolicyDetails("SignaturePolicyId", child, prefix);
                } else if (elementname.equals("SignaturePolicyImplied")) {
                    // The implied marker carries no parsed data, so only its element is kept; its
                    // presence alone marks the implied form.
                    this.signaturePolicyImplied = child;
                } else {
                    throw new XMLException(2, "Unknow element " + elementname);
                }
            } else {
                throw new XMLException(2, "Expected elements: 1, found " + children.getLength());
            }
        } catch (XMLException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new XMLException(2, this.getName(), exc);
        }
    }

    public com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyId2 getSignaturePolicyId() {
        return this.signaturePolicyId;
    }


    public Element getSignaturePolicyImplied() {
        return this.signaturePolicyImplied;
    }

    public boolean isSignaturePolicyImplied() {
        return this.signaturePolicyImplied != null;
    }
}
