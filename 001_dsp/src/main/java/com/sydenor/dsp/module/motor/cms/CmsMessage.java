package com.sydenor.dsp.module.motor.cms;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;
import com.sydenor.dsp.module.motor.cms.pkcs7.Pkcs7Signer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.Asn1SetUtils;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedData;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.content.ContentBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;

/**
 * Documento PKCS#7/CMS SignedData leído en memoria: sus firmas (CmsSignature, con sus
 * contrafirmas), sus certificados y los resúmenes del contenido. Las firmas se pueden
 * completar, contrafirmar o sellar, y el documento se vuelve a escribir con writeTo.
 */
public class CmsMessage {

	private static final Log log = LogFactory.getLog();

	/**
	 * Certificates and CRLs of the document; new signers' certificates are added here.
	 */
	CertificateStore certificateStore = new CertificateStore();

	private List signatures = new ArrayList();

	/**
	 * Content digests indexed by DigestAlgorithm.
	 */
	private Map digests = null;

	private TimeStampManager timeStampManager = null;

	/**
	 * Defaults to data, so a message built with the no-argument constructor still has a content
	 * type; parsing replaces it.
	 */
	private DERObjectIdentifier contentType = new DERObjectIdentifier(
			com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNames.DATA_OID);

	/**
	 * True only when the SignedData encapsulates its content; writeTo relies on it to keep
	 * detached documents detached.
	 */
	private boolean attached = false;

	public CmsMessage() {
	}

	/**
	 * Reads the SignedData from in. The content (encapsulated, or detachedContent when the
	 * structure has none) is copied to contentOut when it is not null, and digested with every
	 * algorithm the document uses, so the signatures can be verified and new ones added. All
	 * callers pass false for berInput; the document is read whatever its encoding.
	 */
	public CmsMessage(InputStream in, InputStream detachedContent, OutputStream contentOut, boolean berInput)
			throws PKCS7Exception {
		this(in, detachedContent, contentOut, berInput, null);
	}

	private CmsMessage(InputStream in, InputStream detachedContent, OutputStream contentOut, boolean berInput,
			DigestAlgorithm extraDigest) throws PKCS7Exception {
		this(in, detachedContent, contentOut, extraDigest, null);
	}

	/**
	 * verificationInfos, when given, are the results of a first (distributed) validation pass,
	 * one per signature in document order; each signature continues from its own.
	 */
	CmsMessage(InputStream in, InputStream detachedContent, OutputStream contentOut,
			DigestAlgorithm extraDigest, List verificationInfos) throws PKCS7Exception {
		try {
			ContentInfo contentInfo = Asn1SetUtils.readContentInfo(in);
			SignedData signedData = SignedData.getInstance(contentInfo.getContent());
			this.contentType = signedData.getEncapContentInfo().getContentType();

			/* Algoritmos de resumen del documento */
			List algorithms = new ArrayList();
			ASN1Set digestAlgs = signedData.getDigestAlgorithms();
			for (int i = 0; i < digestAlgs.size(); i++) {
				AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(digestAlgs.getObjectAt(i));
				addAlgorithm(algorithms, alg.getObjectId().getId());
			}
			ASN1Set signerSet = signedData.getSignerInfos();
			for (int i = 0; i < signerSet.size(); i++) {
				SignerInfo si = SignerInfo.getInstance(signerSet.getObjectAt(i));
				addAlgorithm(algorithms, si.getDigestAlgorithm().getObjectId().getId());
			}
			// The extra algorithm is digested in the same pass, so a new signer can sign without
			// reading the content a second time.
			if (extraDigest != null && !algorithms.contains(extraDigest)) {
				algorithms.add(extraDigest);
			}

			InputStream contentStream = null;
			// Encapsulated content takes precedence; detachedContent is ignored when the structure
			// carries content.
			if (signedData.getEncapContentInfo().getContent() != null) {
				attached = true;
				// Content of any type other than OCTET STRING fails here and is reported as code
				// 1.
				contentStream = new java.io.ByteArrayInputStream(ASN1OctetString.getInstance(
						signedData.getEncapContentInfo().getContent()).getOctets());
			} else if (detachedContent != null) {
				contentStream = detachedContent;
			}

			// With no content, digests stays null; contentOut is closed anyway, so the caller's
			// stream is closed on every successful parse.
			if (contentStream != null) {
				digests = digestContent(contentStream, algorithms, contentOut);
			} else if (contentOut != null) {
				contentOut.close();
			}

			certificateStore = CertificateStore.build(signedData.getCertificates(), signedData.getCRLs(),
					CryptoUtils.getProvider());

			// Signers are numbered "0", "1", … in document order; a first-pass result is matched
			// by the same index, and signers beyond that list start with none.
			for (int p = 0; p < signerSet.size(); p++) {
				SignerInfo si = SignerInfo.getInstance(signerSet.getObjectAt(p));
				byte[] digest = null;
				if (digests != null) {
					// The digest is null when there is no content, and CmsSignerInfo then has
					// nothing to compare against.
					digest = (byte[]) digests.get(DigestAlgorithm.forName(
							AlgorithmNameNormalizer.INSTANCE.normalize(si.getDigestAlgorithm().getObjectId().getId())));
				}
				CmsSignerInfo info = new CmsSignerInfo(si, contentType, null, digest);
				SignatureInfo previous = (verificationInfos != null && p < verificationInfos.size())
						? (SignatureInfo) verificationInfos.get(p) : null;
				signatures.add(new CmsSignature(previous, info, this, Integer.toString(p)));
			}
			log.debug("Documento PKCS#7 con " + signatures.size() + " firmas. Contenido adjunto: " + attached);
		} catch (CMSException e) {
			throw new PKCS7Exception(1, e);
		} catch (IOException e) {
			throw new PKCS7Exception(1, e);
		} catch (NoSuchAlgorithmException e) {
			throw new PKCS7Exception(1, e);
		} catch (NoSuchProviderException e) {
			throw new PKCS7Exception(1, e);
		} catch (CryptoException e) {
			throw new PKCS7Exception(1, e);
		} catch (IllegalArgumentException e) {
			throw new PKCS7Exception(1, e);
		} catch (ClassCastException e) {
			throw new PKCS7Exception(1, e);
		}
	}

	/**
	 * Reads the document as the public constructor does, digesting the content also with
	 * extraDigest (the algorithm of a signer about to be added).
	 */
	public static CmsMessage parse(InputStream in, InputStream detachedContent, OutputStream contentOut,
			DigestAlgorithm extraDigest) throws PKCS7Exception {
		return new CmsMessage(in, detachedContent, contentOut, extraDigest, null);
	}

	/**
	 * The OID is normalised before lookup, so different OIDs for the same algorithm collapse into
	 * one entry.
	 */
	private static void addAlgorithm(List algorithms, String oid) throws CryptoException {
		DigestAlgorithm da = DigestAlgorithm.forName(AlgorithmNameNormalizer.INSTANCE.normalize(oid));
		if (!algorithms.contains(da)) {
			algorithms.add(da);
		}
	}

	/**
	 * A single read feeds every digest and the copy. contentOut is closed even if reading fails,
	 * but the content stream is left open.
	 */
	private static Map digestContent(InputStream content, List algorithms, OutputStream contentOut)
			throws IOException, NoSuchAlgorithmException, NoSuchProviderException {
		List mds = new ArrayList();
		for (int i = 0; i < algorithms.size(); i++) {
			DigestAlgorithm da = (DigestAlgorithm) algorithms.get(i);
			mds.add(AlgorithmNameNormalizer.INSTANCE.createDigest(da.getName(), CryptoUtils.getProvider()));
		}
		byte[] buffer = new byte[32 * 1024];
		int read;
		try {
			while ((read = content.read(buffer)) >= 0) {
				for (int i = 0; i < mds.size(); i++) {
					((MessageDigest) mds.get(i)).update(buffer, 0, read);
				}
				if (contentOut != null) {
					contentOut.write(buffer, 0, read);
				}
			}
		} finally {
			if (contentOut != null) {
				contentOut.close();
			}
		}
		Map result = new HashMap();
		for (int i = 0; i < algorithms.size(); i++) {
			result.put(algorithms.get(i), ((MessageDigest) mds.get(i)).digest());
		}
		return result;
	}

	/**
	 * Signs the data of in as a new SignedData written to out.
	 */
	public static void transform(InputStream in, Credential credential, DigestAlgorithm digestAlgorithm,
			boolean detached, OutputStream out, SignatureOptions options) throws PKCS7Exception {
		try {
			CmsSigner.signStream(in, credential, digestAlgorithm, out, detached, options);
		} catch (CryptoException e) {
			throw new PKCS7Exception(5, e);
		} catch (SignaturePolicyValidatorException e) {
			throw new PKCS7Exception(5, e);
		}
	}

	/**
	 * Adds a signer over the document's content (encapsulated, or detachedStream for a detached
	 * document) and writes the result to out. The content passes through ms, so a detached
	 * document stays detached.
	 */
	public static void transformDetached(InputStream in, InputStream detachedStream, Credential credential,
			DigestAlgorithm digestAlgorithm, OutputStream out, String[] expectedDigests, ContentBuffer ms,
			SignatureOptions options, boolean generateProps) throws PKCS7Exception {
		try {
			// ms receives the copy of the content during parsing, and writeTo reads it back
			// through ms.openInput().
			CmsMessage message = new CmsMessage(in, detachedStream, ms.openOutput(), false, digestAlgorithm);
			// Code 14 when the document has neither encapsulated nor detached content to sign.
			if (message.digests == null) {
				throw new PKCS7Exception(14, "Content not found");
			}
			byte[] digest = (byte[]) message.digests.get(digestAlgorithm);
			message.addSignature(credential, digestAlgorithm, options, false, digest);
			message.writeTo(ms.openInput(), out);
		} catch (IOException e) {
			throw new PKCS7Exception(5, e);
		}
	}

	public List getSignatures() {
		return signatures;
	}

	/**
	 * Looks the identifier up among the signatures and, depth first, their counter-signatures.
	 */
	public CmsSignature findSignature(String id) {
		return findSignature(signatures, id);
	}

	/**
	 * Depth first, returning the first match. getCounterSignatures yields lists, one per level.
	 */
	private static CmsSignature findSignature(List list, String id) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			CmsSignature s = (CmsSignature) it.next();
			if (s.getIdentifier().equals(id)) {
				return s;
			}
			for (Iterator levels = s.getCounterSignatures().iterator(); levels.hasNext();) {
				CmsSignature found = findSignature((List) levels.next(), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Signs the given content digest as a new principal signature of the document.
	 */
	public CmsSignature addSignature(Credential credential, DigestAlgorithm digestAlgorithm,
			SignatureOptions options, boolean detached, byte[] digest) throws PKCS7Exception {
		try {
			// A null digest, for example when the content was never read, is reported as code 5.
			if (digest == null) {
				throw new PKCS7Exception(5, "Digest not found for DigestAlgorithm: " + digestAlgorithm.getName());
			}
			Pkcs7Signer signer = new Pkcs7Signer(credential, digestAlgorithm);
			// The new signer signs under the document's content type, so it matches the existing
			// signers.
			byte[] signed = signer.signWithAlgorithm(digest, digestAlgorithm, contentType.getId(), options);

			CmsSignedData signedData = new CmsSignedData(signed);
			// The freshly made SignedData holds only this one signer.
			CmsSignerInfo info = (CmsSignerInfo) signedData.getSignerInfos().getAll().iterator().next();
			// The digest is attached so the new signature can later be verified without the
			// content.
			info.setDigest(digest);

			// The signer's certificate is added so writeTo includes it.
			certificateStore.addCertificate(credential.getCertificate());

			// The identifier continues the index sequence of the principal signatures;
			// counter-signatures are not counted.
			CmsSignature signature = new CmsSignature(null, info, this, Integer.toString(signatures.size()));
			signatures.add(signature);
			return signature;
		} catch (CMSException e) {
			throw new PKCS7Exception(5, e);
		} catch (CryptoException e) {
			throw new PKCS7Exception(5, e);
		} catch (SignaturePolicyValidatorException e) {
			throw new PKCS7Exception(5, e);
		}
	}

	public CertificateStore getCertificateStore() {
		return certificateStore;
	}

	public void setCertificateStore(CertificateStore certificateStore) {
		this.certificateStore = certificateStore;
	}

	public Map getDigests() {
		return digests;
	}

	public void setDigests(Map digests) {
		this.digests = digests;
	}

	public TimeStampManager getTimeStampManager() {
		return timeStampManager;
	}

	public void setTimeStampManager(TimeStampManager timeStampManager) {
		this.timeStampManager = timeStampManager;
	}

	public boolean isAttached() {
		return attached;
	}

	/**
	 * Writes the document with its current signatures. content is the document's content (as
	 * copied at parse time); it is included only when the document carried it.
	 */
	public void writeTo(InputStream content, OutputStream out) throws IOException, PKCS7Exception {
		try {
			List signerInfos = new ArrayList();
			for (int i = 0; i < signatures.size(); i++) {
				signerInfos.add(((CmsSignature) signatures.get(i)).toSignerInfo2());
			}
			// A detached document is written without its content, whatever is passed.
			CmsSigner.writeSignedData(contentType, attached ? content : null, signerInfos, certificateStore, out);
		} catch (CMSException e) {
			throw new PKCS7Exception(1, e);
		} catch (CRLException e) {
			throw new PKCS7Exception(1, e);
		}
	}

	/**
	 * With a TimeStampManager set, every signature (and counter-signature) gets a timestamp
	 * first; then the document is written.
	 */
	public void process(InputStream content, OutputStream out)
			throws IOException, PKCS7Exception, TimeStampException, ConnectionException {
		// Timestamps are added before writing so that they appear in the output.
		if (timeStampManager != null) {
			for (int i = 0; i < signatures.size(); i++) {
				((CmsSignature) signatures.get(i)).addTimeStamps(timeStampManager);
			}
		}
		writeTo(content, out);
	}
}
