/*
 * Parses a signature policy identifier by reading its filtered children in any order and
 * dispatching on local name. SigPolicyId, Transforms, SigPolicyHash and SigPolicyQualifiers each
 * go to their own parser and field. Each name may appear at most once, and an unknown name fails.
 * After the loop, SigPolicyId and SigPolicyHash must both be present, while Transforms and
 * SigPolicyQualifiers stay null when absent.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="SignaturePolicyIdType">
      <xsd:sequence>
          <xsd:element name="SigPolicyId" type="ObjectIdentifierType"/>
          <xsd:element ref="Transforms" minOccurs="0"/>
          <xsd:element name="SigPolicyHash" type="DigestAlgAndValueType"/>
          <xsd:element name="SigPolicyQualifiers" 
                 type="SigPolicyQualifiersListType"
                 minOccurs="0"/>
      </xsd:sequence>
  </xsd:complexType>
 */
class SignaturePolicyDetails extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyId2 {
    private com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier sigPolicyId = null;
    private com.sydenor.dsp.module.motor.xml.dsig.Transforms transforms = null;
    private com.sydenor.dsp.module.motor.xml.xades.DigestAlgAndValue sigPolicyHash = null;
    private com.sydenor.dsp.module.motor.xml.xades.SigPolicyQualifiers2 sigPolicyQualifiers = null;
    
    public SignaturePolicyDetails (String name, Element element, String namespace) throws XMLException {
        super(name, element, namespace);
        try {
            NodeList children = filterElements(domElement.getChildNodes());
            // There are only four distinct names. A fifth child would be a duplicate or an unknown
            // name anyway, and this check fails earlier with a count message.
            if (children.getLength() > 4)
                throw new XMLException(2, "Expected elements: 2-4, found " + children.getLength());
            // Order is not enforced. Children SigPolicyHash, Transforms, SigPolicyId are accepted
            // just as the schema order is.
            for (int i0 = 0; i0 < children.getLength(); i0++) {
                Element child = (Element)children.item(i0);
                String s = DomUtils.localNameOf(child);
                if (s.equals("SigPolicyId")) {
                    // Every field starts null, so a non-null field here means this name was
                    // already seen earlier in the loop.
                    if (sigPolicyId != null)
                        throw new XMLException(2, "Duplicate element " + s);
                    sigPolicyId = new SigPolicyIdentifier("SigPolicyId", child, "");
                }
                else if (s.equals("Transforms")) {
                    if (transforms != null)
                        throw new XMLException(2, "Duplicate element " + s);
                    // The fully qualified name selects the Transforms class from the dsig package.
                    transforms = new com.sydenor.dsp.module.motor.xml.dsig.Transforms("Transforms", child, "");
                }
                else if (s.equals("SigPolicyHash")) {
                    if (sigPolicyHash != null)
                        throw new XMLException(2, "Duplicate element " + s);
                    sigPolicyHash = new DigestAlgAndValue("SigPolicyHash", child, "");
                }
                else if (s.equals("SigPolicyQualifiers")) {
                    if (sigPolicyQualifiers != null)
                        throw new XMLException(2, "Duplicate element " + s);
                    sigPolicyQualifiers = new SigPolicyQualifiers2("SigPolicyQualifiers", child, "");
                }
                else
                    throw new XMLException(2, "Unknow element: " + s);
            }
            // The required parts are checked only after all children are read, so their position
            // does not matter. Children Transforms, SigPolicyHash alone fail here on the missing
            // SigPolicyId.
            if (sigPolicyId == null)
                throw new XMLException(2, "SigPolicyId is null");
            if (sigPolicyHash == null)
                throw new XMLException(2, "SigPolicyHash is null");
        }
        catch (XMLException e) { throw e; }
        catch (Exception e) { throw new XMLException(2, getTagName(), e); }
    }
    
    public com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier getSigPolicyId() { return sigPolicyId; }
    public com.sydenor.dsp.module.motor.xml.dsig.Transforms getTransforms() { return transforms; }
    public com.sydenor.dsp.module.motor.xml.xades.DigestAlgAndValue getSigPolicyHash() { return sigPolicyHash; }
    public com.sydenor.dsp.module.motor.xml.xades.SigPolicyQualifiers2 getSigPolicyQualifiers() { return sigPolicyQualifiers; }
}
