package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.model.jaxme.info.ReferenceType;
import com.sydenor.dsp.module.motor.asn1.x509.DistinguishedName;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.VerificationInfoHandler;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.io.ByteArrayInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.ReferenceNotInitializedException;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.transforms.InvalidTransformException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilidades para la comprobación de firmas XML.
 */
public class XmlSignatureValidator {
	private static final Log log = LogFactory.getLog();
	/**
	 * Maps upper-case JCA signature algorithm names to XML-DSig SignatureMethod URIs. Both the
	 * "WITHRSA" and "WITHRSAENCRYPTION" spellings map to the same URI. Lookup is an exact,
	 * case-sensitive key match, so "sha256WithRSA" finds nothing.
	 */
	private static Hashtable digestAlgorithmUris = new Hashtable();
	static {
		digestAlgorithmUris.put("SHA1WITHDSA",
				"http://www.w3.org/2000/09/xmldsig#dsa-sha1");
		digestAlgorithmUris.put("DSAWITHSHA1",
				"http://www.w3.org/2000/09/xmldsig#dsa-sha1");
		digestAlgorithmUris.put("SHA1WITHRSAENCRYPTION",
				"http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		digestAlgorithmUris.put("SHA1WITHRSA",
				"http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		digestAlgorithmUris.put("SHA256WITHRSAENCRYPTION",
				"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
		digestAlgorithmUris.put("SHA256WITHRSA",
				"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
		digestAlgorithmUris.put("SHA384WITHRSAENCRYPTION",
				"http://www.w3.org/2001/04/xmldsig-more#rsa-sha384");
		digestAlgorithmUris.put("SHA384WITHRSA",
				"http://www.w3.org/2001/04/xmldsig-more#rsa-sha384");
		digestAlgorithmUris.put("SHA512WITHRSAENCRYPTION",
				"http://www.w3.org/2001/04/xmldsig-more#rsa-sha512");
		digestAlgorithmUris.put("SHA512WITHRSA",
				"http://www.w3.org/2001/04/xmldsig-more#rsa-sha512");
	}
	
	public static final String C14N_OMIT_COMMENTS = "C14N_OMIT_COMMENTS";
	public static final String C14N_WITH_COMMENTS = "C14N_WITH_COMMENTS";
	public static final String C14N_EXCL_OMIT_COMMENTS = "C14N_EXCL_OMIT_COMMENTS";
	public static final String C14N_EXCL_WITH_COMMENTS = "C14N_EXCL_WITH_COMMENTS";
	public static final String ENVELOPED_SIGNATURE = "ENVELOPED_SIGNATURE";
	public static final String TRANSFORM_XPATH = "TRANSFORM_XPATH";
	private static Hashtable c14nUris = null;

	static {
		// The keys are the public constants declared above. getC14nUris hands out this same table,
		// so any change a caller makes to it is seen everywhere.
		c14nUris = new Hashtable();
		c14nUris.put(C14N_OMIT_COMMENTS,
				"http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
		c14nUris.put(C14N_WITH_COMMENTS,
				"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");
		c14nUris.put(C14N_EXCL_OMIT_COMMENTS,
				"http://www.w3.org/2001/10/xml-exc-c14n#");
		c14nUris.put(C14N_EXCL_WITH_COMMENTS,
				"http://www.w3.org/2001/10/xml-exc-c14n#WithComments");
		c14nUris.put(ENVELOPED_SIGNATURE,
				"http://www.w3.org/2000/09/xmldsig#enveloped-signature");
		c14nUris.put(TRANSFORM_XPATH,
				"http://www.w3.org/TR/1999/REC-xpath-19991116");
	}
	
	/**
	 * Obtiene la URI del algoritmo de firma a partir de su nombre.
	 * @param algorithmName
	 * @return URI del algoritmo o null si no se conoce
	 */
	public static String getDigestAlgorithmUri(String algorithmName) {
		// Returns null for any name that is not one of the keys above. Despite the method name,
		// the values are signature-method URIs, not digest URIs.
		return (String) digestAlgorithmUris.get(algorithmName);
	}

	/**
	 * Obtiene el prefijo de namespace.
	 * 
	 * @param prefix
	 *            prefijo
	 * @return prefijo namespace
	 */
	private static String withNamespacePrefix(String prefix) {
		if (null == prefix) {
			return "";
		}
		// A non-empty prefix gets a colon appended: "ds" gives "ds:". Both null and "" give "",
		// which produces an unprefixed qualified name.
		return prefix + (prefix.length() == 0 ? "" : ":");
	}

	/**
	 * Calcula el código XML canónico a partir de un elemento que tiene id. Para
	 * ello, busca el elemento con el id proporcionado y lo canonicaliza con la
	 * transformación indicada.
	 * 
	 * @param document
	 *            documento
	 * @param id
	 *            identificador
	 * @param transform
	 *            transformación
	 * @return Array de bytes conteniendo el contenido canónico de los elementos
	 * @throws XAdESException
	 *             si error.
	 */
	public static byte[] canonicalizeReferencedElement(Element document, String id, String transform) throws XAdESException {
		try {
			byte[] result = null;
			// The element must be findable by this id; otherwise the call fails with code 5.
			Element e = DomUtils.findElementById(document, id);
			if (null == e) {
				throw new XAdESException(5, "No se encuentra elemento con Id: " + id);
			}

			// A null transform returns null instead of bytes. Only inclusive C14N without comments
			// is accepted; any other URI becomes a code 9 failure.
			if (null != transform) {
				if ("http://www.w3.org/TR/2001/REC-xml-c14n-20010315".equals(transform)) {
					result = canonicalizeElement(
							e,
							"http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
				} else {
					throw new InvalidTransformException("Unrecognized transform: " + transform);
				}
			}

			return result;

		} catch (InvalidTransformException e) {
			throw new XAdESException(9, e);
		}
	}

	/**
	 * Formatea una fecha en formato xml.
	 * 
	 * @param d
	 *            Fecha
	 * @return fecha formateada
	 */
	public static String formatDate(java.util.Date d) {
		return CommonUtils.getDateString(d);
	}

	/**
	 * Parsea una fecha desde el formato xml.
	 * 
	 * @param dateStr
	 *            Cadena de fecha en xml
	 * @return Fecha parseada
	 * @throws ParseException
	 *             si error.
	 */
	public static java.util.Date parseDate(String dateStr) throws ParseException {

		try {
			return CommonUtils.getDate(dateStr);
		} catch (ParseException pe) {
			try {
				log.debug("Intentamos parsear fecha según formato antiguo.");
				// The fallback pattern accepts a one-digit hour and a literal Z followed by a
				// numeric zone, for example "2010-03-05T9:07:01Z+0100".
				Date d = new SimpleDateFormat("yyyy-MM-dd'T'H:mm:ss'Z'Z").parse(dateStr);
				log.debug("Parseo de fecha correcto.");
				return d;
			} catch (ParseException pe2) {
				// If the fallback also fails, the first exception is rethrown, so the caller sees
				// the primary format's error and not the fallback's.
				throw pe;
			}
		}
	}

	/**
	 * Obtiene un elemento canónico.
	 * 
	 * @param element
	 *            Elemento
	 * @param c14nMethod
	 *            algoritmo
	 * @return Elemento canónico
	 * @throws XAdESException
	 *             si error.
	 */
	public static byte[] canonicalizeElement(Element element, String c14nMethod) throws XAdESException {
		try {
			if (null == element) {
				throw new XAdESException(9, "Imposible canonicalizar, Element es null.");
			}
			// Only the subtree under the given element is canonicalized. Every failure, including
			// unknown algorithm URIs, is reported as code 9.
			return Canonicalizer.getInstance(c14nMethod).canonicalizeSubtree(element);
		} catch (InvalidCanonicalizerException ice) {
			throw new XAdESException(9, "Canonicalizer: " + c14nMethod, ice);
		} catch (CanonicalizationException ce) {
			throw new XAdESException(9, "Canonicalizer: " + c14nMethod, ce);
		} catch (Exception e) {
			throw new XAdESException(9, "Canonicalizer: " + c14nMethod, e);
		}
	}

	/**
	 * Obtiene el valor del indice.
	 * 
	 * @param index
	 *            Indice
	 * @return String lleno de ceros a la izquierda
	 */
	public static String toPaddedIndex(int index) {
		// Pads the number to three characters: 7 gives "007" and 42 gives "042". Values of 100 or
		// more are returned unchanged.
		String str = Integer.toString(index);
		String pad;
		if (str.length() == 1) {
			pad = "00";
		}

		else if (str.length() == 2) {
			pad = "0";
		} else {
			pad = "";
		}
		return pad + str;
	}

	/**
	 * Valida las referencias de OCSP.
	 * 
	 * @param xadesElement
	 *            Elemento
	 * @param ocsps
	 *            OCSPs
	 * @throws XAdESException
	 *             si error.
	 */
	static public void validateOcspReferences(Element xadesElement, OcspResponse[] ocsps) throws XAdESException {
		try {
			Hashtable ocspsMD5 = new Hashtable();
			Hashtable ocspsSHA1 = new Hashtable();
			Hashtable ocspsC = new Hashtable();
			Hashtable ocspsD = new Hashtable();

			// Indexamos los ocsps por su digest
			log.info("Validando referencias de OCSPs");
			// Each response is indexed under four digests of the same encoding, as base64 text.
			// Two responses with identical encodings end up as a single entry.
			for (int i = 0; i < ocsps.length; i++) {
				OcspResponse ocsp = ocsps[i];

				byte[] ocspEncoded = ocsp.getEncoded2();
				ocspsMD5.put(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestSecondary(ocspEncoded))), ocsp);
				ocspsSHA1.put(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestDefault(ocspEncoded))), ocsp);
				ocspsC.put(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(ocspEncoded), CryptoUtils.DIGEST_ALG_C.getName()))),
						ocsp);
				ocspsD.put(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(ocspEncoded), CryptoUtils.DIGEST_ALG_D.getName()))),
						ocsp);
			}

			// Indexamos de los OCSPRefs, los parámetros para hacer las
			// comprobaciones: digestMethod, digestValue, issuer y producedAt
			Hashtable fields = new Hashtable();
			// Every OCSPRef anywhere under the element is checked, at any depth.
			NodeVector ocspRefs = DomUtils.getDescendantsByName((Node) xadesElement, "OCSPRef");
			for (int i = 0; i < ocspRefs.getLength(); i++) {
				String[] ocspRefFields = new String[3];
				Element ocspRef = (Element) ocspRefs.item(i);

				// Encontramos el nodo DigestAlgAndValue
				Element ocspRefChildElement = DomUtils.getChildElement(ocspRef, "DigestAlgAndValue");

				// Obtenemos DigestMethod y DigestValue
				Element digestChildElement = DomUtils.getChildElement(ocspRefChildElement, "DigestMethod");
				ocspRefFields[0] = DomUtils.getAttributeIgnoreCase(digestChildElement, "Algorithm");

				digestChildElement = DomUtils.getChildElement(ocspRefChildElement, "DigestValue");
				// The DigestValue text is used as a lookup key exactly as written, so it has to
				// equal the base64 produced above character for character.
				String digestValueField = XMLUtils.getFullTextChildrenFromElement(digestChildElement);

				// Obtenemos el ResponderId y el ProducedAt
				Element ocspIdentifierElement = DomUtils.getChildElement(ocspRef, "OCSPIdentifier");
				Element responderIdElement = DomUtils.getChildElement(ocspIdentifierElement, "ResponderID");

				// In v1.2.2, ResponderID is compared as whole text. In v1.3.2, exactly one of
				// ByName or ByKey is required. In any other namespace, the responder field stays
				// unset.
				if ("http://uri.etsi.org/01903/v1.2.2#".equals(ocspIdentifierElement.getNamespaceURI())) {
					ocspRefFields[1] = XMLUtils.getFullTextChildrenFromElement(responderIdElement);
				}

				else if ("http://uri.etsi.org/01903/v1.3.2#".equals(ocspIdentifierElement.getNamespaceURI())) {
					Element byNameTmp = DomUtils.getChildElement(responderIdElement, "ByName");
					Element byKey = DomUtils.getChildElement(responderIdElement, "ByKey");
					if (byNameTmp == null && byKey == null) {
						throw new XAdESException(7, "At least one of the following two elements is required by ResponderId: " + "ByName, ByKey.");
					}

					if (byNameTmp != null && byKey != null) {
						throw new XAdESException(7, "One of the following alternative elements shall be present in ResponderId: "
								+ "ByName, ByKey.");
					}

					ocspRefFields[1] = XMLUtils.getFullTextChildrenFromElement(byKey == null ? byNameTmp : byKey);
				}

				// producedAt
				ocspRefFields[2] = XMLUtils.getFullTextChildrenFromElement(DomUtils.getChildElement(ocspIdentifierElement, "ProducedAt"));

				log.info("Verificando referencia de datos de OCSP de emisor: " + ocspRefFields[1]);

				// Indexamos los resultados por las referencias
				fields.put(digestValueField, ocspRefFields);

				// Vemos de que mapa del digest tenemos que coger el ocsp resp
				Hashtable oRespTable = null;
				OcspResponse oResp = null;
				// The DigestMethod URI selects the index to search. An unrecognised URI makes the
				// whole validation fail rather than skipping that reference.
				if ("http://www.w3.org/2000/09/xmldsig#md5".equals(ocspRefFields[0])) {
					oRespTable = ocspsMD5;
				}

				else if ("http://www.w3.org/2000/09/xmldsig#sha1".equals(ocspRefFields[0])) {
					oRespTable = ocspsSHA1;
				} else if (CryptoUtils.DIGEST_ALG_C.getUri().equals(ocspRefFields[0])) {
					oRespTable = ocspsC;
				} else if (CryptoUtils.DIGEST_ALG_D.getUri().equals(ocspRefFields[0])) {
					oRespTable = ocspsD;
				} else {
					throw new XAdESException(7, "Error en la verificación de referencias de ocsp´s");
				}

				// Todo preparado para hacer la comprobación
				if (null != (oResp = (OcspResponse) oRespTable.get(digestValueField))) {
					// Primero comparamos los ResponderIds
					if (!ocspRefFields[1].equals(oResp.getResponderIdText())) {
						DistinguishedName respIdOcspReference = new DistinguishedName(oResp.getResponderIdText());
						DistinguishedName fieldReference = new DistinguishedName(ocspRefFields[1]);

						if (!fieldReference.matches(respIdOcspReference, false)) {
							throw new XAdESException(7, "Error en la verificación de referencias de ocsp´s");
						}
					}
					// Ahora comparamos los ProducesAt, sin tener en cuenta los
					// milisegundos
					java.util.Date o1 = parseDate(ocspRefFields[2]);
					java.util.Date o2 = oResp.getProducedAt();

					if (!BasicUtils.compareDatesNoMillis(o1, o2)) {
						throw new XAdESException(7, "Error en la verificación de referencias de ocsp´s");
					}
					log.debug("Verificada ...");
				} else {
					throw new XAdESException(7, "Error en la verificación de referencias de ocsp´s");
				}

			}

		} catch (IllegalArgumentException ex) {
			throw new XAdESException(7, ex);
		} catch (NoSuchAlgorithmException ex) {
			throw new XAdESException(7, ex);
		} catch (XAdESException ex) {
			throw new XAdESException(7, ex);
		} catch (OCSPException ex) {
			throw new XAdESException(7, ex);
		} catch (ParseException ex) {
			throw new XAdESException(7, ex);
		} catch (EncodingException ex) {
			throw new XAdESException(7, ex);
		} catch (CryptoException ex) {
			throw new XAdESException(7, ex);
		}
	}

	/**
	 * Valida las referencias de una CRL.
	 * 
	 * @param xadesElement
	 *            Elemento
	 * @param crls
	 *            CRLs
	 * @throws XAdESException
	 *             si error.
	 */
	static public void validateCrlReferences(Element xadesElement, CrlBase[] crls) throws XAdESException {
		try {
			Hashtable crlsMD5 = new Hashtable();
			Hashtable crlsSHA1 = new Hashtable();
			Hashtable crlsC = new Hashtable();
			Hashtable crlsD = new Hashtable();

			// Indexamos las crls por su digest
			log.info("Validando referencias de CRLs");
			// CRLs use the same four-digest indexing as OCSP responses. getEncoded is called once
			// for each digest.
			for (int i = 0; i < crls.length; i++) {
				CrlBase crl = crls[i];
				crlsMD5.put(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestSecondary(crl.getEncoded()))), crl);
				crlsSHA1.put(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestDefault(crl.getEncoded()))), crl);
				crlsC.put(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(crl.getEncoded()), CryptoUtils.DIGEST_ALG_C.getName()))),
						crl);
				crlsD.put(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(crl.getEncoded()), CryptoUtils.DIGEST_ALG_D.getName()))),
						crl);
			}

			// Indexamos los crlRefs
			Hashtable fields = new Hashtable();
			// Every CRLRef under the element is checked, at any depth.
			NodeList crlRefs = DomUtils.getDescendantsByName((Node) xadesElement, "CRLRef");
			for (int i = 0; i < crlRefs.getLength(); i++) {
				String[] crlRefFields = new String[4];

				Element crlRef = (Element) crlRefs.item(i);

				// Encontramos el nodo DigestAlgAndValue
				Element ocspRefChildElement = DomUtils.getChildElement(crlRef, "DigestAlgAndValue");

				// Obtenemos DigestMethod y DigestValue
				Element digestChildElement = DomUtils.getChildElement(ocspRefChildElement, "DigestMethod");
				crlRefFields[0] = DomUtils.getAttributeIgnoreCase(digestChildElement, "Algorithm");

				digestChildElement = DomUtils.getChildElement(ocspRefChildElement, "DigestValue");
				String digestValueField = XMLUtils.getFullTextChildrenFromElement(digestChildElement);

				// Obtenemos el IssuerName el serial number y el IssueTime
				Element crlIdentifierElement = DomUtils.getChildElement(crlRef, "CRLIdentifier");

				Element childTmp = DomUtils.getChildElement(crlIdentifierElement, "Issuer");

				crlRefFields[1] = XMLUtils.getFullTextChildrenFromElement(childTmp);

				childTmp = DomUtils.getChildElement(crlIdentifierElement, "IssueTime");
				crlRefFields[2] = XMLUtils.getFullTextChildrenFromElement(childTmp);

				// El serialNumber es opcional
				Element childTmpNumber = DomUtils.getChildElement(crlIdentifierElement, "Number");
				// Number is optional. When it is present, it must equal the decimal string of the
				// CRL number exactly, for example "1234", not hex.
				if (childTmpNumber != null) {
					crlRefFields[3] = XMLUtils.getFullTextChildrenFromElement(childTmpNumber);
				} else {
					crlRefFields[3] = null;
				}

				log.debug("Verificando referencia de datos de CRL de emisor: " + crlRefFields[1]);

				// Indexamos los resultados por las referencias
				fields.put(digestValueField, crlRefFields);

				// Vemos de que mapa del digest tenemos que coger la crl
				Hashtable crlTable = null;
				CrlBase crl = null;
				if ("http://www.w3.org/2000/09/xmldsig#md5".equals(crlRefFields[0])) {
					crlTable = crlsMD5;
				}

				else if ("http://www.w3.org/2000/09/xmldsig#sha1".equals(crlRefFields[0])) {
					crlTable = crlsSHA1;
				} else if (CryptoUtils.DIGEST_ALG_C.getUri().equals(crlRefFields[0])) {
					crlTable = crlsC;
				} else if (CryptoUtils.DIGEST_ALG_D.getUri().equals(crlRefFields[0])) {
					crlTable = crlsD;
				} else {
					throw new XAdESException(7, "Error en la verificación de referencias de crl´s");
				}

				// Todo preparado para hacer la comprobación
				if (null != (crl = (CrlBase) crlTable.get(digestValueField))) {

					// Comparamos los emisores
					DistinguishedName issuerDnCrl = new DistinguishedName(crl.getIssuerDN().toString());
					DistinguishedName issuerDnCrlReference = new DistinguishedName(crlRefFields[1]);

					if (!issuerDnCrlReference.matches(issuerDnCrl, false)) {
						throw new XAdESException(7, "Error en la verificación de referencias de crl´s");
					}

					// Comparamos los IssuerTime
					java.util.Date o1 = parseDate(crlRefFields[2]);
					java.util.Date o2 = crl.getThisUpdate();

					if (!BasicUtils.compareDatesNoMillis(o1, o2)) {
						throw new XAdESException(7, "Error en la verificación de referencias de crl´s");
					}
					if (crlRefFields[3] != null && !crlRefFields[3].equals(crl.getCrlNumber().toString())) {
						throw new XAdESException(7, "Error en la verificación de referencias de crl´s");
					}
					log.debug("Verificada ...");
				} else {
					// A CRLRef with no matching CRL among those supplied fails the whole
					// validation.
					throw new XAdESException(7, "Error en la verificación de referencias de crl´s");
				}

			}

		} catch (IllegalArgumentException ex) {
			throw new XAdESException(7, ex);
		} catch (NoSuchAlgorithmException ex) {
			throw new XAdESException(7, ex);
		} catch (CRLException ex) {
			throw new XAdESException(7, ex);
		} catch (XAdESException ex) {
			throw ex;
		} catch (ParseException ex) {
			throw new XAdESException(7, ex);
		} catch (EncodingException ex) {
			throw new XAdESException(7, ex);
		} catch (CryptoException ex) {
			throw new XAdESException(7, ex);
		} catch (com.sydenor.dsp.module.motor.exception.CRLException ex) {
			throw new XAdESException(7, ex);
		}
	}

	/**
	 * Valida las referencias de un certificado.
	 * 
	 * @param xadesElement
	 *            Elemento
	 * @param certificates
	 *            Certificados
	 * @param signatureEnvelope
	 *            SigA
	 * @param verifyHandler
	 *            Manejador verificacion
	 * @throws XAdESException
	 *             si error.
	 */
	static public void validateCertificateReferences(Element xadesElement, X509Certificate[] certificates, String signatureEnvelope, VerificationInfoHandler verifyHandler)
			throws XAdESException {
		try {
			Hashtable certsMD5 = null;
			Hashtable certsSHA1 = null;
			Hashtable certsC = null;
			Hashtable certsD = null;
			String certsLabel = "";

			Element xadesChildren = null;
			// When the element is itself SigningCertificate, its Cert children are read directly.
			// Otherwise they are read from the CertRefs child. If CertRefs is absent, nothing is
			// checked and the method returns normally.
			if ("SigningCertificate".equals(DomUtils.localNameOf(xadesElement))) {
				log.debug("Validando referencias de certificado de firma");
				certsLabel = "signer";
				xadesChildren = xadesElement;
			} else {
				log.debug("Validando referencias de certificados");
				xadesChildren = DomUtils.getChildElement(xadesElement, "CertRefs");
			}

			// Indexamos los certificados por su digest
			X509Certificate[] certsTmp = certificates;
			certsMD5 = new Hashtable();
			certsSHA1 = new Hashtable();
			certsC = new Hashtable();
			certsD = new Hashtable();

			for (int i = 0; i < certsTmp.length; i++) {
				X509Certificate cert = certsTmp[i];
				// Line breaks are stripped from the computed base64 and, at line 595, from the
				// referenced value. This lets a DigestValue wrapped over several lines in the XML
				// still match.
				certsMD5.put(BasicUtils.replaceReturnNewLine(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestSecondary(cert.getEncoded()))), null), cert);
				certsSHA1.put(BasicUtils.replaceReturnNewLine(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestDefault(cert.getEncoded()))), null), cert);
				certsC.put(BasicUtils.replaceReturnNewLine(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(cert.getEncoded()),
						CryptoUtils.DIGEST_ALG_C.getName()))), null), cert);
				certsD.put(BasicUtils.replaceReturnNewLine(StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(cert.getEncoded()),
						CryptoUtils.DIGEST_ALG_D.getName()))), null), cert);
			}

			// Indexamos los certRefs
			Hashtable fields = new Hashtable();
			NodeList certRefs = null;

			if (xadesChildren != null) {
				certRefs = DomUtils.getDescendantsByName((Node) xadesChildren, "Cert");
				for (int i = 0; i < certRefs.getLength(); i++) {
					String[] certRefFields = new String[3];

					Element certRef = (Element) certRefs.item(i);

					// Encontramos el nodo CertDigest
					Element childTmp = DomUtils.getChildElement(certRef, "CertDigest");

					// Obtenemos DigestMethod y digestValue
					Element digestChildElement = DomUtils.getChildElement(childTmp, "DigestMethod");
					certRefFields[0] = DomUtils.getAttributeIgnoreCase(digestChildElement, "Algorithm");

					digestChildElement = DomUtils.getChildElement(childTmp, "DigestValue");
					String digestValueField = BasicUtils.replaceReturnNewLine(XMLUtils.getFullTextChildrenFromElement(digestChildElement), null);

					Element issuerElement = DomUtils.getChildElement(certRef, "IssuerSerial");
					childTmp = DomUtils.getChildElement(issuerElement, "X509IssuerName");

					certRefFields[1] = XMLUtils.getFullTextChildrenFromElement(childTmp);

					childTmp = DomUtils.getChildElement(issuerElement, "X509SerialNumber");
					certRefFields[2] = XMLUtils.getFullTextChildrenFromElement(childTmp);

					log.debug("Verificando referencia de datos de certificado con emisor: " + certRefFields[1]);

					// Indexamos los resultados por las referencias
					fields.put(digestValueField, certRefFields);

					// Vemos de que mapa del digest tenemos que coger el
					// certificado
					Hashtable certTable = null;
					X509Certificate cert = null;
					if ("http://www.w3.org/2000/09/xmldsig#md5".equals(certRefFields[0])) {
						certTable = certsMD5;
					}

					else if ("http://www.w3.org/2000/09/xmldsig#sha1".equals(certRefFields[0])) {
						certTable = certsSHA1;
					} else if (CryptoUtils.DIGEST_ALG_C.getUri().equals(certRefFields[0])) {
						certTable = certsC;
					} else if (CryptoUtils.DIGEST_ALG_D.getUri().equals(certRefFields[0])) {
						certTable = certsD;
					} else {
						throw new XAdESException(7, signatureEnvelope + " " + certsLabel
								+ " references not verified: DigestMethod not found: " + certRefFields[0]);
					}

					// Todo preparado para hacer la comprobación
					if (null != (cert = (X509Certificate) certTable.get(digestValueField))) {

						// Comprobamos los emisores; una discrepancia solo se
						// notifica al manejador
						DistinguishedName certIssuerDn = new DistinguishedName(cert.getIssuerDN().toString());
						DistinguishedName certRefIssuerDn = new DistinguishedName(certRefFields[1]);

						// An issuer mismatch is only passed to the handler as a warning. When
						// there is no handler, the mismatch is silently accepted.
						if (!certRefIssuerDn.matches(certIssuerDn, false)) {
							XAdESException e = new XAdESException(7, signatureEnvelope + " " + certsLabel
									+ "  references not verified: " + "Ref issuer: " + certRefFields[1] + " , Certificate issuer: " + cert.getIssuerDN().getName());

							if (verifyHandler != null) {
								verifyHandler.addWarning(e.getMessage());
							}
						}

						// Comprobamos los SerialNumber
						if (!certRefFields[2].equals(cert.getSerialNumber().toString())) {
							throw new XAdESException(7, signatureEnvelope + " " + certsLabel
									+ "  references not verified: " + "Ref SerialNumber: " + certRefFields[2] + " , Certificate SerialNumber: " + cert.getSerialNumber().toString());
						}

						log.debug("Verificada ...");
					} else {
						// A Cert reference whose digest matches none of the supplied certificates
						// fails the validation.
						throw new XAdESException(7, signatureEnvelope + " " + certsLabel
								+ "  references not verified: " + "Certificate not found, issuer: " + certRefFields[1] + ", SerialNumber: " + certRefFields[2]);
					}

				}
			}

		} catch (IllegalArgumentException ex) {
			throw new XAdESException(7, ex);
		} catch (CertificateEncodingException ex) {
			throw new XAdESException(7, ex);
		} catch (NoSuchAlgorithmException ex) {
			throw new XAdESException(7, ex);
		} catch (EncodingException ex) {
			throw new XAdESException(7, ex);
		} catch (CryptoException ex) {
			throw new XAdESException(7, ex);
		}
	}

	/**
	 * Comprueba si el OCSP tiene referencias.
	 * 
	 * @param xadesElement
	 *            Elemento
	 * @param ocsp
	 *            OCSP
	 * @return Verdadero o falso
	 * @throws XAdESException
	 *             si error.
	 */
	static public boolean hasOcspReferences(Element xadesElement, OcspResponse ocsp) throws XAdESException {
		try {
			log.debug("Comprobando si OCSP tiene referencias.");

			// Unlike the validate methods, this one reports rather than enforces. It returns true
			// at the first matching OCSPRef and false if none match.
			byte[] ocspEncoded = ocsp.getEncoded2();

			String ocspMD5 = StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestSecondary(ocspEncoded)));
			String ocspSHA1 = StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestDefault(ocspEncoded)));
			String ocspC = StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(ocspEncoded), CryptoUtils.DIGEST_ALG_C.getName())));
			String ocspD = StringEncoding.getString(DomUtils.base64Encode(CryptoUtils.digestStreamByName(new ByteArrayInputStream(ocspEncoded), CryptoUtils.DIGEST_ALG_D.getName())));

			// Indexamos los ocspRefs
			NodeVector ocspRefs = DomUtils.getDescendantsByName((Node) xadesElement, "OCSPRef");
			String[] ocspRefFields = null;
			for (int i = 0; i < ocspRefs.getLength(); i++) {
				ocspRefFields = new String[3];
				Element ocspRef = (Element) ocspRefs.item(i);

				// Encontramos el nodo DigestAlgAndValue
				Element ocspRefChildElement = DomUtils.getChildElement(ocspRef, "DigestAlgAndValue");

				// Obtenemos DigestMethod y DigestValue
				Element digestChildElement = DomUtils.getChildElement(ocspRefChildElement, "DigestMethod");
				ocspRefFields[0] = DomUtils.getAttributeIgnoreCase(digestChildElement, "Algorithm");

				digestChildElement = DomUtils.getChildElement(ocspRefChildElement, "DigestValue");
				String digestValueField = XMLUtils.getFullTextChildrenFromElement(digestChildElement);

				// Obtenemos el ResponderId y el ProducedAt
				Element ocspIdentifierElement = DomUtils.getChildElement(ocspRef, "OCSPIdentifier");
				Element responderIdElement = DomUtils.getChildElement(ocspIdentifierElement, "ResponderID");
				// ResponderID is read as its full text, without the v1.3.2 ByName/ByKey handling
				// used in validateOcspReferences.
				ocspRefFields[1] = XMLUtils.getFullTextChildrenFromElement(responderIdElement);

				// producedAt
				ocspRefFields[2] = XMLUtils.getFullTextChildrenFromElement(DomUtils.getChildElement(ocspIdentifierElement, "ProducedAt"));

				// Vemos que tenemos que comprobar
				String ocspDigest = null;
				if ("http://www.w3.org/2000/09/xmldsig#md5".equals(ocspRefFields[0])) {
					ocspDigest = ocspMD5;
				}

				else if ("http://www.w3.org/2000/09/xmldsig#sha1".equals(ocspRefFields[0])) {
					ocspDigest = ocspSHA1;
				} else if (CryptoUtils.DIGEST_ALG_C.getUri().equals(ocspRefFields[0])) {
					ocspDigest = ocspC;
				} else if (CryptoUtils.DIGEST_ALG_D.getUri().equals(ocspRefFields[0])) {
					ocspDigest = ocspD;
				} else {
					// An unrecognised DigestMethod raises an error instead of treating the
					// reference as non-matching.
					throw new XAdESException(7, "Error en la verificación de referencias de ocsp´s");
				}

				// Todo preparado para hacer la comprobación
				if (digestValueField.equals(ocspDigest) && BasicUtils.compareDatesNoMillis(parseDate(ocspRefFields[2]), ocsp
						.getProducedAt())) {

					if (ocspRefFields[1].equals(ocsp.getResponderIdText())) {

						log.debug("El OCSP tiene referencias.");
						return true;

					}

					DistinguishedName respIdOcspReference = new DistinguishedName(ocsp.getResponderIdText());
					DistinguishedName fieldReference = new DistinguishedName(ocspRefFields[1]);

					if (fieldReference.matches(respIdOcspReference, false)) {
						log.debug("El OCSP tiene referencias.");
						return true;
					}
				}
			}

		} catch (NoSuchAlgorithmException ex) {
			throw new XAdESException(7, ex);
		} catch (IllegalArgumentException ex) {
			throw new XAdESException(7, ex);
		} catch (XAdESException ex) {
			throw new XAdESException(7, ex);
		} catch (OCSPException ex) {
			throw new XAdESException(7, ex);
		} catch (ParseException ex) {
			throw new XAdESException(7, ex);
		} catch (EncodingException ex) {
			throw new XAdESException(7, ex);
		} catch (CryptoException ex) {
			throw new XAdESException(7, ex);
		}
		log.debug("El OCSP NO tiene referencias.");
		return false;
	}

	/**
	 * Añade un hijo al element asociado al documento padre.
	 * 
	 * @param parentElement
	 *            Elemento padre al que añadir un elemento hijo.
	 * @param childElement
	 *            Elemento hijo.
	 */
	static void appendSignedChild(Element parentElement, Element childElement) {
		// A line break is inserted before the child. That whitespace becomes part of the parent's
		// content and so of its canonical form.
		XMLUtils.addReturnToElement(parentElement);
		parentElement.appendChild(childElement);
	}

	/**
	 * Crea un elemento con un nombre de espacio y un prefijo.
	 * 
	 * @param doc
	 *            Documento
	 * @param nameSpace
	 *            URI de nombres de espacio
	 * @param prefix
	 *            prefijo para el elemento de nombres de espacio
	 * @param tag
	 *            de texto
	 * @param startsNewLine
	 *            Comienza nueva linea
	 * @return Devolvemos el elemento
	 */
	static Element createNamespacedElement(Document doc, String nameSpace, String prefix, String tag, boolean startsNewLine) {

		// The qualified name is built from the prefix, so "ds" with tag "Object" gives
		// "ds:Object".
		Element elem = doc.createElementNS(nameSpace, withNamespacePrefix(prefix) + tag);
		// The declaration binds the prefix, or the default namespace when the prefix is "", to the
		// xmldsig URI.
		elem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns" + ("".equals(prefix) ? "" : ":" + prefix), "http://www.w3.org/2000/09/xmldsig#");

		if (startsNewLine) {
			XMLUtils.addReturnToElement(elem);
		}

		return elem;
	}

	/**
	 * Crea un elemento xades.
	 * 
	 * @param doc
	 *            Documento
	 * @param prefix
	 *            Prefijo
	 * @param tag
	 *            Tag
	 * @param startsNewLine
	 *            Nueva linea
	 * @return Elemento
	 */
	static Element createXadesElement(Document doc, String prefix, String tag, boolean startsNewLine) {

		// Elements created here always use the XAdES v1.2.2 namespace.
		Element elem = doc.createElementNS("http://uri.etsi.org/01903/v1.2.2#", withNamespacePrefix(prefix) + tag);
		elem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns" + ("".equals(prefix) ? "" : ":" + prefix), "http://uri.etsi.org/01903/v1.2.2#");

		if (startsNewLine) {
			XMLUtils.addReturnToElement(elem);
		}

		return elem;
	}

	/**
	 * Crea un elemento con una declaración de nombre de espacio.
	 * 
	 * @param doc
	 *            Documento
	 * @param nameSpace
	 *            URI de espacio de nombre
	 * @param prefix
	 *            prefijo del espacio de nombre
	 * @param tag
	 *            para el elemento
	 * @param startsNewLine
	 *            Comienza con nueva línea
	 * @param declNameSpace
	 *            Declarar espacio de nombre
	 * @return Devolvemos el elemento con la declaración del espacio de nombre.
	 */
	static Element createElementWithNamespaceDecl(Document doc, String nameSpace, String prefix, String tag, boolean startsNewLine, boolean declNameSpace) {

		Element elem = doc.createElementNS(nameSpace, withNamespacePrefix(prefix) + tag);
		if (declNameSpace) {
			// The namespace is declared on the element itself only when declNameSpace is true.
			// Otherwise an ancestor is relied on to declare it.
			elem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns" + ("".equals(prefix) ? "" : ":" + prefix), nameSpace);
		}

		if (startsNewLine) {
			XMLUtils.addReturnToElement(elem);
		}

		return elem;
	}

	/**
	 * Obtiene el valor de las uris canónicas.
	 * 
	 * @return Devolvemos el valor
	 */
	public static Hashtable getC14nUris() {
		return c14nUris;
	}

	/**
	 * Recorre los sellos de tiempo indicados y vuelve a codificar el token de
	 * cada EncapsulatedTimeStamp; si el resultado difiere del contenido
	 * actual, sustituye dicho contenido.
	 * 
	 * @param tstNL
	 *            Nodelist tst
	 * @throws TimeStampException
	 *             si error.
	 * @throws EncodingException
	 *             si error.
	 **/
	static void fixTimeStampTokens(NodeList tstNL) throws TimeStampException, EncodingException {
		try {
			Element e = null;
			// Each token is decoded and re-encoded. Its text is replaced only when the result
			// differs, so tokens that are already in that form are left untouched.
			for (int i = tstNL.getLength() - 1; i >= 0; i--) {
				e = (Element) tstNL.item(i);
				String tstKkName = DomUtils.localNameOf(e);
				String tstId = DomUtils.getAttributeIgnoreCase(e, "Id");
				log.debug("Proceso circunventBugTsrespTstoken: " + tstKkName + " " + (null != tstId ? " Id: " + tstId : ""));
				Element eTT = DomUtils.findChildElement(e, "EncapsulatedTimeStamp", e.getNamespaceURI());
				String encT = XMLUtils.getFullTextChildrenFromElement(eTT);
				String tstBase64 = StringEncoding.getString(DomUtils.base64Encode(TimeStampManager.parseToken(ByteUtils.fromBase64(encT)).getEncoded()));
				if (tstBase64.equals(encT)) {
					log.debug("No es necesaria la actualización de este TimeStampToken.");
				} else {
					log.info("Realizando actualización de TimeStamp.");
					eTT.setTextContent(tstBase64);
				}
			}
		} catch (EncodingException be) {
			// EncodingException passes through unchanged. Every other failure, including a missing
			// EncapsulatedTimeStamp, is wrapped as TimeStampException code 1.
			throw be;
		} catch (Exception tse) {
			throw new TimeStampException(1, tse);
		}
	}

	/**
	 * Indica si alguna referencia de la firma apunta fuera del documento XML.
	 * @param xmlSignature Firma original
	 * @param si Información de firma
	 * @return Verdadero o falso
	 * @throws XMLSecurityException Error al recuperar la información de la firma
	 */
	public static boolean hasOutXmlReference(XmlSignature xmlSignature,SignatureInfo si) throws XMLSecurityException{
		
		// When verification info is available, its precomputed per-reference flags are used.
		// Otherwise the SignedInfo references are inspected directly.
		if (si != null){
			boolean esta = false;
			List refs = si.getVerificationInfo().getVerificationResult()
				.getSignedReferences().getReference();
			// The loop body is empty. The update clause records the flag, and the loop stops at
			// the first reference flagged outXml.
			for (int j=0;j<refs.size() && !esta;esta = ((com.sydenor.dsp.model.jaxme.info.ReferenceType)refs.get(j)).isOutXml(),j++)
				;
			return esta;
		}else{
			SignedInfo sInfo = xmlSignature.getXmlSignature().getSignedInfo();
			for (int i=0;i<sInfo.getLength();i++)
				if (isDetachedOrLocalReference(sInfo.item(i)))
					return true;
		}
		return false;
	}
	
	/**
	 * Indica si la referencia se encuentra fuera del documento XML.
	 * @param reference Referencia
	 * @return Verdadero o falso
	 * @throws XMLSecurityException Mal formato del documento XML.
	 */
	public static boolean isDetachedOrLocalReference(Reference reference) throws XMLSecurityException{
		// A reference with no URI attribute, or whose URI starts with file:, http: or https:,
		// counts as detached. So does one that dereferences to no DOM node.
		boolean detachado = false;
		//Comprobamos si la firma es detached o no
		if (reference.getElement().hasAttributeNS(null, "URI")) {
			if (reference.getURI().startsWith("file:")||reference.getURI().startsWith("http:")||reference.getURI().startsWith("https:")){
				detachado = true;
			}else{
				// Dereferencing can throw, and that exception propagates to the caller.
				Node selected = reference.getContentsBeforeTransformation().getSubNode();
				if (selected == null){
					detachado = true;
				}
			}
		}else{
			detachado = true;
		}
		return detachado;
	}
	
	/**
	 * Obtiene si alguna referencia de la firma apunta a un nodo dentro del
	 * elemento Signature distinto de él mismo.
	 * @param xmlSignature Firma
	 * @param si Información de firma
	 * @return Verdadero o falso
	 * @throws XMLSecurityException Mal formato del documento XML
	 * @throws XAdESException Error al recuperar el certificado de firma
	 * @throws XMLException Mal formato del documento XML
	 */
	public static boolean hasSignatureReference(XmlSignature xmlSignature,SignatureInfo si) throws XAdESException, XMLException, XMLSecurityException{
		boolean hasSignReference = false;
		if (si != null){
			List dsSignatureReference = si.getVerificationInfo().getVerificationResult()
					.getSignedReferences().getReference();
			for (int j=0;j<dsSignatureReference.size();j++){
				ReferenceType ref = (ReferenceType)dsSignatureReference.get(j);
				// The reference to the signed properties is excluded. Any other reference
				// resolving inside Signature counts.
				if (!ref.isSignedProperties() && ref.isInSignature())
					return true;
			}
		}else{
			SignedInfo sInfo = xmlSignature.getXmlSignature().getSignedInfo();
			// Counts a reference that selects a node inside the Signature element, as long as it
			// is not the Signature element itself.
			for (int i=0;i<sInfo.getLength() && !hasSignReference;i++){
				Reference reference = sInfo.item(i);
				if (!XmlSignatureValidator.isSignatureElementReference(reference,xmlSignature) 
						&& XmlSignatureValidator.referencesDocumentElement(reference,xmlSignature)){
					hasSignReference = true;
				}
			}
		}
		return hasSignReference;
	}
	
	/**
	 * Obtiene si la referencia hace referencia al propio elemento Signature.
	 * @param reference Referencia a comprobar
	 * @param xmlSignature Firma de referencia
	 * @return Verdadero o falso
	 * @throws XAdESException Error al recuperar el certificado de firma
	 * @throws XMLException Mal formato del documento XML.
	 */
	public static boolean isSignatureElementReference(Reference reference,XmlSignature xmlSignature) throws XAdESException, XMLException{
		SignatureContext context = xmlSignature.getSignatureContext();
		if (context != null){
			// En este caso miramos si la referencia es el elemento Signature
			Element e = context.getSignature().getElement();
			// Remote URIs are never the Signature element. A dereferencing failure also yields
			// false instead of an exception.
			if (reference.getURI().startsWith("file:") || reference.getURI().startsWith("http:") ||reference.getURI().startsWith("https:")){
				return false;
			}
			
			try{
				Node selected = reference.getContentsBeforeTransformation().getSubNode();
				if (selected != null && selected.equals(e))
					return true;
				else
					return false;
			}catch(ReferenceNotInitializedException rnie){
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Obtiene si el nodo referenciado se relaciona con el elemento de la firma.
	 * @param reference Referencia a comprobar
	 * @param xmlSignature Objeto de firma
	 * @return Verdadero o falso
	 * @throws XAdESException Mal formato del definición
	 * @throws XMLException Mal formato del documento XML
	 */
	public static boolean referencesDocumentElement(Reference reference, XmlSignature xmlSignature) throws XAdESException, XMLException{
		if (reference.getURI().startsWith("file:") || reference.getURI().startsWith("http:") ||reference.getURI().startsWith("https:")){
			return false;
		}
		
		try{
			Node selected = reference.getContentsBeforeTransformation().getSubNode();
			// True when the selected node lies within the Signature element, which is the
			// direction opposite to isEnvelopedReference.
			if (selected != null && XmlDocumentUtil.isAncestor(xmlSignature.getXmlSignature().getElement(), selected))
				return true;
			else
				return false;
		}catch(ReferenceNotInitializedException rnie){
			return false;
		}
	}
	
	/**
	 * Verifica si hay alguna referencia externa.
	 * @param xmlSignature Firma
	 * @param si Información de verificación
	 * @return Verdadero o falso
	 * @throws XAdESException Error al recuperar la firma
	 * @throws XMLException Error en el formato XML del firma
	 * @throws XMLSecurityException Error al recuperar las referencias del objeto original en la firma XML
	 */
	public static boolean hasExternalReference(XmlSignature xmlSignature, SignatureInfo si) throws XAdESException, XMLException, XMLSecurityException{
		if (si != null){
			List refs = si.getVerificationInfo().getVerificationResult().getSignedReferences().getReference();
			for (int j=0;j<refs.size();j++){
				ReferenceType ref = (ReferenceType)refs.get(j);
				// A reference that is neither outside the XML nor inside the signature points to
				// another node of the same document.
				if (!ref.isOutXml() && !ref.isInSignature()){
					return true;
				}
			}
			return false;
		}else{
			SignedInfo sInfo = xmlSignature.getXmlSignature().getSignedInfo();
			for (int i=0;i<sInfo.getLength();i++){
				Reference reference = sInfo.item(i);
				// A reference counts as external when it resolves to a local node that is not
				// inside the Signature element.
				if (!isDetachedOrLocalReference(reference) && 
						!XmlSignatureValidator.referencesDocumentElement(reference,xmlSignature)){
					// Se trata de una referencia a un elemento externo
					return true;
				}
			}
			return false;
		}

	}
	
	/**
	 * Obtiene si hay una referencia a un elemento envolvente.
	 * @param xmlSignature Firma
	 * @param si Información de verificación
	 * @return Verdadero o falso
	 * @throws XAdESException Error al recuperar la firma
	 * @throws XMLException Error en el formato XML del firma
	 * @throws XMLSecurityException Error al recuperar las referencias del objeto original en la firma XML
	 */
	public static boolean hasEnvelopedReference(XmlSignature xmlSignature, SignatureInfo si) throws XAdESException, XMLException, 
		XMLSecurityException{
		if (si != null){
			List refs = si.getVerificationInfo().getVerificationResult().getSignedReferences().getReference();
			for (int j=0;j<refs.size();j++){
				ReferenceType ref = (ReferenceType)refs.get(j);
				if (ref.isEnveloped()){
					return true;
				}
			}
			return false;
		}else{
			SignedInfo sInfo = xmlSignature.getXmlSignature().getSignedInfo();
			for (int i=0;i< sInfo.getLength();i++){
				Reference reference = sInfo.item(i);
				if (isEnvelopedReference(reference,xmlSignature))
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Obtiene si la referencia esta envuelta.
	 * @param reference Referencia
	 * @param xmlSignature Objeto de firma
	 * @return Verdadero o falso
	 */
	public static boolean isEnvelopedReference(Reference reference, XmlSignature xmlSignature){
		if (reference.getURI().startsWith("file:") || reference.getURI().startsWith("http:")||reference.getURI().startsWith("https:")){
			return false;
		}
		
		try{
			Node selected = reference.getContentsBeforeTransformation().getSubNode();
			// Enveloped means the selected node contains the Signature element, for example a
			// reference to the document root.
			if (selected != null && XmlDocumentUtil.isAncestor(selected, 
					xmlSignature.getXmlSignature().getElement()))
				return true;
			else
				return false;
		}catch(ReferenceNotInitializedException rnie){
			// An unresolvable reference is reported as not enveloped rather than as an error.
			return false;
		}
	}
}
