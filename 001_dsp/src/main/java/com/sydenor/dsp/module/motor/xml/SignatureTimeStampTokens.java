/*
 * Exposes the XAdES time-stamp elements in a DOM node list through the TimeStampTokens interface,
 * addressing each one by its position in that list. getDigest rebuilds the data a time stamp
 * covers through the owning XmlSignature and hashes it, getTokens parses the encapsulated token,
 * and getType and getId read the element's local name and Id attribute. Every indexed method
 * expects an index from 0 to size() minus one, and all of them use the same node list and
 * signature element given to the constructor.
 */
package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.etsi.EtsiException;
import com.sydenor.dsp.module.motor.etsi.TimeStampTokens;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.io.ByteArrayInputStream;
import java.security.NoSuchAlgorithmException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Clase que facilita información sobre TimeStamps.
 * 
 */
class SignatureTimeStampTokens extends TimeStampTokens {
	private NodeList nodes = null;
	private Element signatureElement = null;
	private final XmlSignature xmlSignature;
	
	SignatureTimeStampTokens(XmlSignature xmlSignature, NodeList nodes, Element signatureElement) {
		super();
		this.xmlSignature = xmlSignature;
		this.nodes = nodes;
		this.signatureElement = signatureElement;
	}

	@Override
	public byte[] getDigest(int index, String alg) throws EtsiException {
		byte[] content = null;
		try {
			Element tsElement = null;
			tsElement = (Element)this.nodes.item(index);
			String namespaceURI = tsElement.getNamespaceURI();
			// Include children are needed only by the version 1.2.2 branch below.
			NodeVector cMElements = DomUtils.getChildrenByName(tsElement, "Include");

			// Se obtiene el algoritmo de canonicalización
			String canonicalizationMethodURL = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
			// Without a CanonicalizationMethod child, the default stays the inclusive C14N URI set
			// above; when the child is present, its Algorithm attribute replaces it.
			Element canMethEl = DomUtils.getChildElement(tsElement, "CanonicalizationMethod");
			if(canMethEl != null) {
				canonicalizationMethodURL = canMethEl.getAttribute("Algorithm");
			}

			// Obtenemos el nombre del TimeStamp
			String timeStampName = DomUtils.localNameOf(tsElement);

			if("http://uri.etsi.org/01903/v1.2.2#".equals(namespaceURI)) {
				// Si es la versión 1.2.2 podemos obviar el nombre.
				content = this.xmlSignature.getIncludeContent(cMElements, canonicalizationMethodURL);
			}else if("http://uri.etsi.org/01903/v1.3.2#".equals(namespaceURI)) {
				// Si estamos en la versión 1.3.2 se debe de comprobar el nombre.
				if(timeStampName.equals("SignatureTimeStamp")) {
					content = this.xmlSignature.getSignatureTimeStampContent(this.signatureElement, null, canonicalizationMethodURL);
				}else if(timeStampName.equals("SigAndRefsTimeStamp")) {
					content = this.xmlSignature.getSigAndRefsTimeStampContent(this.signatureElement, null, canonicalizationMethodURL);
				}else if(timeStampName.equals("RefsOnlyTimeStamp")) {
					// RefsOnlyTimeStamp is rejected like any unknown name, with code 2.
					throw new XAdESException(2,
							"TimeStamp not supported: " + timeStampName);
				}else if(timeStampName.equals("ArchiveTimeStamp")) {
					// Unlike the other kinds, the archive time stamp content also depends on the
					// position of this time stamp in the list.
					content = this.xmlSignature.getArchiveTimeStampContent(this.signatureElement, null, null, index, canonicalizationMethodURL);
				}else {
					throw new XAdESException(2,
							"TimeStamp not supported: " + timeStampName);
				}
			}else {
				throw new XAdESException(2,
						"XAdES version not supported: " + namespaceURI);
			}

			// Ahora se devuelve el valor resultante de aplicar digest al contenido
			return CryptoUtils.digestStreamByName(new ByteArrayInputStream(content), alg);
		} catch(XAdESException e) {
			// XAdES errors are converted directly, while crypto failures, including an unknown
			// digest algorithm name, are first wrapped as time-stamp errors with code 5.
			throw toEtsiException(e);
		} catch(CryptoException m) {
			throw toEtsiException(new TimeStampException(5, m));
		} catch(NoSuchAlgorithmException t) {
			throw toEtsiException(new TimeStampException(5, t));
		}
	}


	@Override
	public int size() {
		// A null node list counts as empty rather than failing.
		if(nodes == null) return 0;
		return nodes.getLength();
	}

	@Override
	public TimeStampVerifier2[] getTokens(int index) throws EtsiException {
		try {
			Element tsElement = null;		
			tsElement = (Element)this.nodes.item(index);

			// Se busca el elemento EncapsulatedTimeStamp
			Element tsValue = DomUtils.findChildElement(tsElement, "EncapsulatedTimeStamp", tsElement.getNamespaceURI());
			// The EncapsulatedTimeStamp child is looked up in the time-stamp element's own
			// namespace, so a child from another namespace counts as missing.
			if(tsValue == null) {
				throw new EtsiException(new TimeStampException(5, "EncapsulatedTimeStamp node not found"));
			}

			// Se obtiene el valor
			byte[] tsvBytes = ByteUtils.decode(XMLUtils.getFullTextChildrenFromElement(tsValue));
			
			// Finalmente se obtiene el TimeStamp y se devuelve
			TimeStampVerifier2[] tokens = new TimeStampVerifier2[1];
			// Only one token is read per element, so the returned array always has length one.
			tokens[0] = TimeStampManager.parseToken(tsvBytes);
			return tokens;
		} catch(EncodingException e) {
			throw toEtsiException(e);
		} catch(TimeStampException t) {
			throw toEtsiException(t);
		}
	}

	@Override
	public String getType(int index) {
		// The type string is the same local name that getDigest compares against names such as
		// SignatureTimeStamp.
		return DomUtils.localNameOf((Element)this.nodes.item(index));
	}

	@Override
	public String getId(int index) throws EtsiException {
		return DomUtils.getAttributeIgnoreCase((Element)this.nodes.item(index), "Id");
	} 
}
