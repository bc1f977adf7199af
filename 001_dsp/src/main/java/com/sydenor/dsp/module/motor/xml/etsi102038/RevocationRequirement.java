/*
 * Parses a revocation requirement element into at most one EndCertRevReq child and one CACerts
 * child, each built as a RevocationReq. Children may come in any order, and a duplicate, an
 * unknown name or more than two children stops construction with XMLException.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SignerRevReq ::= SEQUENCE {
 * 		endCertRevReq RevReq,
 * 		caCerts [0] RevReq }
 *
 * The same form serves the time-stamping authority (TtsRevReq). Each requirement is optional
 * here; an absent one leaves its getter returning null.
 */
public class RevocationRequirement extends SignPolicyElement {
	public static final String endCertRevReqTag = "EndCertRevReq";
	public static final String caCertsTag = "CACerts";

	private RevocationReq endCertRevReq = null;
	private RevocationReq caCerts = null;

	public RevocationRequirement(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			if(nodes.getLength() > 2){
				throw new XMLException(2, "Expected elements: 0-2, found " + nodes.getLength());
			}
			for(int i=0; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(endCertRevReqTag)){
					// A second EndCertRevReq is rejected rather than overwriting the first; for
					// example, EndCertRevReq followed by EndCertRevReq passes the count of two but
					// stops here.
					if (endCertRevReq != null)
						throw new XMLException(2, "Duplicate element " + localName);
					endCertRevReq = new RevocationReq(endCertRevReqTag, node, "");
				} else if (localName.equals(caCertsTag)){
					if (caCerts != null)
						throw new XMLException(2, "Duplicate element " + localName);
					caCerts = new RevocationReq(caCertsTag, node, "");
				} else {
					throw new XMLException(2, "Unknow element: " + localName);
				}
			}
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	/**
	 * Null when the element had no EndCertRevReq child.
	 */
	public RevocationReq getEndRevReq() {
		return endCertRevReq;
	}

	public RevocationReq getCaCertsRevReq() {
		return caCerts;
	}
}
