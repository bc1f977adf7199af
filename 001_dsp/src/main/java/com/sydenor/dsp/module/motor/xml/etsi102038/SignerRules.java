/*
 * Parses the signer rules of a signature policy, matching each child by local name, in any order,
 * and building it with the class for its kind. ExternalSignedData is kept as QualifyingProperty
 * text, the mandated signed and unsigned properties as MandatedQProperties, the certificate
 * reference and information requirements as CertificateReference, and extensions as
 * SignPolExtensions. No child is required, so an empty element parses and every getter returns
 * null.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SignerRules ::= SEQUENCE {
 * 		externalSignedData BOOLEAN OPTIONAL,
 * 		mandatedSignedQProperties MandatedQProperties,
 * 		mandatedUnsignedQProperties MandatedQProperties,
 * 		mandatedCertificateRef [0] CertRefReq DEFAULT signerOnly,
 * 		mandatedCertificateInfo [1] CertInfoReq DEFAULT none,
 * 		signPolExtensions [2] SignPolExtensions OPTIONAL }
 *
 * Children are matched by local name, each at most once. An absent element leaves its getter
 * returning null.
 */
public class SignerRules extends SignPolicyElement {
	public static final String externalSignedDataTag = "ExternalSignedData";
	public static final String mandatedSignedQPropertiesTag = "MandatedSignedQProperties";
	public static final String mandatedUnsignedQPropertiesTag = "MandatedUnsignedQProperties";
	public static final String mandatedCertificateRefTag = "MandatedCertificateRef";
	public static final String mandatedCertificateInfoTag = "MandatedCertificateInfo";
	public static final String signPolExtensionsTag = "SignPolExtensions";

	private QualifyingProperty externalSignedData = null;
	private MandatedQProperties mandatedSignedQProperties = null;
	private MandatedQProperties mandatedUnsignedQProperties = null;
	private CertificateReference mandatedCertificateRef = null;
	private CertificateReference mandatedCertificateInfo = null;
	private SignPolExtensions signPolExtensions = null;

	public SignerRules(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Six names are known, so more than six children always fail here, before any child is
			// parsed.
			if(nodes.getLength() > 6){
				throw new XMLException(2, "Expected elements: 0-6, found " + nodes.getLength());
			}
			for(int i=0; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(externalSignedDataTag)){
					if (externalSignedData != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// Kept as text; the boolean value is not parsed here.
					externalSignedData = new QualifyingProperty(externalSignedDataTag, node, "");
				} else if (localName.equals(mandatedSignedQPropertiesTag)){
					if (mandatedSignedQProperties != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// Every child of MandatedSignedQProperties becomes a QualifyingProperty. An
					// element with no children yields an empty array, which mandates nothing; an
					// absent element instead leaves this field null.
					mandatedSignedQProperties = new MandatedQProperties(mandatedSignedQPropertiesTag, node, "");
				} else if (localName.equals(mandatedUnsignedQPropertiesTag)){
					if (mandatedUnsignedQProperties != null)
						throw new XMLException(2, "Duplicate element " + localName);
					mandatedUnsignedQProperties = new MandatedQProperties(mandatedUnsignedQPropertiesTag, node, "");
				} else if (localName.equals(mandatedCertificateRefTag)){
					if (mandatedCertificateRef != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// CertificateReference only keeps the element, and getCertRole returns its
					// trimmed text. When the element is absent the field stays null, and the
					// schema default of signerOnly is not applied here.
					mandatedCertificateRef = new CertificateReference(mandatedCertificateRefTag, node, "");
				} else if (localName.equals(mandatedCertificateInfoTag)){
					if (mandatedCertificateInfo != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// MandatedCertificateInfo uses the same CertificateReference class, so its
					// text is read the same way as the reference requirement.
					mandatedCertificateInfo = new CertificateReference(mandatedCertificateInfoTag, node, "");
				} else if (localName.equals(signPolExtensionsTag)){
					if (signPolExtensions != null)
						throw new XMLException(2, "Duplicate element " + localName);
					signPolExtensions = new SignPolExtensions(signPolExtensionsTag, node, "");
				} else {
					throw new XMLException(2, "Unknow element: " + localName);
				}
			}
		} catch(XMLException e){
			// XMLExceptions from the checks and the child constructors pass through unchanged;
			// anything else is wrapped with code 2 and getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public QualifyingProperty getExternalSignedData() {
		return externalSignedData;
	}

	public MandatedQProperties getMandatedSignedQProperties() {
		return mandatedSignedQProperties;
	}

	public MandatedQProperties getMandatedUnsignedQProperties() {
		return mandatedUnsignedQProperties;
	}

	/**
	 * Null when no MandatedCertificateRef child was present.
	 */
	public CertificateReference getMandatedCertificateRef() {
		return mandatedCertificateRef;
	}

	public CertificateReference getMandatedCertificateInfo() {
		return mandatedCertificateInfo;
	}

	public SignPolExtensions getSignPolExtensions() {
		return signPolExtensions;
	}
}
