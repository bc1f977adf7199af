/*
 * Parses a CommitmentTypeIndication by position. The first child element is the commitment type
 * identifier. The second decides whether the indication lists ObjectReference texts or covers all
 * signed data objects. The next element after that, if any, is parsed as CommitmentTypeQualifiers.
 * An unexpected second element raises code 2, and any other failure, such as a missing child, is
 * wrapped in code 2 with the element name.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommitmentTypeIndication2 extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeIndication2 {
    private com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier commitmentTypeId = null;
    private List objectReferences = new ArrayList();
    private boolean allSignedDataObjects = false;
    private com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifiers qualifiers = null;

    public CommitmentTypeIndication2(final String name, final Element el, final String prefix) throws XMLException {
        super(name, el, prefix);
        try {
            final NodeList children = filterElements(this.element.getChildNodes());
            final Element child0 = (Element) children.item(0);
            
            // The identifier is parsed with SigPolicyIdentifier under the name CommitmentTypeId,
            // using the caller's prefix.
            this.commitmentTypeId = new SigPolicyIdentifier("CommitmentTypeId", child0, prefix);
            
            // Set to the element that follows the references or the AllSignedDataObjects marker.
            // It stays null when there is none, which leaves qualifiers null.
            Element child = null;
            final Element child1 = (Element) children.item(1);
            String elementName = DomUtils.localNameOf(child1);
            
            if (elementName.equals("ObjectReference")) {
                this.objectReferences.add(XmlDocumentUtil.getText(child1));
                int i;
                // collect ObjectReference elements until the optional qualifiers element
                for (i=2; i<children.getLength(); i++) {
                    final Element next = (Element) children.item(i);
                    if (!DomUtils.localNameOf(next).equals("ObjectReference")) {
                        child = next;
                        break;
                    }
                    objectReferences.add(XmlDocumentUtil.getText(next));
                }
            } else if (elementName.equals("AllSignedDataObjects")) {
                this.allSignedDataObjects = true;
                // NodeList.item returns null past the end, so an indication with only two children
                // gets no qualifiers.
                child = (Element) children.item(2);
            } else {
                throw new XMLException(2, "Unknow element " + elementName);
            }
            
            if (child != null) {
                this.qualifiers = new CommitmentTypeQualifiers("CommitmentTypeQualifiers", child, "");
            }
        } catch (XMLException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new XMLException(2, this.getName(), exc);
        }
    }

    public com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier getCommitmentTypeId() {
        return this.commitmentTypeId;
    }

    public List getObjectReferences() {
        return this.objectReferences;
    }

    public boolean isAllSignedDataObjects() {
        return this.allSignedDataObjects;
    }

    public com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifiers getCommitmentTypeQualifiers() {
        return this.qualifiers;
    }
}
