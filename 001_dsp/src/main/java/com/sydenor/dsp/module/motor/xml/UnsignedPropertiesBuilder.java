/*
 * Reads and extends the unsigned properties of a XAdES signature DOM. Construction detects which
 * timestamps, value containers and reference containers are present, reports each level found to
 * the signature's level listener, and caches the matching node lists. When the parse flags are on,
 * it also decodes embedded certificates, CRLs and OCSP responses into arrays. The add methods
 * append timestamps, encapsulated values and references through lazy getOrCreate accessors that
 * look up each container once, cache it and, when asked, create it at its place in a fixed order.
 * The two collect methods return the sibling elements a signature or archive timestamp covers.
 */
package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.x509.DistinguishedName;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.XadesElement;
import com.sydenor.dsp.module.motor.xml.xades.v132.UnsignedProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The element handed to the base builder, reached here as this.element, is the parent in which
 * UnsignedProperties is looked up. The inherited this.namespaceUri is the namespace of every child
 * lookup, and the inherited this.parentId prefixes every generated Id. The class is final and
 * every cache field is private, so only the methods below fill the caches, and none of them resets
 * one to null.
 */
final class UnsignedPropertiesBuilder extends XadesElementBuilder {
	private static final Log logger=LogFactory.getLog();
	/**
	 * Each Element field caches one container of the unsigned-properties tree. null means it has
	 * not been found yet, either because no lookup ran or because the element is absent. The
	 * matching getOrCreate method fills it on the first successful lookup or creation.
	 */
	private Element unsignedProperties=null;
	private Element unsignedSignatureProperties=null;
	private Element certificateValues=null;
	private Element revocationValues=null;
	private Element ocspValues=null;
	private Element crlValues=null;
	private Element completeCertificateRefs=null;
	private Element certRefs=null;
	private Element completeRevocationRefs=null;
	private Element crlRefs=null;
	private Element ocspRefs=null;
	/**
	 * Signature elements found inside CounterSignature elements during construction. Stays null
	 * when none is found, and is not updated when a counter signature is added later.
	 */
	private NodeVector counterSignatures=null;
	/**
	 * Timestamp lists first filled by the construction-time detection pass, then grown by
	 * addTimeStamp, which uses their current length to number the Id of the next timestamp of the
	 * same kind.
	 */
	private NodeVector signatureTimeStamps=null;
	private NodeVector sigAndRefsTimeStamps=null;
	private NodeVector archiveTimeStamps=null;
	/**
	 * Nodes of the encapsulated values, taken from existing XML by the parse methods and grown by
	 * addCertificate, addCrl and addOcspResponse.
	 */
	private NodeVector encapsulatedCrls=null;
	private NodeVector encapsulatedOcspResponses=null;
	private NodeVector encapsulatedCertificates=null;
	/**
	 * Decoded objects, matching the encapsulated nodes only when parsing was on. Each append
	 * copies the array one slot longer, and the getters hand out the array itself rather than a
	 * copy.
	 */
	private ExtendedCertificate[] certificates=null;
	private CrlBase[] crls=null;
	private OcspResponse[] ocspResponses=null;
	/**
	 * Both flags are overwritten by the constructor before detection, and only the parse methods
	 * read them; those run from the constructor.
	 */
	private boolean parseCertificates=true;
	private boolean parseRevocationValues=true;

	/**
	 * Both flags must be set before detectXAdESLevel runs, because detection decodes the embedded
	 * values right away; any decode failure surfaces here as an exception with code 5.
	 */
	protected UnsignedPropertiesBuilder(Element unsignedSignaturePropertiesElement,XmlSignature xmlSignature,boolean parseAllInformation) throws XAdESException{
		super(unsignedSignaturePropertiesElement,xmlSignature);
		this.parseRevocationValues=parseAllInformation;
		this.parseCertificates=parseAllInformation;
		detectXAdESLevel(xmlSignature.getLevelListener());
	}

	protected Element getUnsignedSignatureProperties() {
		return getOrCreateUnsignedSignatureProperties(false);
	}

	/**
	 * Returns null when no UnsignedProperties child exists, and the lookup never creates one.
	 * Otherwise the wrapper class is chosen by the element's namespace, 1.3.2 or 1.2.2, and any
	 * other namespace raises code 16.
	 */
	public XadesElement getXAdESUnsignedProperties() throws XMLException,XAdESException {
		XadesElement unsignedProperties=null;
		Element unsignedPropertiesElement=getOrCreateUnsignedProperties(false);
		if(unsignedPropertiesElement!=null) {
			if("http://uri.etsi.org/01903/v1.3.2#".equals(unsignedPropertiesElement.getNamespaceURI())){
				unsignedProperties=new UnsignedProperties("UnsignedProperties", unsignedPropertiesElement, "");
			}else if("http://uri.etsi.org/01903/v1.2.2#".equals(unsignedPropertiesElement.getNamespaceURI())){
				unsignedProperties=new com.sydenor.dsp.module.motor.xml.xades.v122.UnsignedProperties("UnsignedProperties", unsignedPropertiesElement, "");
			}else{
				throw new XAdESException(16,"Unknow namespace: " + unsignedPropertiesElement.getNamespaceURI());
			}
		}
		return unsignedProperties;
	}


	/**
	 * Returns, in document order, every SignatureTimeStamp child of UnsignedSignatureProperties
	 * together with its CompleteCertificateRefs, CompleteRevocationRefs, AttributeCertificateRefs
	 * and AttributeRevocationRefs children; other 1.3.2 children are skipped.
	 * UnsignedSignatureProperties must already exist, since its children are read without a null
	 * check. Example: children SignatureTimeStamp, CompleteCertificateRefs, CertificateValues,
	 * CompleteRevocationRefs give a three-node result without CertificateValues.
	 */
	protected NodeVector collectSignatureTimeStamps() throws XAdESException{
		Element unsignedSignaturePropertiesElement=getUnsignedSignatureProperties();
		NodeVector signatureTimeStamps=new NodeVector();
		NodeList children=unsignedSignaturePropertiesElement.getChildNodes();
		// Each reference kind may appear at most once; a second occurrence raises code 4 and
		// nothing is returned.
		boolean foundCompleteCertificateRefs=false;
		boolean foundCompleteRevocationRefs=false;
		boolean foundAttributeCertificateRefs=false;
		boolean foundAttributeRevocationRefs=false;
		// Text, comment and other non-element children are passed over; only element nodes are
		// checked.
		for(int i=0;i<children.getLength();i++){
			Node child=children.item(i);
			if(child.getNodeType()==Node.ELEMENT_NODE){
				Element element=(Element)child;
				if("http://uri.etsi.org/01903/v1.3.2#".equals(element.getNamespaceURI())){
					String elementName=DomUtils.localNameOf(element);
					if("SignatureTimeStamp".equals(elementName)){
						logger.debug("Añadiendo en SRTS: " + elementName);
						signatureTimeStamps.addNode(element);
					}else if("CompleteCertificateRefs".equals(elementName)){
						if(foundCompleteCertificateRefs){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one CompleteCertificateRefs element.");
						}
						foundCompleteCertificateRefs=true;
						logger.debug("Añadiendo en SRTS: " + elementName);
						signatureTimeStamps.addNode(element);
					}else if("CompleteRevocationRefs".equals(elementName)){
						if(foundCompleteRevocationRefs){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one CompleteRevocationRefs element.");
						}
						foundCompleteRevocationRefs=true;
						logger.debug("Añadiendo en SRTS: " + elementName);
						signatureTimeStamps.addNode(element);
					}else if("AttributeCertificateRefs".equals(elementName)){
						if(foundAttributeCertificateRefs){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one AttributeCertificateRefs element.");
						}
						foundAttributeCertificateRefs=true;
						logger.debug("Añadiendo en SRTS: " + elementName);
						signatureTimeStamps.addNode(element);
					}else if("AttributeRevocationRefs".equals(elementName)){
						if(foundAttributeRevocationRefs){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one AttributeRevocationRefs element.");
						}
						foundAttributeRevocationRefs=true;
						logger.debug("Añadiendo en SRTS: " + elementName);
						signatureTimeStamps.addNode(element);
					}
				}else{
					// Any element child outside the 1.3.2 namespace raises code 2, so 1.2.2
					// unsigned properties and foreign elements are rejected alike.
					throw new XAdESException(2,"XAdES version error: " + element.getNamespaceURI());
				}
			}
		}
		return signatureTimeStamps;
	}

	// Collects the elements covered by an archive time stamp; only the first supportUpTo
	// ArchiveTimeStamp elements are taken (-1 takes all) and later counter signatures are skipped
	protected NodeVector collectArchiveTimeStamps(int supportUpTo) throws XAdESException {
		// Worked example with supportUpTo 1: children SignatureTimeStamp, CounterSignature A,
		// ArchiveTimeStamp 1, CounterSignature B, ArchiveTimeStamp 2, CounterSignature C,
		// CertificateValues yield SignatureTimeStamp, A, ArchiveTimeStamp 1, B and
		// CertificateValues. ArchiveTimeStamp 2 is the first one left out, which turns off counter
		// signatures, so C is dropped. Kinds other than CounterSignature that follow it are still
		// taken.
		Element unsignedSignaturePropertiesElement=getUnsignedSignatureProperties();
		NodeVector archiveTimeStamps=new NodeVector();
		NodeList children=unsignedSignaturePropertiesElement.getChildNodes();
		boolean foundCompleteCertificateRefs=false;
		boolean foundCompleteRevocationRefs=false;
		boolean foundAttributeCertificateRefs=false;
		boolean foundAttributeRevocationRefs=false;
		boolean foundCertificateValues=false;
		boolean foundRevocationValues=false;
		// Becomes false at the first ArchiveTimeStamp left out and never turns back on.
		boolean includeCounterSignatures=true;
		// Counts every ArchiveTimeStamp seen, included or not. With supportUpTo 0, or any negative
		// value other than -1, none is included, and the first one already stops counter
		// signatures.
		int foundARST=0;
		for(int i=0;i<children.getLength();i++){
			Node child=children.item(i);
			if(child.getNodeType()==Node.ELEMENT_NODE){
				Element element=(Element)child;
				if("http://uri.etsi.org/01903/v1.3.2#".equals(element.getNamespaceURI())){
					String elementName=DomUtils.localNameOf(element);
					if("SignatureTimeStamp".equals(elementName)){
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("CounterSignature".equals(elementName)){
						if(includeCounterSignatures){
							logger.debug("Añadiendo en ATS: " + elementName);
							archiveTimeStamps.addNode(element);
						}
					}else if("CompleteCertificateRefs".equals(elementName)){
						if(foundCompleteCertificateRefs){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one CompleteCertificateRefs element.");
						}
						foundCompleteCertificateRefs=true;
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("CompleteRevocationRefs".equals(elementName)){
						if(foundCompleteRevocationRefs){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one CompleteRevocationRefs element.");
						}
						foundCompleteRevocationRefs=true;
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("AttributeCertificateRefs".equals(elementName)){
						if(foundAttributeCertificateRefs){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one AttributeCertificateRefs element.");
						}
						foundAttributeCertificateRefs=true;
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("AttributeRevocationRefs".equals(elementName)){
						if(foundAttributeRevocationRefs){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one AttributeRevocationRefs element.");
						}
						foundAttributeRevocationRefs=true;
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("SigAndRefsTimeStamp".equals(elementName)){
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("RefsOnlyTimeStamp".equals(elementName)){
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("CertificateValues".equals(elementName)){
						if(foundCertificateValues){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one CertificateValues element.");
						}
						foundCertificateValues=true;
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("RevocationValues".equals(elementName)){
						if(foundRevocationValues){
							throw new XAdESException(4,"An XML electronic signature XAdES 1.3.2 MAY contain at most one RevocationValues element.");
						}
						foundRevocationValues=true;
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("AttrAuthoritiesCertValues".equals(elementName)){
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("AttributeRevocationValues".equals(elementName)){
						logger.debug("Añadiendo en ATS: " + elementName);
						archiveTimeStamps.addNode(element);
					}else if("ArchiveTimeStamp".equals(elementName)){
						// -1 takes every ArchiveTimeStamp and leaves counter signatures on.
						if(supportUpTo==-1){
							archiveTimeStamps.addNode(element);
						}else if(foundARST<supportUpTo){
							archiveTimeStamps.addNode(element);
						}else{
							includeCounterSignatures=false;
						}
						foundARST++;
					}
				}else{
					throw new XAdESException(2,"XAdES version error: " + element.getNamespaceURI());
				}
			}
		}
		return archiveTimeStamps;
	}

	/**
	 * Lookup only: returns null when the container is absent, and nothing is created.
	 */
	protected Element getCompleteCertificateRefs() throws XAdESException {
		return getOrCreateCompleteCertificateRefs(false);
	}

	protected Element getCompleteRevocationRefs() throws XAdESException {
		return getOrCreateCompleteRevocationRefs(false);
	}

	/**
	 * These getters return the cached objects themselves, or null when detection found nothing and
	 * nothing was added.
	 */
	protected NodeVector getArchiveTimeStamps() {
		return archiveTimeStamps;
	}
	protected NodeVector getSignatureTimeStamps() {
		return signatureTimeStamps;
	}
	protected NodeVector getSigAndRefsTimeStamps() {
		return sigAndRefsTimeStamps;
	}
	protected ExtendedCertificate[] getCertificates() {
		return certificates;
	}
	protected CrlBase[] getCrls() {
		return crls;
	}
	protected OcspResponse[] getOcspResponses() {
		return ocspResponses;
	}
	/**
	 * Builds an empty CounterSignature, already placed inside this signature's
	 * UnsignedSignatureProperties (both created if missing), and passes it to the given
	 * signature's addCounterSignature. The counterSignatures list is not updated here.
	 */
	protected void appendCounterSignature(XmlSignature counterSignature) throws XAdESException,XMLException {
		counterSignature.addCounterSignature(createCounterSignature());
	}
	/**
	 * Builds a timestamp element named by element and inserts it into UnsignedSignatureProperties
	 * at its ordered place. It fills the element with Include children, a CanonicalizationMethod
	 * and an EncapsulatedTimeStamp holding timeStampToken as text, then records it in the list for
	 * its kind. includes holds URI strings; referencedData, when given, holds one Boolean per
	 * include at the same index and must be at least as long.
	 */
	protected void addTimeStamp(String timeStampToken,String element,Vector includes,Vector referencedData) throws XAdESException{
		Element unsignedSignatureProperties=getOrCreateUnsignedSignatureProperties(true);
		String elementId=null;
		// Only SignatureTimeStamp, SigAndRefsTimeStamp and ArchiveTimeStamp get an Id and are
		// recorded in a list. The list is created here if detection left it null, so the count
		// below starts at zero.
		if(element.equals("SignatureTimeStamp")){
			if(null==signatureTimeStamps){
				signatureTimeStamps=new NodeVector();
			}
			// The Id is parentId, the element name and toPaddedIndex of the count plus one. For
			// example, with two SignatureTimeStamps already listed, 3 is passed, giving parentId +
			// "-SignatureTimeStamp-" + toPaddedIndex(3).
			elementId=this.parentId+"-"+element+"-"+XmlSignatureValidator.toPaddedIndex(signatureTimeStamps.getLength()+1);
		}else if(element.equals("SigAndRefsTimeStamp")){
			if(null==sigAndRefsTimeStamps){
				sigAndRefsTimeStamps=new NodeVector();
			}
			elementId=this.parentId+"-"+element+"-"+XmlSignatureValidator.toPaddedIndex(sigAndRefsTimeStamps.getLength()+1);
		}else if(element.equals("ArchiveTimeStamp")){
			if(null==archiveTimeStamps){
				archiveTimeStamps=new NodeVector();
			}
			elementId=this.parentId+"-"+element+"-"+XmlSignatureValidator.toPaddedIndex(archiveTimeStamps.getLength()+1);
		}
		Element timeStampElement=createElementWithPrefix(element);
		timeStampElement.setAttributeNS(null,"Id",elementId);
		unsignedSignatureProperties=getOrCreateUnsignedSignatureProperties(true);
		Element alreadyExistingSignatureTimeStampElement=null;
		// findFollowingElement gets the fixed order from getUnsignedElementOrder. A returned
		// element is the one the timestamp goes before; null means append at the end of
		// UnsignedSignatureProperties.
		Element refElementToAppendBeforeThis=findFollowingElement(unsignedSignatureProperties,getUnsignedElementOrder(),element);
		if(null==refElementToAppendBeforeThis){
			appendElement(unsignedSignatureProperties,timeStampElement);
		}else{
			insertElementBefore(unsignedSignatureProperties,timeStampElement,refElementToAppendBeforeThis);
		}
		// The timestamp is attached before its includes are resolved, and each Include is appended
		// before its lookup, so relative xpointer expressions evaluate from the Include's real
		// position in the document.
		if(null!=includes){
			for(int t=0;t<includes.size();t++){
				String include=(String)includes.elementAt(t);
				logger.debug("Un Include en "+element+": "+include);
				// A null include raises code 4; the timestamp and any Include children added
				// before it stay in the document.
				if(null==include){
					throw new XAdESException(4,"Error creando nodo "+element+". Valor de Id es null");
				}
				Element includeElement=createElementWithPrefix("Include");
				includeElement.setAttributeNS(null, "URI", include);
				if(null!=referencedData){
					// Only a true value adds referencedData="true"; false writes no attribute.
					boolean isReferencedData=((Boolean)referencedData.elementAt(t)).booleanValue();
					if(isReferencedData){
						includeElement.setAttributeNS(null, "referencedData", "true");
					}
				}
				appendElement(timeStampElement,includeElement);
				Element includedElement=null;
				// Three resolution cases: an xpointer climbing six parent steps, other xpointer
				// expressions, and every other reference.
				if(include.startsWith("#xpointer(") && include.endsWith(")")){
					String xpointer=null;
					try {
						// Strips the ten-character "#xpointer(" prefix and the closing
						// parenthesis, then decodes with ByteUtils.decodeString. A decoding
						// failure leaves an empty expression, which falls to the relative branch
						// below.
						xpointer=ByteUtils.decodeString(include.substring("#xpointer(".length(), include.length()-")".length()));
					} catch (EncodingException e) {
						xpointer="";
					}
					// A path that climbs six levels from the Include is rewritten to start at "./"
					// and evaluated from the static LevelListener.signatureRoot element instead.
					// For example, "../../../../../../ds:Object" becomes "./ds:Object".
					if(xpointer.startsWith("../../../../../../")){
						xpointer=xpointer.replaceFirst("../../../../../../","./");
						includedElement=DomUtils.findElementByXpathOrId(LevelListener.signatureRoot.getElement(),"#xpointer("+xpointer+")");
					}else{
						// Other xpointer expressions are evaluated, in their original undecoded
						// form, from the Include element.
						includedElement=DomUtils.findElementByXpathOrId(includeElement, include);
					}
				}else{
					// Plain references such as "#someId" are looked up from the document element.
					includedElement=DomUtils.findElementByXpathOrId(includeElement.getOwnerDocument().getDocumentElement(), include);
				}
				// An unresolved include raises code 5; the partly built timestamp stays in the
				// document and the kind's list is not grown.
				if(includedElement==null){
					throw new XAdESException(5,"Include not found: "+include);
				}
			}
		}
		// The canonicalization algorithm written is always inclusive C14N 1.0, whatever the caller
		// passed in.
		Element canonicalizationMethodElement=createChildElement("CanonicalizationMethod");
		canonicalizationMethodElement.setAttributeNS(null, "Algorithm", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
		timeStampElement.appendChild(canonicalizationMethodElement);

		Element timeStampTokenElement=createElementWithPrefix("EncapsulatedTimeStamp");
		Text txtTimeStampToken=unsignedSignatureProperties.getOwnerDocument().createTextNode(timeStampToken);
		timeStampTokenElement.appendChild(txtTimeStampToken);
		timeStampElement.appendChild(timeStampTokenElement);
		// Recording happens only after the element is complete, so the next Id number counts only
		// timestamps that got this far.
		if(element.equals("SignatureTimeStamp")){
			signatureTimeStamps.addNode(timeStampElement);
		}else if(element.equals("SigAndRefsTimeStamp")){
			sigAndRefsTimeStamps.addNode(timeStampElement);
		}else if(element.equals("ArchiveTimeStamp")){
			archiveTimeStamps.addNode(timeStampElement);
		}
	}
	/**
	 * A null list is a no-op. Every entry must be an ExtendedCertificate or the cast fails, and
	 * duplicates are skipped one by one by addCertificate.
	 */
	protected void addCertificates(List certificates) throws XAdESException{
		if (certificates != null){
			Iterator iterator = certificates.iterator();
			while (iterator.hasNext()){
				ExtendedCertificate c = (ExtendedCertificate) iterator.next();
				addCertificate(c);
			}
		}
	}
	/**
	 * Skips a certificate whose DER bytes already sit in an EncapsulatedX509Certificate. Otherwise
	 * it appends the base64 encoding at the end of CertificateValues, creating CertificateValues
	 * and its parents if needed, and records both the node and the certificate object.
	 */
	protected void addCertificate(ExtendedCertificate certificate) throws XAdESException{
		try{
			if(!containsCertificate(certificate)){
				String certDataS=StringEncoding.getString(DomUtils.base64Encode(certificate.getEncoded()));
				Element encapsulatedX509CertificateElem=createElementWithPrefix("EncapsulatedX509Certificate");
				Text txt=this.element.getOwnerDocument().createTextNode(certDataS);
				encapsulatedX509CertificateElem.appendChild(txt);
				appendElement(getOrCreateCertificateValues(true), encapsulatedX509CertificateElem);
				if(null==encapsulatedCertificates){
					encapsulatedCertificates=new NodeVector();
				}
				encapsulatedCertificates.addNode(encapsulatedX509CertificateElem);
				appendCertificate(certificate);
			}
		}catch(CertificateEncodingException e){
			throw new XAdESException(4,e);
		}catch(DOMException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}
	}
	/**
	 * Returns false when CertificateValues is absent. The comparison is on decoded bytes, not on
	 * base64 text, and stops at the first match; a decoding error on any entry raises code 4.
	 */
	private boolean containsCertificate(ExtendedCertificate certificate) throws XAdESException{
		boolean result=false;
		try{
			if(null!=getOrCreateCertificateValues(false)){
				NodeVector certValuesChildren=DomUtils.getDescendantsByName((Node)getOrCreateCertificateValues(false),"EncapsulatedX509Certificate");
				for(int i=0;i<certValuesChildren.getLength();i++){
					Element encapsulatedCertificateElement=(Element)certValuesChildren.item(i);
					String certificateStringFromXmlElement=XMLUtils.getFullTextChildrenFromElement(encapsulatedCertificateElement);
					result=Arrays.equals(certificate.getEncoded(),ByteUtils.decodeBase64(certificateStringFromXmlElement));
					if(result){
						break;
					}
				}
			}
		}catch(CertificateEncodingException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}
		return result;
	}
	/**
	 * Matches on the decoded DigestValue bytes of each Cert under CertRefs, stopping at the first
	 * match; returns false when CertRefs is absent.
	 */
	private boolean containsCertDigest(String certDigestValue) throws XAdESException{
		boolean result=false;
		try{
			if(null!=getOrCreateCertRefs(false)){
				NodeVector certRefsChildren=DomUtils.getDescendantsByName((Node)getOrCreateCertRefs(false),"Cert");
				for(int i=0;i<certRefsChildren.getLength();i++){
					Node certRefElement=certRefsChildren.item(i);
					Element certDigestElement=DomUtils.findElementByName(certRefElement,"DigestValue");
					String digestValueFromCertref=XMLUtils.getFullTextChildrenFromElement(certDigestElement);
					result=Arrays.equals(ByteUtils.decodeBase64(certDigestValue),ByteUtils.decodeBase64(digestValueFromCertref));
					if(result){
						break;
					}
				}
			}
		}catch(XAdESException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}
		return result;
	}
	/**
	 * Same byte-level duplicate test as containsCertificate, over the EncapsulatedCRLValue nodes
	 * under CRLValues.
	 */
	private boolean containsCrl(CrlBase crl) throws XAdESException{
		boolean result=false;
		try{
			if(null!=getOrCreateCrlValues(false)){
				NodeVector crlValuesChildren=DomUtils.getDescendantsByName((Node)getOrCreateCrlValues(false),"EncapsulatedCRLValue");
				for(int i=0;i<crlValuesChildren.getLength();i++){
					Element encapsulatedCrlElement=(Element)crlValuesChildren.item(i);
					String crlStringFromXmlElement=XMLUtils.getFullTextChildrenFromElement(encapsulatedCrlElement);
					result=Arrays.equals(crl.getEncoded(),ByteUtils.decodeBase64(crlStringFromXmlElement));
					if(result){
						break;
					}
				}
			}
		}catch(CRLException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}
		return result;
	}
	/**
	 * Compares the decoded digest with the DigestValue of each CRLRef that getChildrenByName
	 * returns for CompleteRevocationRefs, stopping at the first match. Returns false when
	 * CompleteRevocationRefs is absent.
	 */
	private boolean containsCrlRef(String crlRefValue) throws XAdESException{
		boolean result=false;
		try{
			if(null!=getOrCreateCompleteRevocationRefs(false)){
				NodeVector crlRefsChildren=DomUtils.getChildrenByName((Node)getOrCreateCompleteRevocationRefs(false),"CRLRef");
				for(int i=0;i<crlRefsChildren.getLength();i++){
					Node crlRefElement=crlRefsChildren.item(i);
					Element crlRefDigestElement=DomUtils.findElementByName(crlRefElement,"DigestValue");
					String digestValueFromCRLRef=XMLUtils.getFullTextChildrenFromElement(crlRefDigestElement);
					result=Arrays.equals(ByteUtils.decodeBase64(crlRefValue),ByteUtils.decodeBase64(digestValueFromCRLRef));
					if(result){
						break;
					}
				}
			}
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}
		return result;
	}
	/**
	 * A null array is a no-op; each entry gets a reference with the same digest algorithm, in
	 * array order.
	 */
	protected void addCertificateArray(ExtendedCertificate[] certificates, DigestAlgorithm digestAlgorithm) throws XAdESException{
		if(certificates!=null){
			for(int i=0;i<certificates.length;i++){
				addCertificateRef(certificates[i], digestAlgorithm);
			}
		}
	}
	/**
	 * Adds a Cert reference (digest, issuer name and serial number) to CompleteCertificateRefs/CertRefs,
	 * unless one with the same digest is already there.
	 */
	protected void addCertificateRef(ExtendedCertificate certificate, DigestAlgorithm digestAlgorithm) throws XAdESException {
		String algorithmName=null;
		String algorithmUri=null;
		String issuer=null;
		String serialNumber=null;
		String digest=null;
		String base64EncodedDigest=null;
		try{
			// The algorithm URI goes into DigestMethod, while the algorithm name selects the
			// digest in CryptoUtils.
			algorithmUri=digestAlgorithm.getUri();
			serialNumber=certificate.getSerialNumber().toString();
			// The issuer text comes from parsing the encoded issuer name and formatting it with
			// DistinguishedName.format(true).
			DistinguishedName dn=new DistinguishedName(certificate.getIssuerEncoded());
			issuer=dn.format(true);
			// The digest covers the full DER encoding. Its base64 text is both the DigestValue
			// content and the key for the duplicate check.
			base64EncodedDigest=StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(certificate.getEncoded()),digestAlgorithm.getName())));
			if(!containsCertDigest(base64EncodedDigest)){
				// All elements are built detached and attached in one step at the end, so an
				// exception before that leaves the document unchanged. The structure is Cert
				// holding CertDigest (DigestMethod, DigestValue), then IssuerSerial
				// (X509IssuerName, X509SerialNumber).
				Element CertElem=createElementWithPrefix("Cert");
				Element CertDigestElem=createElementWithPrefix("CertDigest");
				Element DigestMethodElem=createChildElement("DigestMethod");
				DigestMethodElem.setAttributeNS(null, "Algorithm", algorithmUri);
				CertDigestElem.appendChild(DigestMethodElem);
				Element DigestValueElem=createChildElement("DigestValue");
				Text txtDigest=this.element.getOwnerDocument().createTextNode(base64EncodedDigest);
				DigestValueElem.appendChild(txtDigest);
				CertDigestElem.appendChild(DigestValueElem);
				CertElem.appendChild(CertDigestElem);
				Element IssuerSerialElem=createElementWithPrefix("IssuerSerial");
				Element IssuerNameElem=createChildElement("X509IssuerName");
				Text txtNombre=this.element.getOwnerDocument().createTextNode(issuer);
				IssuerNameElem.appendChild(txtNombre);
				IssuerSerialElem.appendChild(IssuerNameElem);
				Element SerialNumberElem=createChildElement("X509SerialNumber");
				Text txtSN=this.element.getOwnerDocument().createTextNode(serialNumber);
				SerialNumberElem.appendChild(txtSN);
				IssuerSerialElem.appendChild(SerialNumberElem);
				CertElem.appendChild(IssuerSerialElem);
				// Creates CompleteCertificateRefs (Id parentId + "-CompleteCertificateRefs",
				// placed by the fixed order) and CertRefs if they are missing.
				appendElement(getOrCreateCertRefs(true), CertElem);
			}
		}catch(CertificateEncodingException e){
			throw new XAdESException(4,e);
		}catch(NoSuchAlgorithmException e){
			throw new XAdESException(4,e);
		}catch(DOMException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}catch(CryptoException e){
			throw new XAdESException(4,e);
		}catch(CertificateException e){
			throw new XAdESException(4,e);
		}catch(IOException e){
			throw new XAdESException(4,e);
		}
	}

	/**
	 * Same contract as addCertificates, for CrlBase entries.
	 */
	protected void addCrls(List crls) throws XAdESException{
		if (crls != null){
			
			Iterator iterator = crls.iterator();
			while (iterator.hasNext()){
				CrlBase crl = (CrlBase) iterator.next();
				addCrl(crl);
			}
		}
	}
	/**
	 * Same scheme as addCertificate: a CRL whose DER bytes are already present is skipped.
	 * Otherwise its base64 text goes at the end of CRLValues, which is created under
	 * RevocationValues before any existing OCSPValues.
	 */
	protected void addCrl(CrlBase crl) throws XAdESException{
		try{
			if(!containsCrl(crl)){
				String crlDataS=StringEncoding.getString(DomUtils.base64Encode(crl.getEncoded()));
				Element encapsulatedCRLValueElem=createElementWithPrefix("EncapsulatedCRLValue");
				Text txt=this.element.getOwnerDocument().createTextNode(crlDataS);
				encapsulatedCRLValueElem.appendChild(txt);
				appendElement(getOrCreateCrlValues(true), encapsulatedCRLValueElem);
				if(null==encapsulatedCrls){
					encapsulatedCrls=new NodeVector();
				}
				encapsulatedCrls.addNode(encapsulatedCRLValueElem);
				appendCrl(crl);
			}
		}catch(CRLException e){
			throw new XAdESException(4,e);
		}catch(DOMException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}
	}
	/**
	 * A null array is a no-op; references are added in array order with one algorithm.
	 */
	protected void addCrlArray(CrlBase[] crls, DigestAlgorithm digestAlgorithm) throws XAdESException{
		if(crls!=null){
			for(int i=0;i<crls.length;i++){
				addCrlRef(crls[i],digestAlgorithm);
			}
		}
	}
	/**
	 * Builds CRLRef holding DigestAlgAndValue (DigestMethod, DigestValue), then CRLIdentifier
	 * (Issuer, IssueTime, optional Number). The elements stay detached until the final append into
	 * CRLRefs, and the whole reference is skipped when containsCrlRef reports the same digest.
	 */
	protected void addCrlRef(CrlBase crl, DigestAlgorithm digestAlgorithm) throws XAdESException {
		String issuer=null;
		String algorithmName=null;
		String algorithmOid=null;
		String issueTime=null;
		String digest=null;
		String base64EncodedDigest=null;
		String crlNumber=null;
		try{
			// Issuer comes from a DistinguishedName built from getTbsCertList. IssueTime is the
			// thisUpdate date formatted by XmlSignatureValidator.formatDate.
			DistinguishedName dn=new DistinguishedName(crl.getTbsCertList());
			issuer=dn.format(true);
			issueTime=XmlSignatureValidator.formatDate(crl.getThisUpdate());
			// Number is written only when the CRL carries one; a null number leaves the element
			// out.
			if(null!=crl.getCrlNumber()){
				crlNumber=crl.getCrlNumber().toString();
			}
			algorithmOid=digestAlgorithm.getUri();
			// The digest covers the CRL's full encoding; its base64 text serves both as
			// DigestValue and as the duplicate-check key.
			base64EncodedDigest=StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(crl.getEncoded()),digestAlgorithm.getName())));
			if(!containsCrlRef(base64EncodedDigest)){
				Element CRLRefElem=createElementWithPrefix("CRLRef");
				Element DigestAlgAndValueElem=createElementWithPrefix("DigestAlgAndValue");
				Element DigestMethodElem=createChildElement("DigestMethod");
				DigestMethodElem.setAttributeNS(null, "Algorithm", algorithmOid);
				DigestAlgAndValueElem.appendChild(DigestMethodElem);
				Element DigestValueElem=createChildElement("DigestValue");
				Text txtDigest=this.element.getOwnerDocument().createTextNode(base64EncodedDigest);
				DigestValueElem.appendChild(txtDigest);
				DigestAlgAndValueElem.appendChild(DigestValueElem);
				CRLRefElem.appendChild(DigestAlgAndValueElem);
				Element CRLIdentifierElem=createElementWithPrefix("CRLIdentifier");
				Element IssuerElem=createElementWithPrefix("Issuer");
				Text txtIssuer=this.element.getOwnerDocument().createTextNode(issuer);
				IssuerElem.appendChild(txtIssuer);
				CRLIdentifierElem.appendChild(IssuerElem);
				Element IssueTimeElem=createElementWithPrefix("IssueTime");
				Text txtIssueTime=this.element.getOwnerDocument().createTextNode(issueTime);
				IssueTimeElem.appendChild(txtIssueTime);
				CRLIdentifierElem.appendChild(IssueTimeElem);
				if(crlNumber!=null){
					Element NumberElem=createElementWithPrefix("Number");
					Text txtNumber=this.element.getOwnerDocument().createTextNode(crlNumber);
					NumberElem.appendChild(txtNumber);
					CRLIdentifierElem.appendChild(NumberElem);
				}
				CRLRefElem.appendChild(CRLIdentifierElem);
				// Creates CompleteRevocationRefs and CRLRefs if missing; CRLRefs goes before an
				// existing OCSPRefs.
				appendElement(getOrCreateCrlRefs(true), CRLRefElem);
			}
		}catch(NoSuchAlgorithmException e){
			throw new XAdESException(4,e);
		}catch(CRLException e){
			throw new XAdESException(4,e);
		}catch(DOMException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}catch(CryptoException e){
			throw new XAdESException(4,e);
		}catch(CertificateException e){
			throw new XAdESException(4,e);
		}catch(IOException e){
			throw new XAdESException(4,e);
		}catch(com.sydenor.dsp.module.motor.exception.CRLException e){
			throw new XAdESException(4,e);
		}
	}
	
	/**
	 * Same contract as addCertificates, for OcspResponse entries; OCSP responses are not filtered
	 * for duplicates.
	 */
	protected void addOcspResponses(List ocspResponses) throws XAdESException{
		if (ocspResponses != null){
			
			Iterator iterator = ocspResponses.iterator();
			while (iterator.hasNext()){
				OcspResponse ocspResponse = (OcspResponse) iterator.next();
				addOcspResponse(ocspResponse);
			}
		}
	}
	/**
	 * Each call appends a new EncapsulatedOCSPValue at the end of OCSPValues, creating OCSPValues
	 * and RevocationValues if needed, then records the node and the response. There is no
	 * duplicate test here.
	 */
	protected void addOcspResponse(OcspResponse ocspResponse) throws XAdESException{
		try{
			String ocspDataS=StringEncoding.getString(DomUtils.base64Encode(ocspResponse.getEncoded2()));
			Element encapsulatedOCSPValueElem=createElementWithPrefix("EncapsulatedOCSPValue");
			Text txt=this.element.getOwnerDocument().createTextNode(ocspDataS);
			encapsulatedOCSPValueElem.appendChild(txt);
			appendElement(getOrCreateOcspValues(true), encapsulatedOCSPValueElem);
			if(null==encapsulatedOcspResponses){
				encapsulatedOcspResponses=new NodeVector();
			}
			encapsulatedOcspResponses.addNode(encapsulatedOCSPValueElem);
			appendOcspResponse(ocspResponse);
		}catch(DOMException e){
			throw new XAdESException(4,e);
		}catch(OCSPException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}
	}
	/**
	 * A null array is a no-op; one reference is added per entry, without duplicate filtering.
	 */
	protected void addOcspResponseArray(OcspResponse[] ocspResponses, DigestAlgorithm digestAlgorithm) throws XAdESException{
		if (ocspResponses != null){
			for(int i=0;i<ocspResponses.length;i++){
				addOcspResponseRef(ocspResponses[i],digestAlgorithm);
			}
		}
	}
	/**
	 * Builds OCSPRef holding OCSPIdentifier (ResponderID, ProducedAt), then DigestAlgAndValue. All
	 * elements stay detached until the final append into OCSPRefs, so an unsupported namespace
	 * leaves the document unchanged.
	 */
	protected void addOcspResponseRef(OcspResponse ocspResponse, DigestAlgorithm digestAlgorithm) throws XAdESException {
		String responderId=null;
		String algorithmName=null;
		String algorithmOid=null;
		String producedAt=null;
		String digest=null;
		String base64EncodedDigest=null;
		try{
			responderId=ocspResponse.getResponderIdText();
			producedAt=XmlSignatureValidator.formatDate(ocspResponse.getProducedAt());
			algorithmOid=digestAlgorithm.getUri();
			// The digest covers the getEncoded2 bytes, the same bytes addOcspResponse embeds.
			base64EncodedDigest=StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(ocspResponse.getEncoded2()),digestAlgorithm.getName())));
			Element OCSPRefElem=createElementWithPrefix("OCSPRef");
			Element OCSPIdentifierElem=createElementWithPrefix("OCSPIdentifier");
			Element ResponderIDElem=createElementWithPrefix("ResponderID");
			// The ResponderID form depends on the builder's namespace. 1.2.2 takes the responder
			// text directly, 1.3.2 wraps it in ByName or ByKey, and anything else raises code 2.
			if("http://uri.etsi.org/01903/v1.2.2#".equals(this.namespaceUri)){
				Text txtResponder=this.element.getOwnerDocument().createTextNode(responderId);
				ResponderIDElem.appendChild(txtResponder);
			}else if("http://uri.etsi.org/01903/v1.3.2#".equals(this.namespaceUri)){
				Element respIdElem=null;
				DistinguishedName dn=null;
				// A responder id that parses as a distinguished name goes in ByName, otherwise in ByKey
				try{
					dn=new DistinguishedName(responderId);
					respIdElem=createElementWithPrefix("ByName");
				}catch(Exception ex){
					respIdElem=createElementWithPrefix("ByKey");
				}
				// ByName and ByKey both receive the same responder text; only the element name
				// differs.
				Text txtResponder=this.element.getOwnerDocument().createTextNode(responderId);
				respIdElem.appendChild(txtResponder);
				ResponderIDElem.appendChild(respIdElem);
			}else{
				throw new XAdESException(2,"XAdES version not supported: " + this.namespaceUri);
			}
			OCSPIdentifierElem.appendChild(ResponderIDElem);
			Element ProducedAtElem=createElementWithPrefix("ProducedAt");
			Text txtProducedAt=this.element.getOwnerDocument().createTextNode(producedAt);
			ProducedAtElem.appendChild(txtProducedAt);
			OCSPIdentifierElem.appendChild(ProducedAtElem);
			OCSPRefElem.appendChild(OCSPIdentifierElem);
			Element DigestAlgAndValueElem=createElementWithPrefix("DigestAlgAndValue");
			Element DigestMethodElem=createChildElement("DigestMethod");
			DigestMethodElem.setAttributeNS(null, "Algorithm", algorithmOid);
			DigestAlgAndValueElem.appendChild(DigestMethodElem);
			Element DigestValueElem=createChildElement("DigestValue");
			Text txtDigest=this.element.getOwnerDocument().createTextNode(base64EncodedDigest);
			DigestValueElem.appendChild(txtDigest);
			DigestAlgAndValueElem.appendChild(DigestValueElem);
			OCSPRefElem.appendChild(DigestAlgAndValueElem);
			// Creates CompleteRevocationRefs and OCSPRefs if missing; OCSPRefs is appended at the
			// end, after any CRLRefs.
			appendElement(getOrCreateOcspRefs(true), OCSPRefElem);
		}catch(NoSuchAlgorithmException e){
			throw new XAdESException(4,e);
		}catch(DOMException e){
			throw new XAdESException(4,e);
		}catch(OCSPException e){
			throw new XAdESException(4,e);
		}catch(EncodingException e){
			throw new XAdESException(4,e);
		}catch(CryptoException e){
			throw new XAdESException(4,e);
		}
	}

	// Detects the XAdES levels present from the elements inside UnsignedSignatureProperties
	private void detectXAdESLevel(LevelListener levelDetector) throws XAdESException {
		// Without UnsignedProperties nothing is detected and no cache is filled, so every list and
		// array getter returns null.
		Element unsignedPropertiesElement=getOrCreateUnsignedProperties(false);
		if(null==unsignedPropertiesElement){
			return;
		}
		// Each check below stands alone and only sets a level to true, so several levels can be
		// reported for one signature; none is cleared here.
		logger.debug("La firma contiene UP");
		Element unsignedSignaturePropertiesElement=getOrCreateUnsignedSignatureProperties(false);
		if(null!=unsignedSignaturePropertiesElement){
			logger.debug("La firma contiene USP");
			// Every CounterSignature found contributes its Signature element; one without a
			// Signature is passed over.
			NodeList csChildren=DomUtils.getDescendantsByName((Node)getOrCreateUnsignedSignatureProperties(false),"CounterSignature");
			if(null!=csChildren){
				for(int i=0;i<csChildren.getLength();i++){
					Element currentCsElement=(Element)csChildren.item(i);
					Element signatureElement=DomUtils.findElementByName(currentCsElement,"Signature");
					if(null!=signatureElement){
						if(null==counterSignatures){
							counterSignatures=new NodeVector();
						}
						counterSignatures.addNode(signatureElement);
					}
				}
			}
			//archiveTimestampPresent
			archiveTimeStamps=DomUtils.getDescendantsByName((Node)getOrCreateUnsignedSignatureProperties(false),"ArchiveTimeStamp");
			if(null!=archiveTimeStamps && archiveTimeStamps.getLength()>0){
				logger.debug("La firma contiene XAdES_A");
				levelDetector.setLevel(7,true);
			}
			//certificateValuesPresent, revocationValuesPresent
			logger.debug("Buscando Certificados y CRLs u OCSPs");
			// CRLs and OCSP responses are read before certificates. All three fill their node
			// lists even when decoding is off.
			parseCrlValues();
			parseOcspValues();
			parseEncapsulatedCertificates();
			// Tests only that the node lists are non-null, which the parse methods assign only
			// when CertificateValues, and CRLValues or OCSPValues, exist.
			if (null != encapsulatedCertificates
					&& (null != encapsulatedCrls || null != encapsulatedOcspResponses)) {
				logger.debug("La firma contiene XAdES_X_L");
				levelDetector.setLevel(6, true);
			}
			//sigAndRefsTimestampPresent
			sigAndRefsTimeStamps=DomUtils.getDescendantsByName((Node)getOrCreateUnsignedSignatureProperties(false),"SigAndRefsTimeStamp");
			if(null!=sigAndRefsTimeStamps && sigAndRefsTimeStamps.getLength()>0){
				logger.debug("La firma contiene XAdES_X");
				levelDetector.setLevel(5, true);
			}
			//completeCertificateRefsPresent, completeRevocationRefsPresent
			if(null!=getOrCreateCompleteCertificateRefs(false)){
				Element completeRevRefs=getOrCreateCompleteRevocationRefs(false);
				if(null!=completeRevRefs){
					logger.debug("La firma contiene XAdES_C");
					levelDetector.setLevel(4, true);
				}
			}
			//signatureTimestampPresent
			signatureTimeStamps=DomUtils.getDescendantsByName((Node)getOrCreateUnsignedSignatureProperties(false),"SignatureTimeStamp");
			if(null!=signatureTimeStamps && signatureTimeStamps.getLength()>0){
				logger.debug("La firma contiene XAdES_T");
				levelDetector.setLevel(3, true);
			}
		}
	}
	/**
	 * Zero when detection found no SignatureTimeStamp list and none was added since.
	 */
	int getSignatureTimeStampCount() {
		return signatureTimeStamps==null ? 0 : signatureTimeStamps.getLength();
	}
	/**
	 * Takes the direct EncapsulatedX509Certificate children. With parseCertificates on, each is
	 * base64-decoded and parsed, and any failure, whatever its type, becomes code 5.
	 */
	private void parseEncapsulatedCertificates() throws XAdESException {
		try{
			if(null!=getOrCreateCertificateValues(false)){
				encapsulatedCertificates=DomUtils.getChildrenByName((Node)getOrCreateCertificateValues(false),"EncapsulatedX509Certificate");
				if(parseCertificates){
					for(int i=0;i<encapsulatedCertificates.getLength();i++){
						String certificateStringFromXmlElement=XMLUtils.getFullTextChildrenFromElement((Element)encapsulatedCertificates.item(i));
						appendCertificate(ExtendedCertificate.fromBytes(ByteUtils.decodeBase64(certificateStringFromXmlElement)));
					}
				}
			}
		}catch(Exception e){
			throw new XAdESException(5,e);
		}
	}

	/**
	 * Reads OCSPValues straight from RevocationValues without filling the ocspValues cache. Each
	 * decoded response is built by OcspResponse.fromBytes with the label
	 * "DocumentEmbedded.RevocationValues".
	 */
	private void parseOcspValues() throws XAdESException {
		try{
			if(null!=getOrCreateRevocationValues(false)){
				Element ocspValuesElement=DomUtils.findChildElement(getOrCreateRevocationValues(false),"OCSPValues",this.namespaceUri);
				if(null!=ocspValuesElement){
					encapsulatedOcspResponses=DomUtils.getChildrenByName((Node)ocspValuesElement,"EncapsulatedOCSPValue");
					if(parseRevocationValues){
						for(int i=0;i<encapsulatedOcspResponses.getLength();i++){
							String ocspStringFromXmlElement=XMLUtils.getFullTextChildrenFromElement((Element)encapsulatedOcspResponses.item(i));
							appendOcspResponse(OcspResponse.fromBytes(ByteUtils.decodeBase64(ocspStringFromXmlElement),"DocumentEmbedded.RevocationValues"));
						}
					}
				}
			}
		}catch(Exception e){
			throw new XAdESException(5,e);
		}
	}
	/**
	 * Same as parseOcspValues, for CRLValues; the crlValues cache also stays unfilled here.
	 */
	private void parseCrlValues() throws XAdESException {
		try{
			if(null!=getOrCreateRevocationValues(false)){
				Element crlValuesElement=DomUtils.findChildElement(getOrCreateRevocationValues(false),"CRLValues", this.namespaceUri);
				if(null!=crlValuesElement){
					encapsulatedCrls=DomUtils.getChildrenByName((Node)crlValuesElement,"EncapsulatedCRLValue");
					if(parseRevocationValues){
						for(int i=0;i<encapsulatedCrls.getLength();i++){
							String crlStringFromXmlElement=XMLUtils.getFullTextChildrenFromElement((Element)encapsulatedCrls.item(i));
							appendCrl(CrlBase.create(ByteUtils.decodeBase64(crlStringFromXmlElement),"DocumentEmbedded.RevocationValues"));
						}
					}
				}
			}
		}catch(Exception e){
			throw new XAdESException(5,e);
		}
	}
	Element getUnsignedPropertiesElement() {
		return getOrCreateUnsignedProperties(false);
	}
	/**
	 * Finds UnsignedProperties as a child of this.element in the builder's namespace; with
	 * doCreate, a new one is appended at the end of this.element. Once the field is non-null it is
	 * returned as is, whatever doCreate says.
	 */
	private Element getOrCreateUnsignedProperties(boolean doCreate) {
		if(null==unsignedProperties){
			unsignedProperties=DomUtils.findChildElement(this.element,"UnsignedProperties",this.namespaceUri);
			if(null==unsignedProperties && doCreate){
				unsignedProperties=createElementWithPrefix("UnsignedProperties");
				appendElement(this.element, unsignedProperties);
			}
		}
		return unsignedProperties;
	}
	/**
	 * With doCreate true, UnsignedProperties is created first if needed, then
	 * UnsignedSignatureProperties is appended at its end. A lookup with doCreate false that finds
	 * nothing leaves the field null, so a later creating call still works.
	 */
	private Element getOrCreateUnsignedSignatureProperties(boolean doCreate) {
		if(null==unsignedSignatureProperties){
			unsignedSignatureProperties=DomUtils.findChildElement(getOrCreateUnsignedProperties(doCreate),"UnsignedSignatureProperties",this.namespaceUri);
			if(null==unsignedSignatureProperties && doCreate){
				unsignedSignatureProperties=createElementWithPrefix("UnsignedSignatureProperties");
				appendElement(getOrCreateUnsignedProperties(doCreate), unsignedSignatureProperties);
			}
		}
		return unsignedSignatureProperties;
	}
	/**
	 * Placement follows the same fixed order used for timestamps, with CounterSignature first in
	 * that order.
	 */
	private Element createCounterSignature() throws XAdESException {
		Element counterSignature=createElementWithPrefix("CounterSignature");
		Element unsignedSignaturePropertiesElement=getOrCreateUnsignedSignatureProperties(true);
		Element alreadyExistingSignatureTimeStampElement=null;
		Element refElementToAppendBeforeThis=findFollowingElement(unsignedSignaturePropertiesElement,getUnsignedElementOrder(),"CounterSignature");
		if(null==refElementToAppendBeforeThis){
			appendElement(unsignedSignaturePropertiesElement, counterSignature);
		}else{
			insertElementBefore(unsignedSignaturePropertiesElement, counterSignature, refElementToAppendBeforeThis);
		}
		return counterSignature;
	}
	/**
	 * Creation gives the container the Id parentId + "-CertificateValues" (for parentId "S1",
	 * "S1-CertificateValues") and places it by the fixed order; the unsigned containers above it
	 * are created too.
	 */
	private Element getOrCreateCertificateValues(boolean doCreate) throws XAdESException {
		if(null==certificateValues){
			certificateValues=DomUtils.findChildElement(getOrCreateUnsignedSignatureProperties(doCreate),"CertificateValues",this.namespaceUri);
			if(null==certificateValues && doCreate){
				certificateValues=createElementWithPrefix("CertificateValues");
				certificateValues.setAttributeNS(null, "Id", this.parentId + "-" + "CertificateValues");
				Element unsignedSignaturePropertiesElement=getOrCreateUnsignedSignatureProperties(doCreate);
				Element alreadyExistingSignatureTimeStampElement=null;
				Element refElementToAppendBeforeThis=findFollowingElement(unsignedSignaturePropertiesElement,getUnsignedElementOrder(),"CertificateValues");
				if(null==refElementToAppendBeforeThis){
					appendElement(unsignedSignaturePropertiesElement, certificateValues);
				}else{
					insertElementBefore(unsignedSignaturePropertiesElement, certificateValues, refElementToAppendBeforeThis);
				}
			}
		}
		return certificateValues;
	}
	/**
	 * Same pattern as getOrCreateCertificateValues, with Id parentId + "-RevocationValues".
	 */
	private Element getOrCreateRevocationValues(boolean doCreate) throws XAdESException {
		if(null==revocationValues){
			revocationValues=DomUtils.findChildElement(getOrCreateUnsignedSignatureProperties(doCreate),"RevocationValues",this.namespaceUri);
			if(null==revocationValues && doCreate){
				revocationValues=createElementWithPrefix("RevocationValues");
				revocationValues.setAttributeNS(null, "Id", this.parentId + "-" + "RevocationValues");
				Element unsignedSignaturePropertiesElement=getOrCreateUnsignedSignatureProperties(doCreate);
				Element alreadyExistingSignatureTimeStampElement=null;
				Element refElementToAppendBeforeThis=findFollowingElement(unsignedSignaturePropertiesElement,getUnsignedElementOrder(),"RevocationValues");
				if(null==refElementToAppendBeforeThis){
					appendElement(unsignedSignaturePropertiesElement, revocationValues);
				}else{
					insertElementBefore(unsignedSignaturePropertiesElement, revocationValues, refElementToAppendBeforeThis);
				}
			}
		}
		return revocationValues;
	}
	/**
	 * Same pattern, with Id parentId + "-CompleteRevocationRefs".
	 */
	private Element getOrCreateCompleteRevocationRefs(boolean doCreate) throws XAdESException {
		if(null==completeRevocationRefs){
			completeRevocationRefs=DomUtils.findChildElement(getOrCreateUnsignedSignatureProperties(doCreate),"CompleteRevocationRefs",this.namespaceUri);
			if(null==completeRevocationRefs && doCreate){
				completeRevocationRefs=createElementWithPrefix("CompleteRevocationRefs");
				completeRevocationRefs.setAttributeNS(null, "Id", this.parentId + "-" + "CompleteRevocationRefs");
				Element unsignedSignaturePropertiesElement=getOrCreateUnsignedSignatureProperties(doCreate);
				Element alreadyExistingSignatureTimeStampElement=null;
				Element refElementToAppendBeforeThis=findFollowingElement(unsignedSignaturePropertiesElement,getUnsignedElementOrder(),"CompleteRevocationRefs");
				if(null==refElementToAppendBeforeThis){
					appendElement(unsignedSignaturePropertiesElement, completeRevocationRefs);
				}else{
					insertElementBefore(unsignedSignaturePropertiesElement, completeRevocationRefs, refElementToAppendBeforeThis);
				}
			}
		}
		return completeRevocationRefs;
	}
	/**
	 * CertRefs has no Id and is appended at the end of CompleteCertificateRefs, which is created
	 * first when doCreate is true.
	 */
	private Element getOrCreateCertRefs(boolean doCreate) throws XAdESException{
		if(null==certRefs){
			certRefs=DomUtils.findChildElement(getOrCreateCompleteCertificateRefs(doCreate),"CertRefs",this.namespaceUri);
			if(null==certRefs && doCreate){
				certRefs=createElementWithPrefix("CertRefs");
				appendElement(getOrCreateCompleteCertificateRefs(doCreate), certRefs);
			}
		}
		return certRefs;
	}
	private Element getOrCreateCrlRefs(boolean doCreate) throws XAdESException{
		if(null==crlRefs){
			crlRefs=DomUtils.findChildElement(getOrCreateCompleteRevocationRefs(doCreate),"CRLRefs",this.namespaceUri);
			if(null==crlRefs && doCreate){
				crlRefs=createElementWithPrefix("CRLRefs");
				// CRLRefs must come before OCSPRefs. An OCSPRefs already in the document is looked
				// up first, so it is seen even if it was not cached yet.
				if(getOrCreateOcspRefs(false)==null){
					appendElement(getOrCreateCompleteRevocationRefs(doCreate), crlRefs);
				}else{
					insertElementBefore(getOrCreateCompleteRevocationRefs(doCreate), crlRefs, ocspRefs);
				}
			}
		}
		return crlRefs;
	}
	private Element getOrCreateCrlValues(boolean doCreate) throws XAdESException{
		if(null==crlValues){
			crlValues=DomUtils.findChildElement(getOrCreateRevocationValues(doCreate),"CRLValues",this.namespaceUri);
			if(null==crlValues && doCreate){
				crlValues=createElementWithPrefix("CRLValues");
				// CRLValues goes before OCSPValues. As with CRLRefs, an existing OCSPValues is
				// looked up first.
				if(getOrCreateOcspValues(false)==null){
					appendElement(getOrCreateRevocationValues(doCreate), crlValues);
				}else{
					insertElementBefore(getOrCreateRevocationValues(doCreate), crlValues, ocspValues);
				}
			}
		}
		return crlValues;
	}
	/**
	 * OCSPValues is appended at the end of RevocationValues, so it follows any CRLValues;
	 * getOrCreateCrlValues handles the opposite order of creation.
	 */
	private Element getOrCreateOcspValues(boolean doCreate)throws XAdESException{
		if(null==ocspValues){
			ocspValues=DomUtils.findChildElement(getOrCreateRevocationValues(doCreate),"OCSPValues",this.namespaceUri);
			if(null==ocspValues && doCreate){
				ocspValues=createElementWithPrefix("OCSPValues");
				appendElement(getOrCreateRevocationValues(doCreate), ocspValues);
			}
		}
		return ocspValues;
	}
	/**
	 * OCSPRefs is appended at the end of CompleteRevocationRefs, after any CRLRefs.
	 */
	private Element getOrCreateOcspRefs(boolean doCreate) throws XAdESException{
		if(null==ocspRefs){
			ocspRefs=DomUtils.findChildElement(getOrCreateCompleteRevocationRefs(doCreate),"OCSPRefs",this.namespaceUri);
			if(null==ocspRefs && doCreate){
				ocspRefs=createElementWithPrefix("OCSPRefs");
				appendElement(getOrCreateCompleteRevocationRefs(doCreate), ocspRefs);
			}
		}
		return ocspRefs;
	}
	/**
	 * Same pattern as getOrCreateCertificateValues, with Id parentId + "-CompleteCertificateRefs".
	 */
	private Element getOrCreateCompleteCertificateRefs(boolean doCreate) throws XAdESException{
		if(null==completeCertificateRefs){
			completeCertificateRefs=DomUtils.findChildElement(getOrCreateUnsignedSignatureProperties(doCreate),"CompleteCertificateRefs",this.namespaceUri);
			if(null==completeCertificateRefs && doCreate){
				completeCertificateRefs=createElementWithPrefix("CompleteCertificateRefs");
				completeCertificateRefs.setAttributeNS(null, "Id", this.parentId + "-" + "CompleteCertificateRefs");
				Element unsignedSignaturePropertiesElement=getOrCreateUnsignedSignatureProperties(doCreate);
				Element alreadyExistingSignatureTimeStampElement=null;
				Element refElementToAppendBeforeThis=findFollowingElement(unsignedSignaturePropertiesElement,getUnsignedElementOrder(),"CompleteCertificateRefs");
				if(null==refElementToAppendBeforeThis){
					appendElement(unsignedSignaturePropertiesElement, completeCertificateRefs);
				}else{
					insertElementBefore(unsignedSignaturePropertiesElement, completeCertificateRefs, refElementToAppendBeforeThis);
				}
			}
		}
		return completeCertificateRefs;
	}
	/**
	 * Copies into an array one slot longer with the new certificate last: two stored certificates
	 * become three, the new one at index 2. A null or empty array is replaced by a one-element
	 * array, and nothing here filters duplicates.
	 */
	private void appendCertificate(ExtendedCertificate cert){
		if (null != this.certificates && this.certificates.length != 0){
			ExtendedCertificate[] newCertificates = new ExtendedCertificate[this.certificates.length + 1];
			
			for (int i = 0; i < this.certificates.length; i++){
				newCertificates[i] = this.certificates[i];
			}
			
			newCertificates[this.certificates.length] = cert;
			this.certificates = newCertificates;}
		else{
			this.certificates = new ExtendedCertificate[] { cert };
		}
	}
	/**
	 * Same growth scheme as appendCertificate, for CRLs.
	 */
	private void appendCrl(CrlBase crl){
		if (null != this.crls && this.crls.length != 0){
			CrlBase[] newCrls = new CrlBase[this.crls.length + 1];
			
			for (int i = 0; i < this.crls.length; i++){
				newCrls[i] = this.crls[i];
			}
			
			newCrls[this.crls.length] = crl;
			this.crls = newCrls;
		}else{
			this.crls = new CrlBase[] { crl };
		}
	}
	/**
	 * Same growth scheme as appendCertificate, for OCSP responses.
	 */
	private void appendOcspResponse(OcspResponse ocspResponse){
		if (null != this.ocspResponses && this.ocspResponses.length != 0){
			OcspResponse[] newOcspResponses = new OcspResponse[this.ocspResponses.length + 1];
			
			for (int i = 0; i < this.ocspResponses.length; i++){
				newOcspResponses[i] = this.ocspResponses[i];
			}
			
			newOcspResponses[this.ocspResponses.length] = ocspResponse;
			this.ocspResponses = newOcspResponses;}
		else{
			this.ocspResponses = new OcspResponse[] { ocspResponse };
		}
	}
	
	/**
	 * Holds only Signature elements found at construction.
	 */
	protected NodeVector getCounterSignatures() {
		return counterSignatures;
	}
	// Order of the elements inside UnsignedSignatureProperties, used to place new ones
	private Vector getUnsignedElementOrder(){
		// A new Vector on each call, holding eleven names; CertificateValues is ninth, after
		// RefsOnlyTimeStamp and before RevocationValues and ArchiveTimeStamp.
		// AttrAuthoritiesCertValues and AttributeRevocationValues, which collectArchiveTimeStamps
		// accepts, are not in it.
		Vector result=new Vector();
		
		result.add("CounterSignature");
		result.add("SignatureTimeStamp");
		result.add("CompleteCertificateRefs");
		result.add("CompleteRevocationRefs");
		result.add("AttributeCertificateRefs");
		result.add("AttributeRevocationRefs");
		result.add("SigAndRefsTimeStamp");
		result.add("RefsOnlyTimeStamp");
		result.add("CertificateValues");
		result.add("RevocationValues");
		result.add("ArchiveTimeStamp");
		return result;
	}

	/**
	 * Only the construction-time parse methods read this flag.
	 */
	public void setParseRevocationValues(boolean parseRevocationValues) {
		this.parseRevocationValues=parseRevocationValues;
	}

	/**
	 * Only parseEncapsulatedCertificates, run from the constructor, reads this flag.
	 */
	public void setParseCertificates(boolean parseCertificates) {
		this.parseCertificates=parseCertificates;
	}

}
