/*
 * Parses the signature policy choice element, which must hold a single child. SignaturePolicyId is
 * parsed into a SignaturePolicyIdV122 with this element's code id, and SignaturePolicyImplied is
 * kept as the raw DOM element. When parsing succeeds, one of the two fields is set.
 * isSignaturePolicyImplied is derived from the implied field rather than stored on its own.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyId2;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyIdentifier2;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Signature policy identifier.
 */
public class SignaturePolicyIdentifierV122 extends XadesElementBase implements SignaturePolicyIdentifier2 {
	private SignaturePolicyId2 signaturePolicyId = null;
	
	private Element signaturePolicyImplied = null;
	
	public SignaturePolicyIdentifierV122(String name, Element element, String codeId)
			throws XMLException {
		super(name, element, codeId);
		try {
			NodeList elements = filterElements(this.element.getChildNodes());
			// Rejects more than one child; the name check below decides what the single child is.
			if (elements.getLength() > 1)
				throw new XMLException(2, "Expected elements: 1, found " + elements.getLength());
			Element elementAux = (Element)elements.item(0);
			String nameElement = DomUtils.localNameOf(elementAux);
			if (nameElement.equals(SignaturePolicyId2.SignaturePolicyIdTag))
				signaturePolicyId = new SignaturePolicyIdV122(SignaturePolicyId2.SignaturePolicyIdTag, elementAux, codeId);
			else if (nameElement.equals(SignaturePolicyIdentifier2.SignaturePolicyImpliedTag))
				signaturePolicyImplied = elementAux;
			else throw new XMLException(2, "Unknow element " + nameElement);
		}
		catch (XMLException e) {
			throw e;
		}
		catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public SignaturePolicyId2 getSignaturePolicyId() {
		return signaturePolicyId;
	}

	public Element getSignaturePolicyImplied() {
		return signaturePolicyImplied;
	}
	
	public boolean isSignaturePolicyImplied() {
		// Derived from the stored element, so it is true exactly when the child was
		// SignaturePolicyImplied.
		return signaturePolicyImplied != null;
	}
}
