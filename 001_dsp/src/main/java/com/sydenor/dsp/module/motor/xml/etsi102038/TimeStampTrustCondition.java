/*
 * Parses a TimeStampTrustCondition element whose children are all optional and may come in any
 * order. After capping the count at five, the constructor walks the children once and sends each
 * by local name to its parser. The parsers cover certificate trust trees, the revocation
 * requirement, name constraints and two time deltas. Repeats and unknown names stop parsing.
 * Absent parts stay null, and the getters return them as stored.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimeStampTrustCondition extends SignPolicyElement{	
	public static final String ALGORITHM_CONSTRAINT_SET = " AlgorithmConstraintSet";
	public static final String TTS_CERTIFICATE_TRUST_TREES = "TtsCertificateTrustTrees";
	public static final String TTS_REV_REQ = "TtsRevReq";
	public static final String TTS_NAME_CONSTRAINTS = "TtsNameConstraints";
	public static final String CAUTION_PERIOD = "CautionPeriod";
	public static final String SIGNATURE_TIMESTAMP_DELAY = "SignatureTimeStampDelay";
	
	private CertificateTrustTrees certificateTrustTrees = null;
	private RevocationRequirement revReq = null;
	private NameConstraints nameConstraints = null;
	private TimeDelta cautionPeriod = null;
	private TimeDelta signatureTimeStampDelay = null;
	
	public TimeStampTrustCondition(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);		
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			// Five matches the number of child kinds handled below, and the duplicate checks keep
			// each kind to at most one occurrence.
			if(children.getLength() > 5)
				throw new XMLException(2, "Expected elements: 0-5, found " + children.getLength());
			Element child;
			String nodeName;
			// Example: children CautionPeriod then TtsRevReq fill cautionPeriod and revReq and
			// leave the other three null; a second CautionPeriod would throw "Duplicate element".
			for(int i = 0 ; i < children.getLength() ; i++){
				child = (Element)children.item(i);
				nodeName = DomUtils.localNameOf(child);
				if(nodeName.equals(TTS_CERTIFICATE_TRUST_TREES)){					
					if(this.certificateTrustTrees != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.certificateTrustTrees = new CertificateTrustTrees(TTS_CERTIFICATE_TRUST_TREES, child, "");
				}
				else if(nodeName.equals(TTS_REV_REQ)){					
					if(this.revReq != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.revReq = new RevocationRequirement(TTS_REV_REQ, child, "");
				}
				else if(nodeName.equals(TTS_NAME_CONSTRAINTS)){
					if(this.nameConstraints != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.nameConstraints = new NameConstraints(TTS_NAME_CONSTRAINTS, child, "");
				}
				else if(nodeName.equals(CAUTION_PERIOD)){					
					if(this.cautionPeriod != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					// CautionPeriod and SignatureTimeStampDelay both parse into TimeDelta and are
					// kept apart only by the name that selected the branch.
					this.cautionPeriod = new TimeDelta(CAUTION_PERIOD, child, "");
				}
				else if(nodeName.equals(SIGNATURE_TIMESTAMP_DELAY)){					
					if(this.signatureTimeStampDelay != null)
						throw new XMLException(2, "Duplicate element " + nodeName);
					this.signatureTimeStampDelay = new TimeDelta(SIGNATURE_TIMESTAMP_DELAY, child, "");
				}
				else{					
					// A name outside the five handled kinds throws, so a new child kind needs its
					// own branch here and a higher cap above.
					throw new XMLException(2, "Unknow element: " + nodeName);
				}
			}
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public CertificateTrustTrees getCertificateTrustTrees() {
		return certificateTrustTrees;
	}
	public RevocationRequirement getRevReq() {
		return revReq;
	}
	public NameConstraints getNameConstraints() {
		return nameConstraints;
	}
	public TimeDelta getCautionPeriod() {
		return cautionPeriod;
	}
	public TimeDelta getSignatureTimeStampDelay() {
		return signatureTimeStampDelay;
	}
}
