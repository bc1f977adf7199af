/*
 * Parses a signing certificate trust condition from at most two children. The first child may hold
 * the trust source as certificate trust trees, a TSL location or an internal configuration, chosen
 * by its local name, and the last child is parsed as the signer's revocation requirement. Getters
 * return whichever parts were filled, and null for the rest.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SigningCertTrustCondition ::= SEQUENCE {
 * 		signerTrustTrees CertificateTrustTrees OPTIONAL,
 * 		signerRevReq RevocationRequirements }
 * 
 */
public class SigningCertTrustCondition extends SignPolicyElement {
	public static final String signingCertTrustConditionTag = "SigningCertTrustCondition";
	public static final String internalConfigurationTag = "InternalConfigurationTrustCertificates";
	public static final String signerTrustTreesTag = "SignerTrustTrees";
	public static final String tslLocationTag = "TSLLocation";
	public static final String signerRevReqTag = "SignerRevReq";
	
	/**
	 * At most one of signerTrustTrees, tslLocation and internalConfigTrustCertificates is set,
	 * since only the first child picks among them.
	 */
	private CertificateTrustTrees signerTrustTrees = null;
	private RevocationRequirement signerRevReq = null;
	
	private QualifyingProperty tslLocation = null;
	private InternalConfiguration internalConfigTrustCertificates = null;

	/**
	 * At most two children are accepted. The first is one of three alternatives, chosen by local
	 * name. The last is always read as the revocation requirement.
	 */
	public SigningCertTrustCondition(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			if(nodes.getLength() > 2){
				throw new XMLException(2, "Expected elements: 2, found " + nodes.getLength());
			}
			
			// With only one child, item(0) and the last item are the same node, so, for example, a
			// lone SignerTrustTrees child is parsed both as trust trees and as the revocation
			// requirement.
			Element child = (Element)nodes.item(0);
			String localName = DomUtils.localNameOf(child);
			// A first child matching none of the three names sets no field and raises no error.
			if (localName.equals(signerTrustTreesTag))
				signerTrustTrees = new CertificateTrustTrees(signerTrustTreesTag, child, "");
			else if (localName.equals(tslLocationTag))
				tslLocation = new QualifyingProperty(tslLocationTag, child, "");
			else if (localName.equals(internalConfigurationTag))
				internalConfigTrustCertificates = new InternalConfiguration(internalConfigurationTag, child, "");

			// The last position is taken as the revocation requirement whatever its local name.
			signerRevReq = new RevocationRequirement(signerRevReqTag, (Element)nodes.item(nodes.getLength() - 1),"");
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public CertificateTrustTrees getSignerTrustTrees() {
		return signerTrustTrees;
	}

	public RevocationRequirement getSignerRevReq() {
		return signerRevReq;
	}

	public QualifyingProperty getTslLocation() {
		return tslLocation;
	}

	public InternalConfiguration getInternalConfigTrustCertificates() {
		return internalConfigTrustCertificates;
	}

}
