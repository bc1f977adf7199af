/*
 * Parses a SigPolicyQualifiers container in which each child must be a SigPolicyQualifier.
 * Qualifiers are sorted into three lists by the local name of each qualifier's first child
 * element. SPURI and SPUserNotice content is parsed into typed objects, while any other qualifier
 * is kept unparsed as a NodeListWrapper over its child nodes. Each getter returns a new array
 * copied from its list, in document order within that kind.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.NodeListWrapper;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SigPolicyQualifiers2 extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SigPolicyQualifiers2 {
    private List otherQualifiers = new ArrayList();
    private List spUris = new ArrayList();
    private List spUserNotices = new ArrayList();
    
    public SigPolicyQualifiers2(final String name, final Element el, final String prefix) throws XMLException {
        super(name, el, prefix);
        try {
            final NodeList children = filterElements(this.element.getChildNodes());
            // Checked first, so an empty container fails even though the loop would otherwise just
            // produce three empty lists.
            if (children.getLength() == 0) {
                throw new XMLException(2, "At least there should be an element of type: SigPolicyQualifier");
            }
            for (int i=0; i<children.getLength(); i++) {
                final Element child = (Element) children.item(i);
                String elementname = DomUtils.localNameOf(child);
                if (elementname.equals("SigPolicyQualifier")) {
                    final NodeList spqChildren = filterElements(child.getChildNodes());
                    // Only the first child element decides the qualifier kind; any further
                    // children of the same qualifier are not looked at.
                    final Element spqChild = (Element) spqChildren.item(0);
                    String spqElementName = DomUtils.localNameOf(spqChild);
                    if ("SPURI".equals(spqElementName)) {
                        // SPURI and SPUserNotice children are built with an empty prefix.
                        this.spUris.add(new SigPolicyUriElement(spqChild, ""));
                    } else if ("SPUserNotice".equals(spqElementName)) {
                        this.spUserNotices.add(new SpUserNotice("SPUserNotice", spqChild, ""));
                    } else {
                        // any other qualifier is kept as its raw child nodes
                        this.otherQualifiers.add(new NodeListWrapper(child.getChildNodes()));
                    }
                } else {
                    // Thrown as a plain Exception, so the handler below rewraps it as XMLException
                    // code 2 with this element's name.
                    throw new Exception("Unexpected element: " + elementname);
                }
            }
        } catch (XMLException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new XMLException(2, this.getName(), exc);
        }
    }

    /**
     * Returns the unparsed other qualifiers collected above.
     */
    public NodeListWrapper[]  getTransforms()  {
        return (NodeListWrapper[] ) this.otherQualifiers.toArray(new NodeListWrapper[0]);
    }

    public com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyUri[] getSPURIs() {
        return (com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyUri[]) this.spUris.toArray(new com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyUri[0]);
    }

    public com.sydenor.dsp.module.motor.xml.xades.SPUserNotice[] getSPUserNotices() {
        return (com.sydenor.dsp.module.motor.xml.xades.SPUserNotice[])this.spUserNotices.toArray(new com.sydenor.dsp.module.motor.xml.xades.SPUserNotice[0]);
    }
}
