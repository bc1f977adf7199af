/*
 * Models one XAdES signature over the library's XMLSignature, either read from an existing
 * ds:Signature or built new and signed. The reading constructor registers Ids and resolvers, finds
 * QualifyingProperties and recursively builds a child object for each direct counter signature;
 * the creating constructor makes an unattached ds:Signature that sign later places, fills with
 * references, KeyInfo and signed properties, and signs through a Credential or a raw key. Only
 * after signing (or reading) can unsigned properties be added: timestamp, archive and
 * counter-signing go through an UnsignedPropertiesBuilder and need a TimeStampManager for stamps.
 * verify checks the value, stamps and certificate and recurses into counter signatures, while
 * Include resolution depends on the static LevelListener.signatureRoot set by verify and
 * archiveWithIncludes.
 */
package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.common.ValidationChecks;
import com.sydenor.dsp.module.motor.asn1.x509.DistinguishedName;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateValidator;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;
import com.sydenor.dsp.module.motor.cms.ts.data.TimeStampResponse;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.AlgorithmRegistry;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.algs.KeyAlgorithm;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.highlevel.ElementSelector;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.util.RevocationDates;
import com.sydenor.dsp.module.motor.util.Validators;
import com.sydenor.dsp.module.motor.xml.references.XmlReference;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.utils.HttpResolver;
import com.sydenor.dsp.module.motor.xml.utils.InputStreamResolver;
import com.sydenor.dsp.module.motor.xml.utils.SignatureValueResolver;
import com.sydenor.dsp.module.motor.xml.utils.StreamStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.transforms.params.InclusiveNamespaces;
import org.apache.xml.security.transforms.params.XPath2FilterContainer;
import org.apache.xml.security.transforms.params.XPathContainer;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.ElementProxy;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Firma XAdES de un documento XML: el elemento ds:Signature (firma XMLDSig de la librería de
 * seguridad XML) con sus propiedades cualificadas (QualifyingProperties) y las contrafirmas que
 * contiene. Crea y firma firmas nuevas (con una Credential, que firma los bytes canónicos de
 * SignedInfo), lee las existentes, las verifica y les añade sellos de tiempo y contrafirmas.
 */
public class XmlSignature {

	private static final Log log = LogFactory.getLog();

	private static final String DSIG_NS = Constants.SignatureSpecNS;
	/**
	 * The two XAdES namespaces handled here: 1.3.2 stamps cover implicit content, while 1.2.2
	 * stamps list what they cover with Include elements; the namespace of the existing
	 * QualifyingProperties picks the path in timestamp and archive.
	 */
	private static final String XADES_V132_NS = "http://uri.etsi.org/01903/v1.3.2#";
	private static final String XADES_V122_NS = "http://uri.etsi.org/01903/v1.2.2#";
	private static final String XADES_PREFIX = "xades";
	/**
	 * Inclusive canonicalization: default SignedInfo method for new signatures, method used for
	 * every time-stamp content built in this class, and the fallback of canonicalize for a null or
	 * empty method.
	 */
	private static final String C14N = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	/**
	 * Type of the ds:Reference to SignedProperties that buildQualifyingProperties adds last.
	 */
	private static final String SIGNED_PROPERTIES_TYPE = "http://uri.etsi.org/01903#SignedProperties";
	/**
	 * Type of a counter signature's ds:Reference to the SignatureValue it covers.
	 */
	private static final String COUNTERSIGNED_TYPE = "http://uri.etsi.org/01903#CountersignedSignature";

	/** Estado de la firma en cuanto a su archivo. */
	public static class State {
		/**
		 * Only the archive flag is kept; getState builds a new State from level 7 of the level
		 * listener on each call.
		 */
		private final boolean archived;

		State(boolean archived) {
			this.archived = archived;
		}

		/** La firma contiene algún ArchiveTimeStamp (XAdES-A). */
		public boolean isArchived() {
			return archived;
		}
	}

	/** Prefijo de los elementos XMLDSig de la firma (lo usan los constructores de elementos XAdES). */
	String prefix = "";

	/**
	 * Owning document. getBaseUri and verify tolerate null, but placing, adding references and
	 * building properties dereference it.
	 */
	private final XAdESDocument document;
	/**
	 * Library signature through which every read and write of the ds:Signature goes; set once by
	 * either constructor.
	 */
	private XMLSignature xmlSignature = null;
	private String id = null;
	private String name = null;
	/**
	 * Set only by the creating constructor (DEFAULT when null); its digest is the last fallback of
	 * sign and the digest passed to the credential in signWith.
	 */
	private AlgorithmRegistry signatureAlgorithm = null;
	private TimeStampManager timeStampManager = null;
	private String canonicalizationMethod = null;
	private Object canonicalizationParams = null;
	private String signaturePolicy = null;
	private DigestAlgorithm digestAlgorithm = null;
	/**
	 * Holds XmlReference, FileEntry and CounterSignedReference objects in insertion order;
	 * addReferences turns each into one ds:Reference in that order, and that position n is the
	 * number used in generated reference Ids.
	 */
	private final List references = new ArrayList();
	private boolean includeDirectory = false;
	private String directory = null;
	private Element parentElement = null;
	/**
	 * False inserts the signature as first child of parentElement instead of last.
	 */
	private boolean appendToParent = true;
	private StreamStore settings = null;
	private SignatureInfo distributedInfo = null;
	private Boolean noNamespaceFlag = null;
	/**
	 * Direct counter signatures only. It stays null rather than empty when there are none, which
	 * findById, count, refresh, prepare and verify each test before looping.
	 */
	private XmlSignature[] children = null;
	/**
	 * Set on counter signatures only; rootSignature climbs it, and verify uses null to decide
	 * whether this is a top-level signature.
	 */
	private XmlSignature parentSignature = null;
	private final LevelListener levelListener = new LevelListener();
	/**
	 * The QualifyingProperties element, found by parseQualifyingProperties, created by
	 * buildQualifyingProperties or ensureQualifyingProperties; null until one of these runs.
	 */
	private Element qualifyingProperties = null;
	/**
	 * Builder over qualifyingProperties through which stamps and counter signatures are written;
	 * rebuilt in afterSigning and created lazily by ensureQualifyingProperties.
	 */
	private UnsignedPropertiesBuilder unsignedProperties = null;
	private String signatureText = null;
	private boolean signatureFlag = false;
	/**
	 * True for read signatures and after afterSigning: sign refuses a second run, and
	 * ensureQualifyingProperties only creates missing properties when it is true.
	 */
	private boolean signed = false;
	/**
	 * Counter for generated ds:Object Ids, shared by DATA references and file entries so their Ids
	 * never repeat within this signature.
	 */
	private int objectCount = 0;
	/** Id dado a la ds:Reference de cada XmlReference firmada. */
	private final java.util.Map referenceIds = new java.util.HashMap();

	/**
	 * Lee una firma existente del documento.
	 */
	public XmlSignature(SignatureInfo distInfo, XAdESDocument doc, Element signatureElement, TimeStampManager tsm,
			String prefix, StreamStore settings, Boolean noNamespaceFlag) throws XAdESException {
		this.document = doc;
		this.distributedInfo = distInfo;
		this.timeStampManager = tsm;
		this.settings = settings;
		this.noNamespaceFlag = noNamespaceFlag;
		// Keeps the prefix of the existing ds:Signature (empty for the default namespace) so
		// dsElement creates children in the same form.
		this.prefix = signatureElement.getPrefix() == null ? "" : signatureElement.getPrefix();
		try {
			// Base URI is the document URI or empty; the library resolves relative reference URIs
			// against it.
			this.xmlSignature = new XMLSignature(signatureElement, getBaseUri());
		} catch (XMLSecurityException e) {
			throw new XAdESException(1, "No se puede leer la firma XML", e);
		}
		// Falls back to the raw Id attribute when the library reports no Id; an element without Id
		// leaves an empty string here.
		this.id = xmlSignature.getId();
		if (this.id == null || this.id.length() == 0) {
			this.id = signatureElement.getAttribute("Id");
		}
		// A read signature counts as signed: sign rejects it and only unsigned properties can be
		// added.
		this.signed = true;
		// Ids of every element in the signature subtree are registered before the properties are
		// parsed, so same-document URIs pointing inside the signature resolve through IdResolver.
		registerIds(signatureElement);
		registerResolvers();
		parseQualifyingProperties();
	}

	/**
	 * Crea una firma nueva, aún sin situar en el documento ni firmar.
	 *
	 * @param profile URI del algoritmo de canonicalización de SignedInfo (null: C14N inclusiva).
	 * @param policyProvider parámetros de la canonicalización (lista de prefijos de la C14N exclusiva).
	 * @param commitment identificador de la política de firma (null: sin política).
	 */
	public XmlSignature(XAdESDocument doc, String id, String name, AlgorithmRegistry sigAlg, TimeStampManager tsm,
			String profile, Object policyProvider, String commitment) throws XAdESException {
		this.document = doc;
		this.id = id;
		this.name = name;
		// A null algorithm falls back to AlgorithmRegistry.DEFAULT; its URI becomes the
		// SignatureMethod.
		this.signatureAlgorithm = sigAlg == null ? AlgorithmRegistry.DEFAULT : sigAlg;
		this.timeStampManager = tsm;
		// A null or empty profile selects inclusive C14N for SignedInfo.
		this.canonicalizationMethod = (profile == null || profile.length() == 0) ? C14N : profile;
		this.canonicalizationParams = policyProvider;
		this.signaturePolicy = commitment;
		// Uses the library's default prefix for the XMLDSig namespace, empty when none is
		// configured.
		String p = ElementProxy.getDefaultPrefix(DSIG_NS);
		this.prefix = p == null ? "" : p;
		try {
			Document d = doc.getDocument();
			// Creates ds:Signature in the document but not attached anywhere; placeSignature
			// inserts it during sign. The 0 is the library's HMAC output length argument.
			this.xmlSignature = new XMLSignature(d, getBaseUri(), this.signatureAlgorithm.getUri(), 0,
					this.canonicalizationMethod);
			this.xmlSignature.setId(id);
			registerResolvers();
			// When prefixes are given, an InclusiveNamespaces element with the trimmed list (for
			// example "ds xades") is added under CanonicalizationMethod; a blank string adds
			// nothing.
			if (policyProvider != null && policyProvider.toString().trim().length() > 0) {
				Element c14nElement = XMLUtils.selectDsNode(xmlSignature.getSignedInfo().getElement().getFirstChild(),
						Constants._TAG_CANONICALIZATIONMETHOD, 0);
				if (c14nElement != null) {
					c14nElement.appendChild(new InclusiveNamespaces(d, policyProvider.toString().trim()).getElement());
				}
			}
		} catch (XMLSecurityException e) {
			throw new XAdESException(1, "No se puede crear la firma XML", e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Creación y firma

	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	/**
	 * Null references are ignored.
	 */
	public void addReference(XmlReference reference) {
		if (reference != null) {
			references.add(reference);
		}
	}

	/**
	 * Añade la referencia a un fichero (o directorio). Con includeContent su contenido (en base64)
	 * va dentro de la firma, en un ds:Object, y se firma ese objeto; sin él se referencia el
	 * fichero por su URI.
	 */
	public void addFileReference(String path, boolean includeContent) throws XAdESException {
		// Only recorded here; the path is resolved against directory and the file read when
		// addReferences runs during sign.
		references.add(new FileEntry(path, includeContent));
	}

	public void setIncludeDirectory(boolean includeDirectory) {
		this.includeDirectory = includeDirectory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * Elemento del documento en el que se situará la firma; con append a false se inserta como
	 * primer hijo en lugar de al final.
	 */
	public void setParent(Element parent, boolean append) {
		this.parentElement = parent;
		this.appendToParent = append;
	}

	/**
	 * Document URI of the owning document, or an empty string when there is no document or no URI.
	 */
	public String getBaseUri() {
		Document d = document == null ? null : document.getDocument();
		String uri = d == null ? null : d.getDocumentURI();
		return uri == null ? "" : uri;
	}

	/**
	 * Firma con la credencial: sitúa la firma, añade las referencias, KeyInfo y las propiedades
	 * firmadas XAdES, calcula los resúmenes y firma SignedInfo canonicalizado.
	 */
	public void sign(Credential credential, SignatureParameters parameters) throws XAdESException {
		// One signing per object: read signatures and already signed ones are rejected with code
		// 6.
		if (signed) {
			throw new XAdESException(6, "La firma " + id + " ya está firmada");
		}
		if (parameters == null) {
			parameters = new SignatureParameters();
		}
		try {
			ExtendedCertificate certificate = credential.getCertificate();
			// Digest is the first non-null of: the one set on this object, the parameters, the
			// credential, the signature algorithm's digest. For example, with no
			// setDigestAlgorithm call and no digest in the parameters, the credential's digest is
			// used.
			DigestAlgorithm digest = digestAlgorithm;
			if (digest == null) digest = parameters.getDigestAlgorithm();
			if (digest == null) digest = credential.getDigestAlgorithm();
			if (digest == null) digest = signatureAlgorithm.getDigest();

			// The profile in the parameters is only consulted when setParent has not been called.
			if (parentElement == null && parameters.getProfile() != null) {
				selectParent(parameters.getProfile());
			}
			// The signature is attached before references are added because the SAME_DOCUMENT case
			// tests ancestry against the signature element in the tree.
			placeSignature();
			addReferences(digest, parameters);

			// KeyInfo always carries the certificate; with includeKeyInfo it also gets a KeyValue,
			// the Id id-KeyInfo and its own ds:Reference, so the key information is itself signed.
			xmlSignature.addKeyInfo(certificate);
			if (parameters.isIncludeKeyInfo()) {
				KeyInfo keyInfo = xmlSignature.getKeyInfo();
				keyInfo.addKeyValue(certificate.getPublicKey());
				String keyInfoId = id + "-KeyInfo";
				keyInfo.setId(keyInfoId);
				IdResolver.registerElementById(keyInfo.getElement(), keyInfoId);
				xmlSignature.addDocument("#" + keyInfoId, null, digest.getUri());
			}

			// SignedProperties are only built when signing time is requested; otherwise the
			// signature has no QualifyingProperties until ensureQualifyingProperties adds unsigned
			// ones later.
			if (parameters.isIncludeSigningTime()) {
				buildQualifyingProperties(certificate, digest, parameters);
			}

			// A null key selects the credential path: digests are computed and the canonical
			// SignedInfo is signed by the credential.
			signWith(credential, null);
			// Marks the object signed and builds the unsigned properties builder before the
			// optional self-check.
			afterSigning();
			// The self-check runs only when validateSignature is Boolean.TRUE; null skips it.
			if (Boolean.TRUE.equals(parameters.getValidateSignature()) && !xmlSignature.checkSignatureValue(certificate)) {
				throw new XAdESException(6, "La firma generada " + id + " no es válida");
			}
		} catch (XAdESException e) {
			throw e;
		} catch (CryptoException e) {
			throw new XAdESException(6, "Error al firmar: " + e.getMessage(), e);
		} catch (Exception e) {
			throw new XAdESException(6, "Error al generar la firma XML: " + e.getMessage(), e);
		}
	}

	/**
	 * Contrafirma esta firma: crea la firma hija en un CounterSignature de sus propiedades no
	 * firmadas, con una referencia a su SignatureValue, y la firma con la credencial (o con la
	 * clave dada si no hay credencial).
	 *
	 * @param attributes referencias (XmlReference) adicionales de la contrafirma; puede ser null.
	 * @return la contrafirma
	 */
	public XmlSignature sign(String signatureId, X509Certificate certificate, Key key, Credential credential,
			DigestAlgorithm digestAlg, SignatureParameters parameters, List attributes) throws XAdESException {
		try {
			if (parameters == null) {
				parameters = new SignatureParameters();
			}
			// The certificate comes from the argument, else from the credential; having neither is
			// an error.
			if (certificate == null && credential != null) {
				certificate = credential.getCertificate();
			}
			if (certificate == null) {
				throw new XAdESException(6, "No se ha indicado el certificado de la contrafirma");
			}
			// Signature algorithm from the given digest plus the certificate's key algorithm, else
			// the credential's algorithm name, else DEFAULT.
			AlgorithmRegistry alg;
			if (digestAlg != null) {
				alg = AlgorithmRegistry.forDigestAndKey(digestAlg, KeyAlgorithm.forName(certificate.getPublicKey().getAlgorithm()));
			} else if (credential != null) {
				alg = AlgorithmRegistry.forName(credential.getSignatureAlgorithm());
			} else {
				alg = AlgorithmRegistry.DEFAULT;
			}
			// An Id already used by a signature in the document is rejected before anything is
			// created.
			if (document.hasSignature(signatureId)) {
				throw new XAdESException(1, "Found Signature with id: " + signatureId);
			}
			// The counter signature uses the canonicalization from the parameters and reuses this
			// signature's policy identifier.
			XmlSignature counter = new XmlSignature(document, signatureId, "", alg, timeStampManager,
					parameters.getCanonicalizationMethod(), parameters.getCanonicalizationParams(), signaturePolicy);
			counter.parentSignature = this;
			// A null digest is allowed: the counter's sign then falls back through parameters,
			// credential and algorithm.
			counter.setDigestAlgorithm(digestAlg);

			// Referencia al SignatureValue de esta firma
			Element signatureValue = getSignatureValueElement();
			// The SignatureValue needs an Id to be referenced: when absent it gets
			// id-SignatureValue, for example S1-SignatureValue for signature S1, and is registered
			// with IdResolver either way.
			String valueId = signatureValue.getAttribute("Id");
			if (valueId == null || valueId.length() == 0) {
				valueId = id + "-SignatureValue";
				signatureValue.setAttributeNS(null, "Id", valueId);
			}
			IdResolver.registerElementById(signatureValue, valueId);
			// Added first, so it becomes the counter signature's first ds:Reference, typed
			// CountersignedSignature.
			counter.references.add(new CounterSignedReference("#" + valueId));
			if (attributes != null) {
				for (Iterator it = attributes.iterator(); it.hasNext();) {
					Object o = it.next();
					// Entries of attributes that are not XmlReference objects are skipped
					// silently.
					if (o instanceof XmlReference) {
						counter.addReference((XmlReference) o);
					}
				}
			}

			// The counter signature is registered in this signature's unsigned properties before
			// it is signed, which creates QualifyingProperties here when missing.
			ensureQualifyingProperties(parameters);
			unsignedProperties.appendCounterSignature(counter);

			// A credential takes precedence over a raw key; the key path signs through the library
			// in signWithKey.
			if (credential != null) {
				counter.sign(credential, parameters);
			} else if (key != null) {
				counter.signWithKey(certificate, key, parameters);
			} else {
				throw new XAdESException(6, "No se ha indicado credencial ni clave para la contrafirma");
			}
			// Only a counter signature that signed without error is added to children.
			appendChild(counter);
			return counter;
		} catch (XAdESException e) {
			throw e;
		} catch (Exception e) {
			throw new XAdESException(6, "Error al contrafirmar: " + e.getMessage(), e);
		}
	}

	/**
	 * Sitúa esta (contra)firma dentro del elemento CounterSignature dado.
	 */
	public void addCounterSignature(Element counterSignatureElement) {
		// Always appends, so placeSignature puts the ds:Signature as last child of the given
		// element.
		this.parentElement = counterSignatureElement;
		this.appendToParent = true;
	}

	/**
	 * Always throws code 6: references of a signed signature cannot change without signing it
	 * again, since SignedInfo digests would no longer match.
	 */
	public void updateReferences(byte[] xmlRefs, boolean includeOldReferences, byte[] docDigestValue) throws XAdESException {
		throw new XAdESException(6, "No se pueden actualizar las referencias de una firma ya generada sin volver a firmarla (operación no soportada)");
	}

	public void addInfoReference(byte[] infoRef, SignatureParameters parameters) throws XAdESException {
		throw new XAdESException(6, "No se pueden añadir referencias a una firma ya generada sin volver a firmarla (operación no soportada)");
	}

	// ---------------------------------------------------------------------------------------
	// Propiedades no firmadas: sellos de tiempo, archivo

	/**
	 * Añade un sello de tiempo: de archivo (ArchiveTimeStamp) con archive a true, de firma
	 * (SignatureTimeStamp) si no.
	 */
	public void addTimeStamp(boolean archive, SignatureParameters parameters) throws XAdESException, ConnectionException {
		if (archive) {
			archive(parameters);
		} else {
			timestamp(parameters);
		}
	}

	/**
	 * Añade un SignatureTimeStamp sobre el SignatureValue (XAdES-T).
	 */
	public void timestamp(SignatureParameters parameters) throws XAdESException, ConnectionException {
		// Creates QualifyingProperties (1.3.2 by default) when missing; for an unsigned signature
		// without them this throws.
		ensureQualifyingProperties(parameters);
		Element signatureElement = getSignatureElement();
		java.util.Vector includes = null;
		// Under XAdES 1.2.2 the stamp names what it covers with one Include to the SignatureValue
		// Id; other namespaces write no Include.
		if (XADES_V122_NS.equals(qualifyingProperties.getNamespaceURI())) {
			includes = new java.util.Vector();
			includes.add("#" + ensureSignatureValueId());
		}
		byte[] content;
		// Both branches stamp the canonical SignatureValue; the 1.3.2 branch goes through
		// getSignatureTimeStampContent with this signature's element.
		if (includes != null) {
			content = canonicalize(getSignatureValueElement(), C14N);
		} else {
			content = getSignatureTimeStampContent(signatureElement, null, C14N);
		}
		// Needs a TimeStampManager; the returned token is base64 text.
		String token = requestTimeStamp(content);
		unsignedProperties.addTimeStamp(token, "SignatureTimeStamp", includes, null);
		// Records level 3 (XAdES-T) on this signature's listener.
		levelListener.setLevel(3, true);
	}

	/**
	 * Añade un ArchiveTimeStamp (XAdES-A) que cubre las referencias, SignedInfo, SignatureValue,
	 * KeyInfo, las propiedades no firmadas y los ds:Object. En XAdES 1.2.2 lo cubierto se indica
	 * con elementos Include.
	 */
	public void archive(SignatureParameters parameters) throws XAdESException, ConnectionException {
		ensureQualifyingProperties(parameters);
		// Version dispatch: 1.2.2 uses explicit Includes, 1.3.2 implicit content, any other
		// namespace is rejected with code 2.
		if (XADES_V122_NS.equals(qualifyingProperties.getNamespaceURI())) {
			archiveWithIncludes();
			return;
		}
		if (!XADES_V132_NS.equals(qualifyingProperties.getNamespaceURI())) {
			throw new XAdESException(2, "XAdES version not supported: " + qualifyingProperties.getNamespaceURI());
		}
		// The count of existing ArchiveTimeStamps is the index for the content: with one already
		// present index is 1, passed on to collectArchiveTimeStamps.
		NodeVector existing = unsignedProperties.getArchiveTimeStamps();
		int index = existing == null ? 0 : existing.getLength();
		byte[] content = getArchiveTimeStampContent(getSignatureElement(), null, null, index, C14N);
		String token = requestTimeStamp(content);
		unsignedProperties.addTimeStamp(token, "ArchiveTimeStamp", null, null);
		// Records level 7 (XAdES-A); getState reports archived from then on.
		levelListener.setLevel(7, true);
	}

	/**
	 * ArchiveTimeStamp de XAdES 1.2.2: un Include por cada elemento cubierto (las referencias con
	 * referencedData), por su Id o por un xpointer relativo a la firma.
	 */
	private void archiveWithIncludes() throws XAdESException, ConnectionException {
		// includes and referencedData are parallel: entry i gives the Include URI and whether it
		// covers a reference's data (TRUE) or the element itself (FALSE), and the bytes written
		// follow the same order.
		java.util.Vector includes = new java.util.Vector();
		java.util.Vector referencedData = new java.util.Vector();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		Element signatureElement = getSignatureElement();
		try {
			SignedInfo si = xmlSignature.getSignedInfo();
			// First each ds:Reference, stamped as the data it points to after its transforms.
			for (int i = 0; i < si.getLength(); i++) {
				Reference ref = si.item(i);
				includes.add(includeUri(ref.getElement()));
				referencedData.add(Boolean.TRUE);
				write(content, ref.getContentsAfterTransformation().getBytes());
			}
		} catch (Exception e) {
			throw new XAdESException(5, "No se puede obtener el contenido de las referencias de la firma", e);
		}
		List covered = new ArrayList();
		List objects = new ArrayList();
		// Then SignedInfo, SignatureValue and KeyInfo in document order; ds:Object elements not
		// holding QualifyingProperties are set aside to go last.
		for (Element child = firstElementChild(signatureElement); child != null; child = nextElementSibling(child)) {
			String ln = DomUtils.localNameOf(child);
			if ("SignedInfo".equals(ln) || "SignatureValue".equals(ln) || "KeyInfo".equals(ln)) {
				covered.add(child);
			} else if ("Object".equals(ln) && DomUtils.findElementByName(child, "QualifyingProperties") == null) {
				objects.add(child);
			}
		}
		// Each unsigned signature property comes after the signature elements and before the
		// objects.
		Element usp = unsignedProperties.getUnsignedSignatureProperties();
		for (Element child = usp == null ? null : firstElementChild(usp); child != null; child = nextElementSibling(child)) {
			covered.add(child);
		}
		covered.addAll(objects);
		for (int i = 0; i < covered.size(); i++) {
			Element e = (Element) covered.get(i);
			includes.add(includeUri(e));
			referencedData.add(Boolean.FALSE);
			write(content, canonicalize(e, C14N));
		}
		// One stamp over the concatenation of all the bytes gathered above.
		String token = requestTimeStamp(content.toByteArray());
		// The static root is set to the outermost signature while the stamp element is added and
		// restored in finally, even when adding fails.
		XMLSignature previousRoot = LevelListener.signatureRoot;
		LevelListener.signatureRoot = rootSignature().xmlSignature;
		try {
			unsignedProperties.addTimeStamp(token, "ArchiveTimeStamp", includes, referencedData);
		} finally {
			LevelListener.signatureRoot = previousRoot;
		}
		levelListener.setLevel(7, true);
	}

	/** URI de Include de un elemento de la firma: "#Id" o un xpointer desde el elemento Signature. */
	private String includeUri(Element e) {
		// Elements with a non-empty Id are named by it.
		String elementId = e.getAttributeNS(null, "Id");
		if (elementId != null && elementId.length() > 0) {
			return "#" + elementId;
		}
		StringBuffer path = new StringBuffer();
		for (Node n = e; n != null && n != getSignatureElement(); n = n.getParentNode()) {
			int pos = 1;
			for (Node sib = n.getPreviousSibling(); sib != null; sib = sib.getPreviousSibling()) {
				if (sib.getNodeType() == Node.ELEMENT_NODE) pos++;
			}
			path.insert(0, "/*[" + pos + "]");
		}
		// Include > ArchiveTimeStamp > UnsignedSignatureProperties > UnsignedProperties >
		// QualifyingProperties > Object > Signature
		return "#xpointer(../../../../../.." + path + ")";
	}

	/**
	 * Walks parentSignature to the outermost signature; a top-level signature returns itself.
	 */
	private XmlSignature rootSignature() {
		XmlSignature root = this;
		while (root.parentSignature != null) root = root.parentSignature;
		return root;
	}

	/**
	 * Renueva el archivo de la firma con un nuevo ArchiveTimeStamp.
	 */
	public void renew(SignatureParameters parameters) throws XAdESException, ConnectionException {
		// Renewal adds another ArchiveTimeStamp through archive, whose index is the count of those
		// already present.
		archive(parameters);
	}

	/**
	 * Completa la firma y sus contrafirmas hasta XAdES-T.
	 */
	public void refresh(SignatureParameters parameters) throws XAdESException, ConnectionException {
		refresh(true, parameters);
	}

	/**
	 * Completa la firma hasta XAdES-T: le añade un SignatureTimeStamp si no lo tiene. Con
	 * includeChildren hace lo mismo antes con sus contrafirmas.
	 */
	public void refresh(boolean includeChildren, SignatureParameters parameters) throws XAdESException, ConnectionException {
		// Counter signatures are completed depth-first before this one, and every recursive call
		// includes its own children.
		if (includeChildren && children != null) {
			for (int i = 0; i < children.length; i++) {
				children[i].refresh(true, parameters);
			}
		}
		// Stamps only when there is no SignatureTimeStamp yet, so repeated calls add nothing once
		// one exists.
		if (unsignedProperties == null || unsignedProperties.getSignatureTimeStampCount() == 0) {
			timestamp(parameters);
		}
	}

	public void apply(SignatureParameters parameters, boolean complete) throws XAdESException, ConnectionException {
		// complete decides whether counter signatures are refreshed as well.
		refresh(complete, parameters);
	}

	/**
	 * Vuelve a codificar los tokens de los sellos de tiempo de la firma que no estén en su forma
	 * canónica.
	 */
	public void renewTimestamps() throws XAdESException, TimeStampException, EncodingException {
		// Nothing to do without unsigned properties or their UnsignedSignatureProperties element.
		if (unsignedProperties == null) return;
		Element usp = unsignedProperties.getUnsignedSignatureProperties();
		if (usp == null) return;
		NodeVector nodes = new NodeVector();
		NodeList list = usp.getChildNodes();
		// Only direct element children of the four time-stamp kinds are collected;
		// fixTimeStampTokens rewrites them in place.
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				String ln = DomUtils.localNameOf(n);
				if ("SignatureTimeStamp".equals(ln) || "SigAndRefsTimeStamp".equals(ln) || "ArchiveTimeStamp".equals(ln)
						|| "RefsOnlyTimeStamp".equals(ln)) {
					nodes.addNode(n);
				}
			}
		}
		XmlSignatureValidator.fixTimeStampTokens(nodes);
	}

	public void process(SignatureOperation operation, SignatureParameters parameters) throws XAdESException, ConnectionException {
		// Identity comparison works because operations are only the constants of
		// SignatureOperation. A null or unknown operation reaches the final branch and throws code
		// 6.
		if (operation == SignatureOperation.TIMESTAMP) {
			timestamp(parameters);
		} else if (operation == SignatureOperation.REFRESH) {
			refresh(parameters);
		} else if (operation == SignatureOperation.ARCHIVE) {
			archive(parameters);
		} else if (operation == SignatureOperation.RENEW) {
			renew(parameters);
		} else if (operation == SignatureOperation.RENEW_TIMESTAMPS) {
			// Checked exceptions of renewTimestamps are wrapped with code 5.
			try {
				renewTimestamps();
			} catch (TimeStampException e) {
				throw new XAdESException(5, e);
			} catch (EncodingException e) {
				throw new XAdESException(5, e);
			}
		} else {
			throw new XAdESException(6, "Operación no soportada: " + operation);
		}
	}

	/**
	 * Prepara la firma (copiada a otro documento) para serializarla: registra sus Id para que
	 * sus referencias internas se resuelvan en el nuevo documento.
	 */
	public void prepare() throws XMLException {
		// Registers the Ids of this signature's subtree, then does the same for each counter
		// signature recursively.
		registerIds(getSignatureElement());
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				children[i].prepare();
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Contenido cubierto por los sellos de tiempo

	/**
	 * Contenido de los elementos Include (XAdES 1.2.2) canonicalizados y concatenados.
	 */
	public byte[] getIncludeContent(NodeVector includes, String c14nMethod) throws XAdESException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Null includes give an empty array.
		if (includes == null) return out.toByteArray();
		for (int i = 0; i < includes.getLength(); i++) {
			Element include = (Element) includes.item(i);
			String uri = include.getAttribute("URI");
			// Includes are processed in order; one that cannot be resolved fails with code 5.
			Element included = resolveInclude(include, uri);
			if (included == null) {
				throw new XAdESException(5, "Include not found: " + uri);
			}
			// Only referencedData equal to the string "true" on a ds:Reference target uses the
			// reference's transformed data; any other value, e.g. "1", canonicalizes the Reference
			// element itself.
			if ("true".equals(include.getAttributeNS(null, "referencedData")) && "Reference".equals(DomUtils.localNameOf(included))) {
				// The data referenced by the ds:Reference, after its transforms
				write(out, referencedData(included));
			} else {
				write(out, canonicalize(included, c14nMethod));
			}
		}
		return out.toByteArray();
	}

	/**
	 * Contenido de un SignatureTimeStamp (XAdES 1.3.2): el SignatureValue canonicalizado.
	 */
	public byte[] getSignatureTimeStampContent(Element signatureElement, Object unused, String c14nMethod) throws XAdESException {
		// The signature element argument chooses which SignatureValue; the second argument is
		// ignored. A missing SignatureValue fails with code 5.
		Element value = XMLUtils.selectDsNode(signatureElement.getFirstChild(), Constants._TAG_SIGNATUREVALUE, 0);
		if (value == null) {
			throw new XAdESException(5, "No se encuentra SignatureValue en la firma");
		}
		return canonicalize(value, c14nMethod);
	}

	/**
	 * Contenido de un SigAndRefsTimeStamp (XAdES 1.3.2): SignatureValue, sellos de firma y
	 * referencias completas, canonicalizados en orden.
	 */
	public byte[] getSigAndRefsTimeStampContent(Element signatureElement, Object unused, String c14nMethod) throws XAdESException {
		// SignatureValue content first, then each SignatureTimeStamp canonicalized in the order
		// collectSignatureTimeStamps returns.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, getSignatureTimeStampContent(signatureElement, unused, c14nMethod));
		if (unsignedProperties != null) {
			NodeVector nodes = unsignedProperties.collectSignatureTimeStamps();
			for (int i = 0; i < nodes.getLength(); i++) {
				write(out, canonicalize((Element) nodes.item(i), c14nMethod));
			}
		}
		return out.toByteArray();
	}

	/**
	 * Contenido de un ArchiveTimeStamp (XAdES 1.3.2): datos de las referencias tras sus
	 * transformadas, SignedInfo, SignatureValue, KeyInfo, las propiedades no firmadas anteriores
	 * al sello número index y los ds:Object que no contienen las QualifyingProperties.
	 */
	public byte[] getArchiveTimeStampContent(Element signatureElement, Object unused1, Object unused2, int index,
			String c14nMethod) throws XAdESException {
		// Bytes are concatenated in a fixed order a verifier must repeat: transformed reference
		// data, SignedInfo, SignatureValue and KeyInfo in document order, unsigned properties up
		// to index, then the objects.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			SignedInfo si = xmlSignature.getSignedInfo();
			for (int i = 0; i < si.getLength(); i++) {
				Reference ref = si.item(i);
				write(out, ref.getContentsAfterTransformation().getBytes());
			}
		} catch (Exception e) {
			throw new XAdESException(5, "No se puede obtener el contenido de las referencias de la firma", e);
		}
		Element child = firstElementChild(signatureElement);
		List objects = new ArrayList();
		while (child != null) {
			String ln = DomUtils.localNameOf(child);
			// Only children in the XMLDSig namespace are taken.
			if (DSIG_NS.equals(child.getNamespaceURI())) {
				if ("SignedInfo".equals(ln) || "SignatureValue".equals(ln) || "KeyInfo".equals(ln)) {
					write(out, canonicalize(child, c14nMethod));
				} else if ("Object".equals(ln)) {
					objects.add(child);
				}
			}
			child = nextElementSibling(child);
		}
		if (unsignedProperties != null) {
			// Unsigned properties before the stamp number index, as chosen by the builder.
			NodeVector nodes = unsignedProperties.collectArchiveTimeStamps(index);
			for (int i = 0; i < nodes.getLength(); i++) {
				write(out, canonicalize((Element) nodes.item(i), c14nMethod));
			}
		}
		for (int i = 0; i < objects.size(); i++) {
			Element object = (Element) objects.get(i);
			// The object holding QualifyingProperties is skipped; its unsigned content enters only
			// through collectArchiveTimeStamps above.
			if (DomUtils.findElementByName(object, "QualifyingProperties") == null) {
				write(out, canonicalize(object, c14nMethod));
			}
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------------------------------
	// Verificación

	/**
	 * Verifica la firma en la fecha dada: valor de firma y referencias (validación del núcleo
	 * XMLDSig), sellos de tiempo, certificado firmante (si el documento tiene origen de
	 * certificados) y contrafirmas.
	 */
	public SignatureInfo verify(Date verificationTime, CrlOptions options) throws XAdESException {
		// Distributed info given when reading is reused and filled in; otherwise a new info for
		// this Id and time.
		SignatureInfo info = distributedInfo != null ? distributedInfo : new SignatureInfo(id, verificationTime);
		// When information is missing the status becomes Incomplete, and the same check later
		// marks the info distributed instead of validating the certificate.
		if (ValidationChecks.isMissingInfo(options, distributedInfo)) {
			info.setStatus("Incomplete");
		}
		info.setCacheEnabled(options.getCacheEnabled());
		info.setDownloadEnabled(options.getDownloadEnabled());
		Validators.validateXml(this, info);
		// Only a top-level signature sets the static root used to resolve Include xpointers;
		// counter signatures verified below keep their root's value.
		if (parentSignature == null) {
			LevelListener.signatureRoot = xmlSignature;
		}
		ExtendedCertificate certificate = null;
		Date signingTime = null;
		try {
			info.setEncodedSignature(ByteUtils.encodeToString(xmlSignature.getSignatureValue()));
			X509Certificate x509 = null;
			KeyInfo keyInfo = xmlSignature.getKeyInfo();
			// Resolvers added to the document are registered on the KeyInfo so forms such as
			// security token references can yield the certificate.
			if (keyInfo != null) {
				// Resolventes añadidos al documento (addListener), p. ej. los de SOAP WS-Security
				for (int i = 0; document != null && i < document.listeners.size(); i++)
					keyInfo.registerInternalKeyResolver(((KeyResolverProvider) document.listeners.get(i)).createKeyResolver());
				x509 = keyInfo.getX509Certificate();
			}
			// Without a certificate the error is recorded and verification continues with signing
			// time, stamps and counter signatures.
			if (x509 == null) {
				info.addError(new XAdESException(7, "No se encuentra el certificado firmante en KeyInfo"));
			} else {
				certificate = ExtendedCertificate.of(x509);
				info.setSignerCertificate(certificate);
				if (!ValidationChecks.hasInfo(options, distributedInfo)) {
					boolean valid;
					// With reference checking turned off on the document, only the signature value
					// over canonical SignedInfo is checked, so no reference is dereferenced.
					if (document != null && !document.isCheckReferences()) {
						// Only the signature value over SignedInfo, without dereferencing the references
						SignatureAlgorithm sa = new SignatureAlgorithm(xmlSignature.getSignedInfo().getSignatureMethodElement(), getBaseUri());
						sa.initVerify(x509.getPublicKey());
						sa.update(xmlSignature.getSignedInfo().getCanonicalizedOctetStream());
						valid = sa.verify(xmlSignature.getSignatureValue());
					} else {
						valid = xmlSignature.checkSignatureValue(x509);
					}
					// On failure each reference whose recorded result is false is reported,
					// followed by a general error for this Id.
					if (!valid) {
						SignedInfo si = xmlSignature.getSignedInfo();
						for (int i = 0; i < si.getLength(); i++) {
							if (!si.getVerificationResult(i)) {
								info.addError(new XAdESException(7, "La referencia no es válida: " + si.item(i).getURI()));
							}
						}
						info.addError(new XAdESException(7, "La firma " + id + " no es válida"));
					}
				}
			}
			signingTime = readSigningTime();
			if (signingTime != null) {
				info.setSigningTime(signingTime);
			}

			// Date of the earliest valid SignatureTimeStamp, or null.
			Date timeStampDate = verifyTimeStamps(info);

			RevocationDates dates = new RevocationDates(verificationTime);
			// A stamp date replaces the verification time as the certificate's current date and
			// the start of revocation checks.
			if (timeStampDate != null) {
				dates.setCertCurrentDate(timeStampDate);
				dates.setRevocInitDate(timeStampDate);
			}
			CertificateSearchEngine source = document == null ? null : document.getCertificateSource();
			if (ValidationChecks.isMissingInfo(options, distributedInfo)) {
				info.setDistributed(true);
			} else if (certificate != null && source != null) {
				if (ValidationChecks.hasInfo(options, distributedInfo)) {
					info.setDistributed(true);
				}
				new CertificateValidator(source, info).validateAtDate(certificate, dates, new ArrayList(), signingTime);
			}

			// Counter signatures are verified recursively with the same time and options, typed
			// and attached to this info.
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					SignatureInfo childInfo = children[i].verify(verificationTime, options);
					childInfo.setType("Counter Signature");
					info.addCounterSignatureInfo(childInfo);
				}
			}
		} catch (XAdESException e) {
			info.addError(e);
		} catch (Exception e) {
			info.addError(new XAdESException(7, e));
		}
		return info;
	}

	public SignatureContext getSignatureContext() {
		// New context object on each call wrapping the same library signature.
		return xmlSignature == null ? null : new SignatureContext(xmlSignature);
	}

	// ---------------------------------------------------------------------------------------
	// Árbol de firmas e información

	public String getId() {
		return id;
	}

	public String getSignatureId() {
		return id;
	}

	/** Busca, entre las contrafirmas de esta firma (a cualquier profundidad), la del Id dado. */
	public XmlSignature findById(String signatureId) {
		// Depth-first search over descendants only; this signature's own Id is never compared.
		if (children == null) return null;
		for (int i = 0; i < children.length; i++) {
			if (children[i].getId() != null && children[i].getId().equals(signatureId)) {
				return children[i];
			}
			XmlSignature found = children[i].findById(signatureId);
			if (found != null) return found;
		}
		return null;
	}

	/** Contrafirmas directas de esta firma; null si no tiene. */
	public XmlSignature[] getChildren() {
		return children;
	}

	/** Número de firmas de este árbol (esta y sus contrafirmas). */
	public int count() {
		// Counts this signature plus every counter signature at any depth, e.g. one signature with
		// two counter signatures, one of them countersigned again, gives 4.
		int count = 1;
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				count += children[i].count();
			}
		}
		return count;
	}

	/** Nivel XAdES detectado (3 T, 4 C, 5 X, 6 X-L, 7 A); 0 si no tiene propiedades no firmadas. */
	public int getLevel() {
		return levelListener.getLevel();
	}

	public LevelListener getLevelListener() {
		return levelListener;
	}

	public State getState() {
		return new State(levelListener.hasLevel(7));
	}

	/**
	 * Pairs the element with the flag set through setSignatureFlag.
	 */
	ElementFlag getSignatureNode() {
		return new ElementFlag(getSignatureElement(), signatureFlag);
	}

	public Element getSignatureElement() {
		return xmlSignature.getElement();
	}

	public XMLSignature getXmlSignature() {
		return xmlSignature;
	}

	public void setSignatureText(String signatureText) {
		this.signatureText = signatureText;
	}

	public String getSignatureText() {
		return signatureText;
	}

	public void setSignatureFlag(boolean signatureFlag) {
		this.signatureFlag = signatureFlag;
	}

	public String getName() {
		return name;
	}

	// ---------------------------------------------------------------------------------------
	// Internos

	/** Referencia de una contrafirma al SignatureValue de la firma contrafirmada. */
	private static final class CounterSignedReference {
		/**
		 * Same-document URI "#Id" of the SignatureValue.
		 */
		final String uri;

		CounterSignedReference(String uri) {
			this.uri = uri;
		}
	}

	/** Referencia a un fichero o directorio (firma de directorio). */
	private static final class FileEntry {
		final String path;
		/**
		 * False references an existing regular file by URI; true embeds it in a ds:Object.
		 */
		final boolean includeContent;

		FileEntry(String path, boolean includeContent) {
			this.path = path;
			this.includeContent = includeContent;
		}
	}

	/**
	 * Resolutores del proyecto para las referencias: SignatureValue por xpointer (contrafirmas),
	 * https y, si la configuración trae un flujo, la referencia sin URI.
	 */
	private void registerResolvers() {
		// Resolvers for SignatureValue xpointers and https; when settings hold a stream under the
		// empty name it becomes a further resolver.
		xmlSignature.addResourceResolver(new SignatureValueResolver());
		xmlSignature.addResourceResolver(new HttpResolver());
		InputStream stream = settings == null ? null : settings.getStream("");
		if (stream != null) {
			xmlSignature.addResourceResolver(new InputStreamResolver(stream));
		}
	}

	/**
	 * Grows the array by one, copying, so children keep insertion order.
	 */
	private void appendChild(XmlSignature child) {
		if (children == null) {
			children = new XmlSignature[] { child };
		} else {
			XmlSignature[] tmp = new XmlSignature[children.length + 1];
			System.arraycopy(children, 0, tmp, 0, children.length);
			tmp[children.length] = child;
			children = tmp;
		}
	}

	/**
	 * Takes the first QualifyingProperties that is an element child of a ds:Object, scanning
	 * objects in document order; the outer loop stops once one is found.
	 */
	private void parseQualifyingProperties() throws XAdESException {
		Element signatureElement = getSignatureElement();
		Element child = firstElementChild(signatureElement);
		while (child != null && qualifyingProperties == null) {
			if ("Object".equals(DomUtils.localNameOf(child)) && DSIG_NS.equals(child.getNamespaceURI())) {
				Element qp = firstElementChild(child);
				while (qp != null) {
					if ("QualifyingProperties".equals(DomUtils.localNameOf(qp))) {
						qualifyingProperties = qp;
						break;
					}
					qp = nextElementSibling(qp);
				}
			}
			child = nextElementSibling(child);
		}
		if (qualifyingProperties != null) {
			// The builder is created only when properties exist; without them unsignedProperties
			// stays null until ensureQualifyingProperties.
			unsignedProperties = new UnsignedPropertiesBuilder(qualifyingProperties, this, true);
			NodeVector counters = unsignedProperties.getCounterSignatures();
			if (counters != null) {
				for (int i = 0; i < counters.getLength(); i++) {
					Element counterElement = (Element) counters.item(i);
					// Only the counter signatures directly under this signature's properties
					if (!isOwnCounterSignature(counterElement)) continue;
					// Counter signatures get no distributed info and share document, stamp
					// manager, prefix, settings and flag; this constructor recurses into their own
					// counters.
					XmlSignature counter = new XmlSignature(null, document, counterElement, timeStampManager, prefix, settings,
							noNamespaceFlag);
					counter.parentSignature = this;
					appendChild(counter);
				}
			}
		}
	}

	/**
	 * Walks up to the nearest ancestor ds:Signature and tests that it is this signature's element;
	 * for a counter signature of a counter signature the nearest one is the inner counter, so it
	 * returns false.
	 */
	private boolean isOwnCounterSignature(Element counterSignatureElement) {
		Node n = counterSignatureElement.getParentNode();
		while (n != null) {
			if (n.getNodeType() == Node.ELEMENT_NODE && "Signature".equals(DomUtils.localNameOf(n))
					&& DSIG_NS.equals(n.getNamespaceURI())) {
				return n == getSignatureElement();
			}
			n = n.getParentNode();
		}
		return false;
	}

	/**
	 * Elemento en el que situar la firma según el selector de los parámetros: el elemento dado, o
	 * el primero con ese nombre, o el de ese Id o expresión.
	 */
	private void selectParent(ElementSelector selector) throws XAdESException {
		// Candidates are tried in order: explicit element, first element with the name, the Id,
		// the expression; the first found wins, none found fails with code 6.
		Element root = document.getDocument().getDocumentElement();
		Element parent = selector.getElement();
		if (parent == null && selector.getName() != null && root != null) {
			parent = DomUtils.findElementByName(root, selector.getName());
		}
		if (parent == null && selector.getId() != null && root != null) {
			parent = DomUtils.findElementByXpathOrId(root, selector.getId());
		}
		if (parent == null && selector.getExpression() != null && root != null) {
			parent = DomUtils.findElementByXpathOrId(root, selector.getExpression());
		}
		if (parent == null) {
			throw new XAdESException(6, "No se encuentra el elemento en el que añadir la nueva firma: " + selector);
		}
		// isFirstChild inverts into the append flag.
		setParent(parent, !selector.isFirstChild());
	}

	/** Sitúa el elemento ds:Signature en el documento, si aún no lo está. */
	private void placeSignature() throws XAdESException {
		Element signatureElement = getSignatureElement();
		// An element already in the tree (read signature, or counter signature already placed)
		// stays where it is.
		if (signatureElement.getParentNode() != null) return;
		Document d = document.getDocument();
		if (parentElement != null) {
			// Inserts as first child, falling back to append when the parent is empty; without a
			// parent it goes under the root element, or becomes the document root when there is
			// none.
			if (appendToParent || parentElement.getFirstChild() == null) {
				parentElement.appendChild(signatureElement);
			} else {
				parentElement.insertBefore(signatureElement, parentElement.getFirstChild());
			}
		} else if (d.getDocumentElement() != null) {
			d.getDocumentElement().appendChild(signatureElement);
		} else {
			d.appendChild(signatureElement);
		}
	}

	private void addReferences(DigestAlgorithm digest, SignatureParameters parameters) throws Exception {
		Document d = document.getDocument();
		String digestUri = digest.getUri();
		int n = 0;
		for (Iterator it = references.iterator(); it.hasNext();) {
			Object o = it.next();
			n++;
			// Ids are given to every reference when requested, or when DataObjectFormat or
			// CommitmentTypeIndication entries will point at them: the third reference of
			// signature S1 gets S1-Ref- followed by the padded index of 3.
			boolean withId = parameters.isIncludeReferenceIds() || parameters.getReferences() != null || parameters.getDataObjects() != null;
			String refId = withId ? id + "-Ref-" + XmlSignatureValidator.toPaddedIndex(n) : null;
			// Only XmlReference Ids are remembered, the first time each object is seen, so
			// buildQualifyingProperties can find them by object.
			if (refId != null && o instanceof XmlReference && !referenceIds.containsKey(o)) {
				referenceIds.put(o, refId);
			}
			if (o instanceof CounterSignedReference) {
				xmlSignature.addDocument(((CounterSignedReference) o).uri, null, digestUri, refId, COUNTERSIGNED_TYPE);
				continue;
			}
			if (o instanceof FileEntry) {
				addFileEntry((FileEntry) o, digestUri, refId);
				continue;
			}
			XmlReference ref = (XmlReference) o;
			Transforms transforms = new Transforms(d);
			String uri = ref.getUri() == null ? "" : ref.getUri();
			switch (ref.getType()) {
			// Whole document with the signature itself removed.
			case XmlReference.DEFAULT:
				transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
				break;
			case XmlReference.DOCUMENT:
				// An empty URI means this document, with the signature removed; any other URI is
				// digested without transforms.
				if (uri.length() == 0) {
					transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
				} else {
					transforms = null;
				}
				break;
			case XmlReference.SAME_DOCUMENT: {
				// The URI must be "#Id": the first character is dropped before lookup, and the
				// target is registered with IdResolver; the enveloped transform is added only when
				// isAncestor holds for the target and the signature element.
				Element target = DomUtils.findElementById(d.getDocumentElement(), uri.substring(1));
				if (target == null) {
					throw new XAdESException(11, "No se encuentra el elemento referenciado: " + uri);
				}
				IdResolver.registerElementById(target, uri.substring(1));
				if (XmlDocumentUtil.isAncestor(target, getSignatureElement())) {
					transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
				}
				break;
			}
			case XmlReference.XPATH: {
				// XPath filter with the ds prefix bound, then the enveloped transform, over the
				// whole document (URI forced empty).
				XPathContainer xpath = new XPathContainer(d);
				xpath.setXPathNamespaceContext("ds", DSIG_NS);
				xpath.setXPath(ref.getFilter());
				transforms.addTransform(Transforms.TRANSFORM_XPATH, xpath.getElementPlusReturns());
				transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
				uri = "";
				break;
			}
			case XmlReference.XPATH2_FILTER: {
				String expr = ref.getFilter();
				XPath2FilterContainer filter;
				if (expr.startsWith("subtract:")) {
					filter = XPath2FilterContainer.newInstanceSubtract(d, expr.substring("subtract:".length()));
				} else if (expr.startsWith("union:")) {
					filter = XPath2FilterContainer.newInstanceUnion(d, expr.substring("union:".length()));
				} else {
					if (expr.startsWith("intersect:")) expr = expr.substring("intersect:".length());
					filter = XPath2FilterContainer.newInstanceIntersect(d, expr);
				}
				filter.setXPathNamespaceContext("dsig-xpath", Transforms.TRANSFORM_XPATH2FILTER);
				transforms.addTransform(Transforms.TRANSFORM_XPATH2FILTER, filter.getElementPlusReturns());
				transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
				uri = "";
				break;
			}
			case XmlReference.EXTERNAL:
				// External resource digested as is, URI unchanged.
				transforms = null;
				break;
			case XmlReference.FILE:
				// Path turned into an absolute file URI.
				uri = new File(uri).toURI().toString();
				transforms = null;
				break;
			case XmlReference.RELATIVE_FILE:
				// Path resolved against directory when set.
				uri = (directory == null ? new File(uri) : new File(directory, uri)).toURI().toString();
				transforms = null;
				break;
			case XmlReference.DATA: {
				// A deep copy of the element found by URI (or of the root element when URI is
				// empty) goes into a new ds:Object inside the signature, and the reference points
				// at that object; a filter becomes an XPath transform.
				Element source = null;
				if (uri.length() > 0) {
					source = DomUtils.findElementByXpathOrId(d.getDocumentElement(), uri);
					if (source == null) {
						throw new XAdESException(11, "No se encuentra el elemento referenciado: " + uri);
					}
				} else {
					source = d.getDocumentElement();
				}
				// Object Id from the reference, else id-Object- with the next value of the shared
				// counter.
				String objectId = ref.getId() != null ? ref.getId() : id + "-Object-" + XmlSignatureValidator.toPaddedIndex(++objectCount);
				ObjectContainer object = new ObjectContainer(d);
				object.setId(objectId);
				object.getElement().appendChild(source.cloneNode(true));
				xmlSignature.appendObject(object);
				IdResolver.registerElementById(object.getElement(), objectId);
				uri = "#" + objectId;
				if (ref.getFilter() != null) {
					XPathContainer xpath = new XPathContainer(d);
					xpath.setXPathNamespaceContext("ds", DSIG_NS);
					xpath.setXPath(ref.getFilter());
					transforms.addTransform(Transforms.TRANSFORM_XPATH, xpath.getElementPlusReturns());
				}
				break;
			}
			default:
				throw new XAdESException(11, "Tipo de referencia no soportado: " + ref.getType());
			}
			// Extra transforms given as URI strings are appended after the type's own; other
			// entries are ignored.
			List extra = ref.getTransforms();
			for (int t = 0; t < extra.size(); t++) {
				Object tr = extra.get(t);
				if (tr instanceof String) {
					if (transforms == null) transforms = new Transforms(d);
					transforms.addTransform((String) tr);
				}
			}
			// An empty list is dropped so the reference has no Transforms element.
			if (transforms != null && transforms.getLength() == 0) transforms = null;
			xmlSignature.addDocument(uri, transforms, digestUri, refId, null);
		}
	}

	private void addFileEntry(FileEntry entry, String digestUri, String refId) throws Exception {
		Document d = document.getDocument();
		File file = new File(entry.path);
		// Relative paths resolve against directory when it is set.
		if (!file.isAbsolute() && directory != null) {
			file = new File(directory, entry.path);
		}
		// Without includeContent an existing regular file is referenced by its file URI; any path
		// that is not a regular file, including a missing one, is recorded below by name as a
		// directory entry.
		if (!entry.includeContent && file.isFile()) {
			xmlSignature.addDocument(file.toURI().toString(), null, digestUri, refId, null);
			return;
		}
		// Contenido (base64) del fichero, o nombre del directorio, en un ds:Object de la firma
		String objectId = id + "-Object-" + XmlSignatureValidator.toPaddedIndex(++objectCount);
		ObjectContainer object = new ObjectContainer(d);
		object.setId(objectId);
		object.getElement().setAttributeNS(null, "Description", entry.path);
		if (file.isFile()) {
			object.setEncoding(Constants.SignatureSpecNS + "base64");
			// The whole file is read into memory, then written as one base64 text node.
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int r;
				while ((r = in.read(b)) > 0) buf.write(b, 0, r);
				object.getElement().appendChild(d.createTextNode(Base64.encode(buf.toByteArray())));
			} finally {
				in.close();
			}
		} else {
			object.setMimeType("application/x-directory");
			object.getElement().appendChild(d.createTextNode(entry.path));
		}
		xmlSignature.appendObject(object);
		IdResolver.registerElementById(object.getElement(), objectId);
		xmlSignature.addDocument("#" + objectId, null, digestUri, refId, null);
	}

	/** Crea (si no existen) el ds:Object con las QualifyingProperties y su constructor de propiedades no firmadas. */
	private void ensureQualifyingProperties(SignatureParameters parameters) throws XAdESException {
		if (qualifyingProperties == null) {
			// Namespace from the parameters, 1.3.2 by default.
			String ns = parameters == null || parameters.getNamespace() == null ? XADES_V132_NS : parameters.getNamespace();
			// Only a signed signature gets new properties here: a Target to its Id and no
			// SignedProperties. An unsigned one without them fails with code 4.
			if (signed) {
				// Una firma ya firmada solo admite propiedades no firmadas: QualifyingProperties sin SignedProperties
				Document d = getSignatureElement().getOwnerDocument();
				try {
					ObjectContainer object = new ObjectContainer(d);
					qualifyingProperties = XmlSignatureValidator.createElementWithNamespaceDecl(d, ns, XADES_PREFIX,
							"QualifyingProperties", false, true);
					qualifyingProperties.setAttributeNS(null, "Target", "#" + id);
					object.getElement().appendChild(qualifyingProperties);
					xmlSignature.appendObject(object);
				} catch (XMLSecurityException e) {
					throw new XAdESException(4, e);
				}
			} else {
				throw new XAdESException(4, "La firma no contiene QualifyingProperties");
			}
		}
		if (unsignedProperties == null) {
			// Builder created when missing, e.g. after reading a signature with no properties.
			unsignedProperties = new UnsignedPropertiesBuilder(qualifyingProperties, this, true);
		}
	}

	private void buildQualifyingProperties(ExtendedCertificate certificate, DigestAlgorithm digest, SignatureParameters p)
			throws Exception {
		Document d = document.getDocument();
		// Default namespace here is 1.2.2, unlike the 1.3.2 default of ensureQualifyingProperties.
		String ns = p.getNamespace() == null ? XADES_V122_NS : p.getNamespace();
		ObjectContainer object = new ObjectContainer(d);
		qualifyingProperties = XmlSignatureValidator.createElementWithNamespaceDecl(d, ns, XADES_PREFIX, "QualifyingProperties",
				false, true);
		qualifyingProperties.setAttributeNS(null, "Target", "#" + id);
		object.getElement().appendChild(qualifyingProperties);

		// SignedProperties Id from the parameters, else id-SignedProperties; the final reference
		// points at it.
		String signedPropertiesId = p.getSignedPropertiesId() != null ? p.getSignedPropertiesId() : id + "-SignedProperties";
		Element signedProperties = xadesElement(d, ns, "SignedProperties");
		signedProperties.setAttributeNS(null, "Id", signedPropertiesId);
		qualifyingProperties.appendChild(signedProperties);
		Element ssp = xadesElement(d, ns, "SignedSignatureProperties");
		signedProperties.appendChild(ssp);

		if (p.hasSigningTime()) {
			ssp.appendChild(textElement(xadesElement(d, ns, "SigningTime"), p.getSigningTime()));
		}
		// Signing certificate: digest of the encoded certificate with the signature's digest,
		// issuer name formatted by DistinguishedName and the serial number in decimal.
		if (p.isIncludeSigningCertificate()) {
			Element signingCertificate = xadesElement(d, ns, "SigningCertificate");
			Element cert = xadesElement(d, ns, "Cert");
			Element certDigest = xadesElement(d, ns, "CertDigest");
			Element digestMethod = dsElement(d, "DigestMethod");
			digestMethod.setAttributeNS(null, "Algorithm", digest.getUri());
			certDigest.appendChild(digestMethod);
			byte[] certHash = CryptoUtils.digestStreamByName(new ByteArrayInputStream(certificate.getEncoded()), digest.getName());
			certDigest.appendChild(textElement(dsElement(d, "DigestValue"), Base64.encode(certHash)));
			cert.appendChild(certDigest);
			Element issuerSerial = xadesElement(d, ns, "IssuerSerial");
			issuerSerial.appendChild(textElement(dsElement(d, "X509IssuerName"),
					new DistinguishedName(certificate.getIssuerEncoded()).format(true)));
			issuerSerial.appendChild(textElement(dsElement(d, "X509SerialNumber"), certificate.getSerialNumber().toString()));
			cert.appendChild(issuerSerial);
			signingCertificate.appendChild(cert);
			ssp.appendChild(signingCertificate);
		}
		appendPolicy(d, ns, ssp, p);
		// Claimed roles from, in order, the role list, a single signer role, or the signer info's
		// claimed role; the first non-empty one wins.
		String[] roles = p.getClaimedRoles();
		if ((roles == null || roles.length == 0) && p.getSignerRole() != null) {
			roles = new String[] { p.getSignerRole() };
		}
		if ((roles == null || roles.length == 0) && p.getSignerInfo() != null && p.getSignerInfo().getClaimedRole() != null) {
			roles = new String[] { p.getSignerInfo().getClaimedRole() };
		}
		AttributeCertificate2[] certifiedRoles = p.getCertificates();
		boolean hasCertifiedRoles = certifiedRoles != null && certifiedRoles.length > 0;
		// SignerRole is written only when there is at least one claimed or certified role.
		if ((roles != null && roles.length > 0) || hasCertifiedRoles) {
			Element signerRole = xadesElement(d, ns, "SignerRole");
			if (roles != null && roles.length > 0) {
				Element claimedRoles = xadesElement(d, ns, "ClaimedRoles");
				for (int i = 0; i < roles.length; i++) {
					claimedRoles.appendChild(textElement(xadesElement(d, ns, "ClaimedRole"), roles[i]));
				}
				signerRole.appendChild(claimedRoles);
			}
			if (hasCertifiedRoles) {
				// Attribute certificates of the signer, encapsulated in base64
				Element certified = xadesElement(d, ns, "CertifiedRoles");
				for (int i = 0; i < certifiedRoles.length; i++) {
					certified.appendChild(textElement(xadesElement(d, ns, "CertifiedRole"), Base64.encode(certifiedRoles[i].getEncoded())));
				}
				signerRole.appendChild(certified);
			}
			ssp.appendChild(signerRole);
		}
		Element sdop = xadesElement(d, ns, "SignedDataObjectProperties");
		ReferenceInfo[] infos = p.getReferences();
		// Each ReferenceInfo yields a DataObjectFormat when an Id is found: first the Id given to
		// its XmlReference in addReferences, then its own Id; entries with neither are skipped.
		for (int i = 0; infos != null && i < infos.length; i++) {
			// Formato de cada objeto firmado (DataObjectFormat)
			String refId = referenceIdOf(infos[i].getTransformInfo());
			if (refId == null) refId = infos[i].getId();
			if (refId == null) continue;
			Element dof = xadesElement(d, ns, "DataObjectFormat");
			dof.setAttributeNS(null, "ObjectReference", "#" + refId);
			PolicyIdentifier oi = infos[i].getSignedInfo();
			if (oi != null && oi.getName() != null) {
				dof.appendChild(textElement(xadesElement(d, ns, "Description"), oi.getName()));
			}
			if (oi != null && oi.getIdentifier() != null) {
				Element objectIdentifier = xadesElement(d, ns, "ObjectIdentifier");
				objectIdentifier.appendChild(textElement(xadesElement(d, ns, "Identifier"), oi.getIdentifier()));
				dof.appendChild(objectIdentifier);
			}
			if (infos[i].getType() != null) {
				dof.appendChild(textElement(xadesElement(d, ns, "MimeType"), infos[i].getType()));
			}
			if (infos[i].getUri() != null) {
				dof.appendChild(textElement(xadesElement(d, ns, "Encoding"), infos[i].getUri()));
			}
			sdop.appendChild(dof);
		}
		ReferenceSet[] sets = p.getDataObjects();
		// Each set with an identifier yields a CommitmentTypeIndication with an ObjectReference
		// for every member that got an Id; when none did it commits to AllSignedDataObjects.
		for (int i = 0; sets != null && i < sets.length; i++) {
			// Compromiso sobre un conjunto de referencias (CommitmentTypeIndication)
			if (sets[i].getSignedInfo() == null || sets[i].getSignedInfo().getIdentifier() == null) continue;
			Element cti = xadesElement(d, ns, "CommitmentTypeIndication");
			Element ctId = xadesElement(d, ns, "CommitmentTypeId");
			ctId.appendChild(textElement(xadesElement(d, ns, "Identifier"), sets[i].getSignedInfo().getIdentifier()));
			if (sets[i].getSignedInfo().getName() != null) {
				ctId.appendChild(textElement(xadesElement(d, ns, "Description"), sets[i].getSignedInfo().getName()));
			}
			cti.appendChild(ctId);
			XmlReference[] refs = sets[i].getReferences();
			boolean any = false;
			for (int r = 0; refs != null && r < refs.length; r++) {
				String refId = referenceIdOf(refs[r]);
				if (refId != null) {
					cti.appendChild(textElement(xadesElement(d, ns, "ObjectReference"), "#" + refId));
					any = true;
				}
			}
			if (!any) {
				cti.appendChild(xadesElement(d, ns, "AllSignedDataObjects"));
			}
			sdop.appendChild(cti);
		}
		// A global commitment type always covers all signed data objects.
		if (p.getCommitmentTypeId() != null) {
			Element cti = xadesElement(d, ns, "CommitmentTypeIndication");
			Element ctId = xadesElement(d, ns, "CommitmentTypeId");
			ctId.appendChild(textElement(xadesElement(d, ns, "Identifier"), p.getCommitmentTypeId()));
			cti.appendChild(ctId);
			cti.appendChild(xadesElement(d, ns, "AllSignedDataObjects"));
			sdop.appendChild(cti);
		}
		// SignedDataObjectProperties is omitted when no child was written.
		if (sdop.getFirstChild() != null) {
			signedProperties.appendChild(sdop);
		}

		// The object is appended and SignedProperties registered before its reference is added, so
		// the digest can resolve "#" plus the Id; this reference comes after all those of
		// addReferences.
		xmlSignature.appendObject(object);
		IdResolver.registerElementById(signedProperties, signedPropertiesId);
		Transforms transforms = null;
		xmlSignature.addDocument("#" + signedPropertiesId, transforms, digest.getUri(), null, SIGNED_PROPERTIES_TYPE);
	}

	private void appendPolicy(Document d, String ns, Element ssp, SignatureParameters p) throws Exception {
		SignaturePolicy policy = p.getPolicyInfo();
		String policyId = null;
		String policyDescription = null;
		String policyUri = null;
		String policyDigest = null;
		String policyDigestUri = null;
		// An implied policy leaves the explicit identifier fields empty.
		if (policy != null && !policy.isImplied()) {
			PolicyIdentifier identifier = policy.getIdentifier();
			if (identifier != null) {
				policyId = identifier.getIdentifier();
				policyDescription = identifier.getName();
				policyUri = identifier.getUri();
				// The digests of the identifier name the algorithm of the policy hash
				if (identifier.getDigests() != null && identifier.getDigests().length > 0) {
					// Only the first digest URI of the identifier is used.
					policyDigestUri = identifier.getDigests()[0];
				}
			}
			if (policy.getUri() != null) policyUri = policy.getUri();
			policyDigest = policy.getDigestValue();
		}
		// Identifier fallbacks: the policy object, the parameters' policy Id, then the commitment
		// given to the constructor.
		if (policyId == null) policyId = p.getSignaturePolicyId();
		if (policyId == null) policyId = signaturePolicy;
		// With no identifier, SignaturePolicyImplied is written under 1.2.2 or for an implied
		// policy; otherwise no policy element at all.
		if (policyId == null) {
			// XAdES 1.2.2 exige SignaturePolicyIdentifier
			if (XADES_V122_NS.equals(ns) || (policy != null && policy.isImplied())) {
				Element spi = xadesElement(d, ns, "SignaturePolicyIdentifier");
				spi.appendChild(xadesElement(d, ns, "SignaturePolicyImplied"));
				ssp.appendChild(spi);
			}
			return;
		}
		Element spi = xadesElement(d, ns, "SignaturePolicyIdentifier");
		Element spid = xadesElement(d, ns, "SignaturePolicyId");
		Element sigPolicyId = xadesElement(d, ns, "SigPolicyId");
		sigPolicyId.appendChild(textElement(xadesElement(d, ns, "Identifier"), policyId));
		if (policyDescription != null) {
			sigPolicyId.appendChild(textElement(xadesElement(d, ns, "Description"), policyDescription));
		}
		spid.appendChild(sigPolicyId);
		Element hash = xadesElement(d, ns, "SigPolicyHash");
		Element digestMethod = dsElement(d, "DigestMethod");
		// Digest method falls back to this signature's digest, then SHA-1.
		if (policyDigestUri == null) {
			policyDigestUri = (digestAlgorithm != null ? digestAlgorithm : DigestAlgorithm.SHA1).getUri();
		}
		digestMethod.setAttributeNS(null, "Algorithm", policyDigestUri);
		hash.appendChild(digestMethod);
		// The digest value is the policy's text as given, empty when null.
		hash.appendChild(textElement(dsElement(d, "DigestValue"), policyDigest == null ? "" : policyDigest));
		spid.appendChild(hash);
		// SPURI qualifier only when a policy URI is known.
		if (policyUri != null) {
			Element qualifiers = xadesElement(d, ns, "SigPolicyQualifiers");
			Element qualifier = xadesElement(d, ns, "SigPolicyQualifier");
			qualifier.appendChild(textElement(xadesElement(d, ns, "SPURI"), policyUri));
			qualifiers.appendChild(qualifier);
			spid.appendChild(qualifiers);
		}
		spi.appendChild(spid);
		ssp.appendChild(spi);
	}

	/** Calcula los resúmenes de las referencias y firma SignedInfo canonicalizado con la credencial. */
	private void signWith(Credential credential, Key key) throws Exception {
		SignedInfo si = xmlSignature.getSignedInfo();
		// With a key, the library computes digests and signs by itself.
		if (key != null) {
			xmlSignature.sign(key);
			return;
		}
		// Digests must be filled in before canonicalizing, since each DigestValue is part of
		// SignedInfo.
		si.generateDigestValues();
		byte[] c14n = si.getCanonicalizedOctetStream();
		// The credential signs the canonical octets with the signature algorithm's digest; the
		// base64 value then replaces any previous text of SignatureValue.
		byte[] value = credential.signStream(new ByteArrayInputStream(c14n), signatureAlgorithm.getDigest());
		Element signatureValue = getSignatureValueElement();
		while (signatureValue.getFirstChild() != null) {
			signatureValue.removeChild(signatureValue.getFirstChild());
		}
		signatureValue.appendChild(signatureValue.getOwnerDocument().createTextNode(Base64.encode(value)));
	}

	private void signWithKey(X509Certificate certificate, Key key, SignatureParameters parameters) throws Exception {
		// Same steps as sign without a credential: no parent selection, no extra KeyInfo content
		// and no self-check; digest from this object or the algorithm.
		DigestAlgorithm digest = digestAlgorithm != null ? digestAlgorithm : signatureAlgorithm.getDigest();
		placeSignature();
		addReferences(digest, parameters);
		xmlSignature.addKeyInfo(certificate);
		if (parameters.isIncludeSigningTime()) {
			buildQualifyingProperties(ExtendedCertificate.of(certificate), digest, parameters);
		}
		signWith(null, key);
		afterSigning();
	}

	private void afterSigning() throws XAdESException {
		// Rebuilds the builder so it sees the properties built during signing.
		signed = true;
		if (qualifyingProperties != null) {
			unsignedProperties = new UnsignedPropertiesBuilder(qualifyingProperties, this, true);
		}
	}

	private String referenceIdOf(XmlReference reference) {
		// Id assigned in addReferences, or null for null or unnumbered references.
		return reference == null ? null : (String) referenceIds.get(reference);
	}

	private Element getSignatureValueElement() throws XAdESException {
		// First ds SignatureValue among the signature's children; missing fails with code 5.
		Element value = XMLUtils.selectDsNode(getSignatureElement().getFirstChild(), Constants._TAG_SIGNATUREVALUE, 0);
		if (value == null) {
			throw new XAdESException(5, "No se encuentra SignatureValue en la firma");
		}
		return value;
	}

	/**
	 * Same Id rule as the counter-signing path: existing Id kept, else id-SignatureValue,
	 * registered in both cases.
	 */
	private String ensureSignatureValueId() throws XAdESException {
		Element value = getSignatureValueElement();
		String valueId = value.getAttribute("Id");
		if (valueId == null || valueId.length() == 0) {
			valueId = id + "-SignatureValue";
			value.setAttributeNS(null, "Id", valueId);
		}
		IdResolver.registerElementById(value, valueId);
		return valueId;
	}

	private String requestTimeStamp(byte[] content) throws XAdESException, ConnectionException {
		// Fails with code 5 without a manager; stamp, crypto and encoding errors become code 5,
		// while ConnectionException passes through.
		if (timeStampManager == null) {
			throw new XAdESException(5, "No se ha indicado servidor de sellos de tiempo para sellar la firma " + id);
		}
		try {
			TimeStampResponse response = timeStampManager.requestFromStream(new ByteArrayInputStream(content));
			return StringEncoding.getString(DomUtils.base64Encode(response.getTokenBytes()));
		} catch (TimeStampException e) {
			throw new XAdESException(5, e);
		} catch (CryptoException e) {
			throw new XAdESException(5, e);
		} catch (EncodingException e) {
			throw new XAdESException(5, e);
		}
	}

	/**
	 * Verifica los sellos de tiempo de la firma y devuelve la fecha del primero válido (null si no hay).
	 */
	private Date verifyTimeStamps(SignatureInfo info) {
		// Kinds are checked in order; each token's imprint is compared with the digest recomputed
		// using the token's own hash algorithm. Only valid SignatureTimeStamps feed the result,
		// the earliest among them: valid stamps at t1 and an earlier t0 return t0. An invalid
		// stamp is recorded as an error and the loop goes on.
		Date first = null;
		if (unsignedProperties == null) return null;
		String[] kinds = { "SignatureTimeStamp", "SigAndRefsTimeStamp", "ArchiveTimeStamp" };
		for (int k = 0; k < kinds.length; k++) {
			NodeVector nodes = k == 0 ? unsignedProperties.getSignatureTimeStamps()
					: k == 1 ? unsignedProperties.getSigAndRefsTimeStamps() : unsignedProperties.getArchiveTimeStamps();
			if (nodes == null || nodes.getLength() == 0) continue;
			SignatureTimeStampTokens tokens = new SignatureTimeStampTokens(this, nodes, getSignatureElement());
			for (int i = 0; i < tokens.size(); i++) {
				try {
					// Only the first token of each entry is verified.
					TimeStampVerifier2 token = tokens.getTokens(i)[0];
					byte[] digest = tokens.getDigest(i, token.getHashAlgorithmName());
					token.verifyIntegrity(digest);
					info.addTimeStamp(token, kinds[k], token.getTimeStampDate(), DomUtils.base64Encode(token.getEncoded()));
					if (k == 0 && (first == null || token.getTimeStampDate().before(first))) {
						first = token.getTimeStampDate();
					}
				} catch (Exception e) {
					info.addError(new XAdESException(5, "Sello de tiempo no válido (" + kinds[k] + "): " + e.getMessage(), e));
				}
			}
		}
		return first;
	}

	private Date readSigningTime() {
		// First SigningTime anywhere under QualifyingProperties; an unparseable value is logged
		// and treated as absent.
		if (qualifyingProperties == null) return null;
		Element signingTime = DomUtils.findElementByName(qualifyingProperties, "SigningTime");
		if (signingTime == null) return null;
		try {
			return XmlSignatureValidator.parseDate(XMLUtils.getFullTextChildrenFromElement(signingTime).trim());
		} catch (Exception e) {
			log.warn("Fecha de firma no válida en la firma " + id + ": " + e.getMessage());
			return null;
		}
	}

	private Element resolveInclude(Element include, String uri) {
		if (uri.startsWith("#xpointer(") && uri.endsWith(")")) {
			String xpointer;
			try {
				xpointer = ByteUtils.decodeString(uri.substring("#xpointer(".length(), uri.length() - 1));
			} catch (EncodingException e) {
				xpointer = "";
			}
			if (xpointer.startsWith("../../../../../../") && LevelListener.signatureRoot != null) {
				xpointer = xpointer.replaceFirst("../../../../../../", "./");
				return DomUtils.findElementByXpathOrId(LevelListener.signatureRoot.getElement(), "#xpointer(" + xpointer + ")");
			}
			return DomUtils.findElementByXpathOrId(include, uri);
		}
		return DomUtils.findElementByXpathOrId(include.getOwnerDocument().getDocumentElement(), uri);
	}

	/**
	 * Matched by element identity against this signature's references; a Reference of another
	 * signature fails with code 5.
	 */
	private byte[] referencedData(Element referenceElement) throws XAdESException {
		try {
			SignedInfo si = xmlSignature.getSignedInfo();
			for (int i = 0; i < si.getLength(); i++) {
				Reference ref = si.item(i);
				if (ref.getElement() == referenceElement) {
					return ref.getContentsAfterTransformation().getBytes();
				}
			}
		} catch (Exception e) {
			throw new XAdESException(5, "No se puede obtener el contenido de la referencia", e);
		}
		throw new XAdESException(5, "La referencia incluida no pertenece a la firma " + id);
	}

	private static byte[] canonicalize(Element element, String c14nMethod) throws XAdESException {
		// A null or empty method falls back to inclusive C14N.
		return XmlSignatureValidator.canonicalizeElement(element, c14nMethod == null || c14nMethod.length() == 0 ? C14N : c14nMethod);
	}

	private static void write(ByteArrayOutputStream out, byte[] data) {
		// Null data writes nothing.
		if (data != null) out.write(data, 0, data.length);
	}

	/**
	 * Depth-first over element children; empty Id attributes are not registered.
	 */
	private void registerIds(Element root) {
		if (root.hasAttributeNS(null, "Id") && root.getAttributeNS(null, "Id").length() > 0) {
			IdResolver.registerElementById(root, root.getAttributeNS(null, "Id"));
		}
		for (Element c = firstElementChild(root); c != null; c = nextElementSibling(c)) {
			registerIds(c);
		}
	}

	private Element xadesElement(Document d, String ns, String tag) {
		return XmlSignatureValidator.createElementWithNamespaceDecl(d, ns, XADES_PREFIX, tag, false, false);
	}

	/**
	 * Uses this signature's prefix, so new ds elements match the existing ones; unprefixed when
	 * empty.
	 */
	private Element dsElement(Document d, String tag) {
		return d.createElementNS(DSIG_NS, prefix == null || prefix.length() == 0 ? tag : prefix + ":" + tag);
	}

	private static Element textElement(Element element, String text) {
		// Null text becomes an empty text node.
		element.appendChild(element.getOwnerDocument().createTextNode(text == null ? "" : text));
		return element;
	}

	/**
	 * Skips text, comments and other non-element nodes; null when no element child exists.
	 */
	private static Element firstElementChild(Node node) {
		Node n = node.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	/**
	 * Same skipping over following siblings; null after the last element.
	 */
	private static Element nextElementSibling(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}
}
