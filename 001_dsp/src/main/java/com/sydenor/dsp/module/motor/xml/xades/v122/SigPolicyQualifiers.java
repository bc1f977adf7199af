/*
 * Parses a SigPolicyQualifiers element whose children must each be a SigPolicyQualifier. The first
 * element inside each qualifier decides where it goes: SPURI entries become
 * SignaturePolicyUriV122, SPUserNotice entries become SPUserNoticeV122, and anything else is kept
 * unparsed. Each getter returns a new array from its list, empty when nothing of that kind was
 * found.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.NodeListWrapper;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.SPUserNotice;
import com.sydenor.dsp.module.motor.xml.xades.SigPolicyQualifiers2;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyUri;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SigPolicyQualifiers extends XadesElementBase implements SigPolicyQualifiers2 {
	private List policyQualifiers=new ArrayList();
	private List policyUris=new ArrayList();
	private List policyUserNotices=new ArrayList();

	public SigPolicyQualifiers(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
		try {
			NodeList qualifiers=getChildElements(this.element.getChildNodes());
			// An empty qualifiers element is rejected before the loop.
			if(qualifiers.getLength()==0) throw new XMLException(2, "At least there should be an element of type: SigPolicyQualifier");
			for(int i=0;i<qualifiers.getLength();i++){
				Element qualifierElement=(Element)qualifiers.item(i);
				String entityName=DomUtils.localNameOf(qualifierElement);
				if(!entityName.equals("SigPolicyQualifier")) throw new Exception("Unexpected element: "+entityName);
				// Only the first element child is looked at; further elements inside the same
				// qualifier play no part in the dispatch.
				Element qualifierElementEl=(Element)getChildElements(qualifierElement.getChildNodes()).item(0);
				entityName=DomUtils.localNameOf(qualifierElementEl);
				if("SPURI".equals(entityName)){
					policyUris.add(new SignaturePolicyUriV122(qualifierElementEl, ""));
				} else if("SPUserNotice".equals(entityName)){
					policyUserNotices.add(new SPUserNoticeV122("SPUserNotice",qualifierElementEl, ""));
				} else policyQualifiers.add(new NodeListWrapper(qualifierElement.getChildNodes()));
			}
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	/**
	 * Returns the unrecognised qualifiers. Each one wraps all child nodes of its
	 * SigPolicyQualifier, text nodes included, rather than only the first element.
	 */
	public NodeListWrapper[] getTransforms() {
		return (NodeListWrapper[])policyQualifiers.toArray(new NodeListWrapper[0]);
	}

	public SignaturePolicyUri[] getSPURIs() {
		return (SignaturePolicyUri[])policyUris.toArray(new SignaturePolicyUri[0]);
	}

	public SPUserNotice[] getSPUserNotices() {
		return (SPUserNotice[])policyUserNotices.toArray(new SPUserNotice[0]);
	}
	
}
