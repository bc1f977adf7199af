package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.EncryptionAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.XMLEncException;
import com.sydenor.dsp.module.motor.highlevel.DocumentCollector;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLCipherInput;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.EncryptionConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cifrado y descifrado XML (XML Encryption) sobre el DOM, con Apache XML Security.
 *
 * Los datos se cifran con una clave simétrica nueva; esa clave se envuelve con la clave pública
 * (RSA) de cada destinatario en un xenc:EncryptedKey que identifica el certificado del
 * destinatario y que viaja en el ds:KeyInfo de cada xenc:EncryptedData.
 */
public final class XmlEncryption {

	private static final Log log = LogFactory.getLog();

	/** Prefijo de las entradas de la lista de cifrado que son expresiones XPath. */
	public static final String XPATH_PREFIX = "xpath:";

	private XmlEncryption() {
	}

	/**
	 * Claves envueltas por wrapKey: los xenc:EncryptedKey de la clave de cifrado de claves (uno
	 * por destinatario) y las claves envueltas con ella.
	 */
	public static class WrappedKeys {
		/**
		 * The list holds one EncryptedKey per certificate, in certificate order. wrappedKeys
		 * matches the keys argument index by index and is empty when keys was null.
		 */
		private final List encryptedKeys;
		private final byte[][] wrappedKeys;

		/**
		 * Package-private; wrapKey builds it. The list and array are stored as given.
		 */
		WrappedKeys(List encryptedKeys, byte[][] wrappedKeys) {
			this.encryptedKeys = encryptedKeys;
			this.wrappedKeys = wrappedKeys;
		}

		/** EncryptedKey (xml security) of each recipient, in certificate order. */
		public List getEncryptedKeys() {
			return encryptedKeys;
		}

		/** The given keys wrapped with the key-encryption key, in the order given. */
		public byte[][] getWrappedKeys() {
			return wrappedKeys;
		}
	}

	// ------------------------------------------------------------------ cifrado

	/**
	 * Cifra el documento completo (su elemento raíz) para los certificados indicados.
	 */
	public static void encryptDocument(Document doc, EncryptionAlgorithm alg, X509Certificate[] certificates)
		throws XMLEncException {
		// With false, the root element itself, not only its content, is replaced in place by the
		// EncryptedData.
		encryptElementList(doc, alg, new Element[] { doc.getDocumentElement() }, certificates);
	}

	/**
	 * Cifra los elementos seleccionados: cada entrada de la lista es un Id (con o sin '#'), un
	 * "#xpointer(...)" o una expresión "xpath:...". Una entrada que no selecciona nada es un error.
	 */
	public static void encryptElements(Document doc, EncryptionAlgorithm alg, String[] encryptionList,
			X509Certificate[] certificates) throws XMLEncException {
		// All entries are resolved before anything is encrypted, so an entry that matches nothing
		// fails with the document unchanged.
		encryptElementList(doc, alg, selectElements(doc, encryptionList), certificates);
	}

	/**
	 * Cifra los nodos seleccionados con la clave indicada (sin EncryptedKey: la clave se ha
	 * distribuido aparte, ver wrapKey). Devuelve los documentos que el colector haya reunido (la
	 * lista vacía si no hay colector); el documento se cifra en el sitio y se añade al colector.
	 */
	public static List encryptNodes(Document doc, SecretKey key, String[] encryptionList, DocumentCollector collector)
		throws XMLEncException {
		// The URI is chosen from the key before any element is touched, so an unsupported key
		// fails with code 3 and leaves the document unchanged.
		String uri = xmlUriForKey(key);
		Element[] elements = selectElements(doc, encryptionList);
		try {
			for (int i = 0; i < elements.length; i++) {
				// A new cipher is created for each element, all with the same key; each element
				// becomes its own EncryptedData with no KeyInfo.
				XMLCipher cipher = XMLCipher.getInstance(uri);
				// A 16-byte DESede key is widened to 24 bytes; other keys pass unchanged.
				cipher.init(XMLCipher.ENCRYPT_MODE, threeKeyDesede(key));
				cipher.doFinal(doc, elements[i], false);
			}
		} catch (XMLEncException e) {
			throw e;
		} catch (Exception e) {
			log.error("Error cifrando nodos XML: " + e.getMessage());
			throw new XMLEncException(1, e);
		}
		// Without a collector the document is still encrypted in place, and the caller gets a new
		// empty list.
		if (collector == null)
			return new ArrayList();
		// The encrypted document is given to the collector before its documents are read back.
		collector.addDocument(doc);
		return collector.getDocuments();
	}

	/**
	 * Envuelve la clave de cifrado de claves (keyEncryption) para cada certificado y, con ella,
	 * las claves indicadas (key wrap del algoritmo de keyEncryption).
	 *
	 * @param keyEncryption clave de cifrado de claves.
	 * @param certificates destinatarios.
	 * @param rsaOaep envolver para los destinatarios con RSA-OAEP en lugar de RSA v1.5.
	 * @param issuerSerial identificar el certificado del destinatario por emisor y número de
	 *        serie en lugar de incluirlo.
	 * @param keys claves a envolver con keyEncryption; puede ser null.
	 * @param wsSecurityElement si no es null, los EncryptedKey se añaden a este elemento
	 *        (cabecera WS-Security).
	 */
	public static WrappedKeys wrapKey(SecretKey keyEncryption, X509Certificate[] certificates, boolean rsaOaep,
			boolean issuerSerial, byte[][] keys, Element wsSecurityElement) throws XMLEncException {
		// With no recipients this fails with code 14 before any key is wrapped.
		if (certificates == null || certificates.length == 0)
			throw new XMLEncException(14);
		// With a WS-Security element, the keys are built in its document so they can be appended
		// there. Otherwise they go into a new empty document that is not returned.
		Document doc = (wsSecurityElement != null) ? wsSecurityElement.getOwnerDocument() : newDocument();
		List encryptedKeys = new ArrayList();
		for (int i = 0; i < certificates.length; i++) {
			// This builds one EncryptedKey per certificate, in certificate order.
			EncryptedKey ek = encryptKeyFor(doc, keyEncryption, certificates[i], rsaOaep, issuerSerial);
			encryptedKeys.add(ek);
			if (wsSecurityElement != null) {
				try {
					// martial turns the EncryptedKey into an element of doc; this cipher is only
					// used for that and is never given a key.
					XMLCipher cipher = XMLCipher.getInstance(keyTransportUri(rsaOaep));
					wsSecurityElement.appendChild(cipher.martial(doc, ek));
				} catch (Exception e) {
					// A failure here leaves the EncryptedKey elements of earlier certificates
					// already appended to the header.
					throw new XMLEncException(1, e);
				}
			}
		}
		// When keys is null this array is empty and the loop below does nothing.
		byte[][] wrapped = new byte[keys == null ? 0 : keys.length][];
		try {
			for (int i = 0; i < wrapped.length; i++) {
				// The wrap algorithm follows the key-encryption key: AES key wrap for 128, 192 or
				// 256 bits, or 3DES key wrap. Any other key fails with code 3.
				XMLCipher wrapper = XMLCipher.getInstance(keyWrapUriForKey(keyEncryption));
				wrapper.init(XMLCipher.WRAP_MODE, threeKeyDesede(keyEncryption));
				// Each key is labelled with the algorithm of the key-encryption key, for example
				// "AES"; its bytes are used as given.
				SecretKey toWrap = new SecretKeySpec(keys[i], keyEncryption.getAlgorithm());
				EncryptedKey ek = wrapper.encryptKey(doc, toWrap);
				// Only the raw wrapped bytes are kept: the CipherValue text is Base64 and is
				// decoded here, and the EncryptedKey itself is dropped.
				wrapped[i] = org.bouncycastle.util.encoders.Base64.decode(ek.getCipherData().getCipherValue().getValue());
			}
		} catch (XMLEncException e) {
			throw e;
		} catch (Exception e) {
			log.error("Error envolviendo claves: " + e.getMessage());
			throw new XMLEncException(1, e);
		}
		return new WrappedKeys(encryptedKeys, wrapped);
	}

	// ------------------------------------------------------------------ descifrado

	/**
	 * Indica si el documento contiene datos cifrados para el certificado: algún EncryptedKey de un
	 * EncryptedData identifica ese certificado.
	 */
	public static boolean isRecipient(Document doc, X509Certificate certificate, KeyResolverProvider resolvers)
		throws XMLEncException {
		// Collected in document order; with no EncryptedData the result is false.
		Element[] data = findEncryptedData(doc);
		for (int i = 0; i < data.length; i++) {
			// Lookup errors throw code 2 instead of counting as "not a recipient".
			if (findKeyFor(doc, data[i], certificate, resolvers) != null)
				return true;
		}
		return false;
	}

	/**
	 * Descifra, en el sitio, todos los EncryptedData del documento dirigidos a la credencial. La
	 * clave simétrica se obtiene descifrando con la clave privada de la credencial el
	 * EncryptedKey que identifica su certificado.
	 */
	public static void decryptForRecipient(Credential credential, Document doc, KeyResolverProvider resolvers)
		throws XMLEncException, CryptoException {
		X509Certificate certificate = credential.getCertificate();
		Element[] data = findEncryptedData(doc);
		// Counts the elements actually decrypted. Elements with no key for this certificate are
		// skipped and stay encrypted.
		int decrypted = 0;
		for (int i = 0; i < data.length; i++) {
			EncryptedKey ek = findKeyFor(doc, data[i], certificate, resolvers);
			if (ek == null)
				continue;
			byte[] keyBytes;
			try {
				// The wrapped key is decrypted with the credential's private key; the result is
				// the raw symmetric key.
				keyBytes = credential.decrypt(new XMLCipherInput(ek).getBytes());
			} catch (CryptoException e) {
				throw e;
			} catch (Exception e) {
				throw new XMLEncException(2, e);
			}
			// The key algorithm comes from this EncryptedData's EncryptionMethod, not from the
			// EncryptedKey.
			SecretKey key = new SecretKeySpec(keyBytes, jceKeyAlgorithm(doc, data[i]));
			// Replaced in place. If a later element fails, the ones already decrypted stay
			// decrypted.
			decryptElement(doc, data[i], key);
			decrypted++;
		}
		// Code 13 covers both a document with no EncryptedData and one with none for this
		// certificate.
		if (decrypted == 0)
			throw new XMLEncException(13);
	}

	/**
	 * Descifra, en el sitio, todos los EncryptedData del documento con la clave indicada.
	 */
	public static Document decryptWithKey(SecretKey key, Document doc) throws XMLEncException {
		Element[] data = findEncryptedData(doc);
		// Nothing to decrypt is an error (code 13), as in decryptForRecipient.
		if (data.length == 0)
			throw new XMLEncException(13, "No encrypted data");
		for (int i = 0; i < data.length; i++) {
			// The same key bytes are relabelled for each element's own algorithm. A 16-byte DESede
			// key is widened later, in decryptElement.
			SecretKey dataKey = new SecretKeySpec(key.getEncoded(), jceKeyAlgorithm(doc, data[i]));
			decryptElement(doc, data[i], dataKey);
		}
		// The same document, changed in place, is returned.
		return doc;
	}

	// ------------------------------------------------------------------ internos

	private static void encryptElementList(Document doc, EncryptionAlgorithm alg, Element[] elements,
			X509Certificate[] certificates) throws XMLEncException {
		// With no recipients this fails with code 14 before any element is touched.
		if (certificates == null || certificates.length == 0)
			throw new XMLEncException(14);
		try {
			String dataUri = alg.getXmlUri();
			// One symmetric key serves every element. It is widened to 24 bytes when it is two-key
			// 3DES.
			SecretKey key = threeKeyDesede(CryptoUtils.generateSymmetricKey(alg));
			for (int i = 0; i < elements.length; i++) {
				XMLCipher cipher = XMLCipher.getInstance(dataUri);
				cipher.init(XMLCipher.ENCRYPT_MODE, key);
				// The EncryptedData is taken before doFinal so that the KeyInfo set on it is
				// written into the element that doFinal produces.
				EncryptedData encryptedData = cipher.getEncryptedData();
				KeyInfo keyInfo = newKeyInfo(doc);
				for (int j = 0; j < certificates.length; j++) {
					// The key is wrapped again for every element. With 3 elements and 2
					// certificates, 6 EncryptedKey elements are written, each RSA v1.5 with the
					// full certificate embedded.
					keyInfo.add(encryptKeyFor(doc, key, certificates[j], false, false));
				}
				encryptedData.setKeyInfo(keyInfo);
				cipher.doFinal(doc, elements[i], false);
			}
			log.debug("Cifrados " + elements.length + " elementos para " + certificates.length + " destinatarios");
		} catch (XMLEncException e) {
			throw e;
		} catch (Exception e) {
			log.error("Error en el cifrado XML: " + e.getMessage());
			throw new XMLEncException(1, e);
		}
	}

	/**
	 * The key is wrapped with the certificate's public key using RSA-OAEP or RSA v1.5. Any failure
	 * becomes code 1.
	 */
	private static EncryptedKey encryptKeyFor(Document doc, Key key, X509Certificate certificate, boolean rsaOaep,
			boolean issuerSerial) throws XMLEncException {
		try {
			XMLCipher keyCipher = XMLCipher.getInstance(keyTransportUri(rsaOaep));
			keyCipher.init(XMLCipher.WRAP_MODE, certificate.getPublicKey());
			EncryptedKey ek = keyCipher.encryptKey(doc, key);
			KeyInfo keyInfo = newKeyInfo(doc);
			X509Data x509Data = new X509Data(doc);
			// With issuerSerial set, the issuer name (getName form) and serial number are written;
			// otherwise the whole certificate is embedded.
			if (issuerSerial)
				x509Data.addIssuerSerial(certificate.getIssuerX500Principal().getName(), certificate.getSerialNumber());
			else
				x509Data.addCertificate(certificate);
			keyInfo.add(x509Data);
			ek.setKeyInfo(keyInfo);
			return ek;
		} catch (Exception e) {
			log.error("Error envolviendo la clave para " + certificate.getSubjectDN() + ": " + e.getMessage());
			throw new XMLEncException(1, e);
		}
	}

	/**
	 * ds:KeyInfo nuevo con su prefijo declarado: xml security lo crea sin declaración, y el
	 * documento cifrado no se podría volver a leer.
	 */
	private static KeyInfo newKeyInfo(Document doc) {
		KeyInfo keyInfo = new KeyInfo(doc);
		Element element = keyInfo.getElement();
		// Only a prefixed element needs the declaration; an unprefixed one is left as created.
		if (element.getPrefix() != null)
			element.setAttributeNS(Constants.NamespaceSpecNS, "xmlns:" + element.getPrefix(), Constants.SignatureSpecNS);
		return keyInfo;
	}

	/**
	 * The EncryptedKey of the EncryptedData that identifies the certificate (by the certificate
	 * itself, or by issuer and serial number), or null. SecurityTokenReference key infos are
	 * resolved through the given resolvers.
	 */
	private static EncryptedKey findKeyFor(Document doc, Element encryptedDataElement, X509Certificate certificate,
			KeyResolverProvider resolvers) throws XMLEncException {
		try {
			// This cipher has no key; it is only used to parse the EncryptedData and EncryptedKey
			// elements.
			XMLCipher cipher = XMLCipher.getInstance();
			cipher.init(XMLCipher.DECRYPT_MODE, null);
			EncryptedData data = cipher.loadEncryptedData(doc, encryptedDataElement);
			List candidates = new ArrayList();
			KeyInfo keyInfo = data.getKeyInfo();
			if (keyInfo != null) {
				// itemEncryptedKey returns null past the last item, which ends the loop.
				for (int i = 0; ; i++) {
					EncryptedKey ek = keyInfo.itemEncryptedKey(i);
					if (ek == null)
						break;
					candidates.add(ek);
				}
			}
			// EncryptedKey elements kept outside the EncryptedData (for example in a WS-Security
			// header) that list this data in their ReferenceList.
			NodeList keys = doc.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS, EncryptionConstants._TAG_ENCRYPTEDKEY);
			for (int i = 0; i < keys.getLength(); i++) {
				Element keyElement = (Element) keys.item(i);
				// Keys inside this EncryptedData were already taken from its KeyInfo above.
				if (isInside(keyElement, encryptedDataElement))
					continue;
				// An EncryptedData with no Id cannot be referenced, so it only gets keys from its
				// own KeyInfo.
				if (references(keyElement, encryptedDataElement.getAttribute("Id")))
					candidates.add(cipher.loadEncryptedKey(doc, keyElement));
			}
			// The first match wins, so inline keys are tried before the ones outside.
			for (int i = 0; i < candidates.size(); i++) {
				EncryptedKey ek = (EncryptedKey) candidates.get(i);
				if (identifies(ek.getKeyInfo(), certificate, resolvers))
					return ek;
			}
			return null;
		} catch (Exception e) {
			log.error("Error buscando la clave del destinatario: " + e.getMessage());
			throw new XMLEncException(2, e);
		}
	}

	private static boolean identifies(KeyInfo keyInfo, X509Certificate certificate, KeyResolverProvider resolvers)
		throws Exception {
		if (keyInfo == null)
			return false;
		// Resolvers are registered before the certificate is read, so references that need them
		// can resolve to a certificate.
		if (resolvers != null)
			keyInfo.registerInternalKeyResolver(resolvers.createKeyResolver());
		// A resolved certificate must match byte for byte in DER. Only when none resolves are the
		// issuer/serial entries compared.
		X509Certificate found = keyInfo.getX509Certificate();
		if (found != null)
			return Arrays.equals(found.getEncoded(), certificate.getEncoded());
		for (int i = 0; i < keyInfo.lengthX509Data(); i++) {
			X509Data x509Data = keyInfo.itemX509Data(i);
			for (int j = 0; j < x509Data.lengthIssuerSerial(); j++) {
				if (certificate.getSerialNumber().equals(x509Data.itemIssuerSerial(j).getSerialNumber()))
					return true;
			}
		}
		return false;
	}

	private static boolean references(Element encryptedKeyElement, String dataId) {
		// A DOM attribute that is absent reads as "", so this also covers data with no Id.
		if (dataId == null || dataId.length() == 0)
			return false;
		NodeList refs = encryptedKeyElement.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS, EncryptionConstants._TAG_DATAREFERENCE);
		for (int i = 0; i < refs.getLength(); i++) {
			// The URI must be exactly "#" plus the Id. For example, Id "ED1" matches only "#ED1".
			if (("#" + dataId).equals(((Element) refs.item(i)).getAttribute("URI")))
				return true;
		}
		return false;
	}

	private static boolean isInside(Node node, Node ancestor) {
		// The node counts as inside itself; the walk goes up to the document.
		for (Node n = node; n != null; n = n.getParentNode()) {
			if (n == ancestor)
				return true;
		}
		return false;
	}

	private static void decryptElement(Document doc, Element encryptedDataElement, SecretKey key)
		throws XMLEncException {
		// Widened here too, so a 16-byte DESede key works on both decryption paths.
		key = threeKeyDesede(key);
		try {
			XMLCipher cipher = XMLCipher.getInstance();
			cipher.init(XMLCipher.DECRYPT_MODE, key);
			// Replaces the EncryptedData element with the decrypted content.
			cipher.doFinal(doc, encryptedDataElement);
		} catch (Exception e) {
			log.error("Error en el descifrado XML: " + e.getMessage());
			throw new XMLEncException(2, e);
		}
	}

	/**
	 * Una clave 3DES de dos partes (K1K2, 16 bytes) en su forma equivalente de tres partes K1K2K1:
	 * la clave de tripledes-cbc es de 192 bits, y SunJCE (el que fija xml security) solo admite 24 bytes.
	 */
	private static SecretKey threeKeyDesede(SecretKey key) {
		if (!key.getAlgorithm().toUpperCase().startsWith("DESEDE") || key.getEncoded().length != 16)
			return key;
		// For K1K2 (16 bytes), bytes 0–15 are copied first, then K1 is appended: 16 + 8 = 24
		// bytes.
		byte[] k = new byte[24];
		System.arraycopy(key.getEncoded(), 0, k, 0, 16);
		// Bytes 0–7 (K1) again at 16–23, giving K1K2K1.
		System.arraycopy(key.getEncoded(), 0, k, 16, 8);
		return new SecretKeySpec(k, key.getAlgorithm());
	}

	/** JCE key algorithm (AES, DESede...) of the EncryptedData's EncryptionMethod. */
	private static String jceKeyAlgorithm(Document doc, Element encryptedDataElement) throws XMLEncException {
		try {
			XMLCipher cipher = XMLCipher.getInstance();
			cipher.init(XMLCipher.DECRYPT_MODE, null);
			EncryptedData data = cipher.loadEncryptedData(doc, encryptedDataElement);
			// Maps the EncryptionMethod URI to a JCE key algorithm, for example the AES-128-CBC
			// URI to "AES".
			String algorithm = JCEMapper.getJCEKeyAlgorithmFromURI(data.getEncryptionMethod().getAlgorithm());
			// A URI that JCEMapper does not know fails with code 3.
			if (algorithm == null)
				throw new XMLEncException(3, "Algoritmo no soportado: " + data.getEncryptionMethod().getAlgorithm());
			return algorithm;
		} catch (XMLEncException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLEncException(2, e);
		}
	}

	private static Element[] findEncryptedData(Document doc) {
		NodeList nodes = doc.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS, EncryptionConstants._TAG_ENCRYPTEDDATA);
		// Copied first: decrypting one element changes the live list.
		Element[] result = new Element[nodes.getLength()];
		for (int i = 0; i < result.length; i++)
			result[i] = (Element) nodes.item(i);
		return result;
	}

	private static Element[] selectElements(Document doc, String[] encryptionList) throws XMLEncException {
		List result = new ArrayList();
		try {
			// A null list or null entry throws NullPointerException here, which is turned into
			// code 11 below.
			for (int i = 0; i < encryptionList.length; i++) {
				String entry = encryptionList[i];
				// The whole entry, prefix included, is passed to getElementsByXPath2.
				if (entry.startsWith(XPATH_PREFIX)) {
					Element[] found = DomUtils.getElementsByXPath2(doc, entry);
					if (found != null)
						result.addAll(Arrays.asList(found));
					// An XPath that matches nothing fails with code 11, as does an Id that is not
					// found.
					if (found == null || found.length == 0)
						throw new XMLEncException(11, "No se encuentra el elemento a cifrar: " + entry);
				} else {
					// The search starts at the root element.
					Element found = DomUtils.findElementByXpathOrId(doc.getDocumentElement(), entry);
					if (found == null)
						throw new XMLEncException(11, "No se encuentra el elemento a cifrar: " + entry);
					// Entries are not de-duplicated: an element selected twice appears twice in
					// the result.
					result.add(found);
				}
			}
		} catch (XMLEncException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLEncException(11, e);
		}
		return (Element[]) result.toArray(new Element[0]);
	}

	private static String keyTransportUri(boolean rsaOaep) {
		return rsaOaep ? XMLCipher.RSA_OAEP : XMLCipher.RSA_v1dot5;
	}

	/** XML Encryption block cipher URI for a symmetric key (by its algorithm and length). */
	private static String xmlUriForKey(SecretKey key) throws XMLEncException {
		String alg = key.getAlgorithm().toUpperCase();
		// Bits come from the encoded length; for example, 16 bytes give 128.
		int bits = key.getEncoded().length * 8;
		if (alg.startsWith("AES")) {
			// An AES key of any other length, such as 20 bytes, falls through to code 3.
			if (bits == 128) return XMLCipher.AES_128;
			if (bits == 192) return XMLCipher.AES_192;
			if (bits == 256) return XMLCipher.AES_256;
		} else if (alg.startsWith("DESEDE") || alg.startsWith("TRIPLEDES")) {
			// The 3DES URI is used whatever the key length; 16-byte keys are widened to 24 by
			// threeKeyDesede before use.
			return XMLCipher.TRIPLEDES;
		}
		throw new XMLEncException(3, "Clave no soportada en cifrado xml: " + key.getAlgorithm());
	}

	/** XML Encryption key wrap URI for a key-encryption key. */
	private static String keyWrapUriForKey(SecretKey key) throws XMLEncException {
		String alg = key.getAlgorithm().toUpperCase();
		int bits = key.getEncoded().length * 8;
		if (alg.startsWith("AES")) {
			if (bits == 128) return XMLCipher.AES_128_KeyWrap;
			if (bits == 192) return XMLCipher.AES_192_KeyWrap;
			if (bits == 256) return XMLCipher.AES_256_KeyWrap;
		} else if (alg.startsWith("DESEDE") || alg.startsWith("TRIPLEDES")) {
			// As in xmlUriForKey, the 3DES wrap URI does not depend on the key length.
			return XMLCipher.TRIPLEDES_KeyWrap;
		}
		throw new XMLEncException(3, "Clave no soportada en cifrado xml: " + key.getAlgorithm());
	}

	private static Document newDocument() throws XMLEncException {
		try {
			javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// Namespace-aware, so the xenc and ds elements created in it keep their namespaces.
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new XMLEncException(1, e);
		}
	}
}
