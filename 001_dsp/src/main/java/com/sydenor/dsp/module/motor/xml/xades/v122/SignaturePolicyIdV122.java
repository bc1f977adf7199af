/*
 * Parses a SignaturePolicyId element whose children may come in any order, with at most one of
 * each known kind. SigPolicyId and SigPolicyHash are required, while Transforms and
 * SigPolicyQualifiers are optional, so their getters can return null. Each child is parsed eagerly
 * into its own wrapper, so any nested format error surfaces from this constructor.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.dsig.Transforms;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.DigestAlgAndValue;
import com.sydenor.dsp.module.motor.xml.xades.SigPolicyQualifiers2;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyId2;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SignaturePolicyIdV122 extends XadesElementBase implements SignaturePolicyId2 {
	private com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier policyId=null;
	private Transforms transforms=null;
	private DigestAlgAndValue policyHash=null;
	private SigPolicyQualifiers2 qualifiers=null;

	public SignaturePolicyIdV122(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
		try {
			NodeList dataChilds=getChildElements(this.element.getChildNodes());
			// Only the upper limit of four is counted; the lower limit of two follows from the two
			// required-element checks after the loop.
			if(dataChilds.getLength()>4) throw new XMLException(2, "Expected elements: 2-4, found "+dataChilds.getLength());
			for(int i=0;i<dataChilds.getLength();i++){
				Element dataChild=(Element)dataChilds.item(i);
				String entityName=DomUtils.localNameOf(dataChild);
				if(entityName.equals("SigPolicyId")){
					// A second child with the same name is rejected; for example, SigPolicyId,
					// SigPolicyHash, SigPolicyId fails on the third child.
					if(policyId!=null) throw new XMLException(2,"Duplicate element "+entityName);
					policyId=new ObjectIdentifierV122("SigPolicyId", dataChild, "");
				} else if(entityName.equals("Transforms")){
					if(transforms!=null) throw new XMLException(2,"Duplicate element "+entityName);
					transforms=new Transforms("Transforms", dataChild, "");
				} else if(entityName.equals("SigPolicyHash")){
					if(policyHash!=null) throw new XMLException(2,"Duplicate element "+entityName);
					// The hash is read with CertDigest and exposed as a DigestAlgAndValue.
					policyHash=new CertDigest("SigPolicyHash", dataChild, "");
				} else if(entityName.equals("SigPolicyQualifiers")){
					if(qualifiers!=null) throw new XMLException(2,"Duplicate element "+entityName);
					qualifiers=new SigPolicyQualifiers("SigPolicyQualifiers", dataChild, "");
				}else throw new XMLException(2,"Unknow element: "+entityName);
			}
			// This is checked after all children are read, so order does not matter; a lone
			// Transforms child fails here.
			if(policyId==null) throw new XMLException(2,"SigPolicyId is null");
			if(policyHash==null) throw new XMLException(2,"SigPolicyHash is null");
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier getSigPolicyId() {
		return policyId;
	}

	public Transforms getTransforms() {
		return transforms;
	}

	public DigestAlgAndValue getSigPolicyHash() {
		return policyHash;
	}

	public SigPolicyQualifiers2 getSigPolicyQualifiers() {
		return qualifiers;
	}
	
}
