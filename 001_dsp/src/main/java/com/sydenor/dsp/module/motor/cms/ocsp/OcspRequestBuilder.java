/*
 * Accumulates the certificate IDs, per-ID extensions, request extensions and requestor name of an
 * OCSP request, then emits the request in one of three forms. Unsigned and key-signed requests go
 * through BouncyCastle's OCSPReqGenerator. Credential-signed requests are assembled directly from
 * TBSRequest and Signature structures. Building does not reset the builder, so the same
 * accumulated state can produce several requests. The static name table serves both the
 * name-to-OID lookup and the reverse lookup of a digest from a DSA or ECDSA OID.
 */
package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.ocsp.OCSPRequest;
import org.bouncycastle.asn1.ocsp.Request;
import org.bouncycastle.asn1.ocsp.Signature;
import org.bouncycastle.asn1.ocsp.TBSRequest;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPReqGenerator;

/**
 * Construye peticiones OCSP (RFC 2560), sin firmar, firmadas con una clave privada o firmadas
 * con una credencial del motor.
 */
public class OcspRequestBuilder {

	/**
	 * Upper-case JCA signature names mapped to OIDs; filled once in the static block below.
	 */
	private static final Map SIGNATURE_OIDS = new HashMap();

	static {
		SIGNATURE_OIDS.put("MD5WITHRSA", PKCSObjectIdentifiers.md5WithRSAEncryption.getId());
		SIGNATURE_OIDS.put("SHA1WITHRSA", PKCSObjectIdentifiers.sha1WithRSAEncryption.getId());
		SIGNATURE_OIDS.put("SHA224WITHRSA", PKCSObjectIdentifiers.sha224WithRSAEncryption.getId());
		SIGNATURE_OIDS.put("SHA256WITHRSA", PKCSObjectIdentifiers.sha256WithRSAEncryption.getId());
		SIGNATURE_OIDS.put("SHA384WITHRSA", PKCSObjectIdentifiers.sha384WithRSAEncryption.getId());
		SIGNATURE_OIDS.put("SHA512WITHRSA", PKCSObjectIdentifiers.sha512WithRSAEncryption.getId());
		SIGNATURE_OIDS.put("SHA1WITHDSA", X9ObjectIdentifiers.id_dsa_with_sha1.getId());
		SIGNATURE_OIDS.put("SHA1WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA1.getId());
		SIGNATURE_OIDS.put("SHA224WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA224.getId());
		SIGNATURE_OIDS.put("SHA256WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA256.getId());
		SIGNATURE_OIDS.put("SHA384WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA384.getId());
		SIGNATURE_OIDS.put("SHA512WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA512.getId());
	}

	/**
	 * Parallel lists: extension entry i belongs to certificate ID i, and null means it has none.
	 * addRequest appends to both lists, which keeps them aligned.
	 */
	private final List certIds = new ArrayList();
	private final List certIdExtensions = new ArrayList();
	private GeneralName requestorName = null;
	private X509Extensions extensions = null;

	public void addRequest(CertificateID certId, X509Extensions singleRequestExtensions) {
		certIds.add(certId);
		certIdExtensions.add(singleRequestExtensions);
	}

	/**
	 * Same as addRequest with no per-request extensions.
	 */
	public void addCertificateId(CertificateID certId) {
		addRequest(certId, null);
	}

	/**
	 * Extensions of the whole request (e.g. the nonce).
	 */
	public void addExtensions(X509Extensions extensions) {
		// A second call replaces the previous extensions; they are not merged.
		this.extensions = extensions;
	}

	public void addRequestorName(GeneralName requestorName) {
		// Replaces any earlier name. The credential-signing build requires it, while the generator
		// paths accept its absence.
		this.requestorName = requestorName;
	}

	/**
	 * Unsigned request.
	 */
	public OCSPReq build() throws OCSPException {
		return toGenerator().generate();
	}

	/**
	 * Request signed with the key (BouncyCastle's generator); the chain goes in the request.
	 */
	public OCSPReq sign(String signingAlgorithm, PrivateKey key, ExtendedCertificate[] chain, String provider)
			throws OCSPException, NoSuchProviderException {
		// The provider name is handed to the generator for the signing operation.
		return toGenerator().generate(signingAlgorithm, key, chain, provider);
	}

	/**
	 * Request signed with the credential; its certificate goes in the request.
	 */
	public OCSPReq sign(String signingAlgorithm, Credential credential)
			throws OCSPException, CryptoException, NoSuchProviderException {
		return build(signingAlgorithm, credential, true);
	}

	/**
	 * Request signed with the credential. includeCertificate puts the credential's certificate in
	 * the request.
	 */
	public OCSPReq build(String signingAlgorithm, Credential credential, boolean includeCertificate)
			throws OCSPException, CryptoException, NoSuchProviderException {
		// Checked before anything is built, so a missing name fails without touching the
		// credential.
		if (requestorName == null) {
			throw new IllegalArgumentException("requestorName must be specified if request is signed.");
		}
		try {
			ASN1EncodableVector requests = new ASN1EncodableVector();
			// Requests keep the order of the addRequest calls, each with its own extensions.
			for (int i = 0; i < certIds.size(); i++) {
				requests.add(new Request(toCertID((CertificateID) certIds.get(i)),
						(X509Extensions) certIdExtensions.get(i)));
			}
			TBSRequest tbsReq = new TBSRequest(requestorName, new DERSequence(requests), extensions);

			// Accepts a name or an OID; an unknown name throws IllegalArgumentException.
			String sigOid = signatureOid(signingAlgorithm);
			// The credential signs the DER encoding of the TBSRequest with the digest derived from
			// the signature OID.
			byte[] sig = credential.signStream(new ByteArrayInputStream(tbsReq.getDEREncoded()),
					digestOfSignature(sigOid));

			Signature signature;
			AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(new DERObjectIdentifier(sigOid), new DERNull());
			// The certificate goes in as a one-element sequence of X.509 structures.
			if (includeCertificate) {
				signature = new Signature(sigAlg, new DERBitString(sig),
						new DERSequence(toStructure(credential.getCertificate())));
			} else {
				signature = new Signature(sigAlg, new DERBitString(sig));
			}
			return new OCSPReq(new OCSPRequest(tbsReq, signature));
		} catch (IOException e) {
			// Encoding failures are rethrown as OCSPException with the cause kept.
			throw new OCSPException("exception processing TBSRequest: " + e, e);
		} catch (CertificateEncodingException e) {
			throw new OCSPException("error encoding certs: " + e, e);
		}
	}

	/**
	 * Builds a fresh generator from the current state on each call, so later additions affect only
	 * later requests.
	 */
	private OCSPReqGenerator toGenerator() {
		OCSPReqGenerator gen = new OCSPReqGenerator();
		for (int i = 0; i < certIds.size(); i++) {
			gen.addRequest((CertificateID) certIds.get(i), (X509Extensions) certIdExtensions.get(i));
		}
		if (requestorName != null) {
			gen.setRequestorName(requestorName);
		}
		if (extensions != null) {
			gen.setRequestExtensions(extensions);
		}
		return gen;
	}

	private static CertID toCertID(CertificateID id) {
		return CertID.getInstance(id.toASN1Object());
	}

	static X509CertificateStructure toStructure(X509Certificate cert) throws CertificateEncodingException,
			IOException {
		return X509CertificateStructure.getInstance(ASN1Object.fromByteArray(cert.getEncoded()));
	}

	/**
	 * OID of a signature algorithm given by name (SHA256WITHRSA) or by OID.
	 */
	static String signatureOid(String nameOrOid) {
		// A leading digit marks an OID, which is returned unchanged and not checked. An empty
		// string falls through to the lookup and throws.
		if (nameOrOid.length() > 0 && Character.isDigit(nameOrOid.charAt(0))) {
			return nameOrOid;
		}
		// The lookup ignores case: "sha256WithRsa" becomes "SHA256WITHRSA".
		String oid = (String) SIGNATURE_OIDS.get(nameOrOid.toUpperCase());
		if (oid == null) {
			throw new IllegalArgumentException("Unknown signature algorithm: " + nameOrOid);
		}
		return oid;
	}

	/**
	 * Digest algorithm of a signature algorithm OID.
	 */
	static DigestAlgorithm digestOfSignature(String sigOid) throws CryptoException {
		String digest = AlgorithmNameNormalizer.INSTANCE.getDigestAlgName(sigOid);
		// The normalizer returning its input unchanged means it has no digest for that OID. In
		// that case the digest is taken from the table: the ecdsa_with_SHA256 OID matches
		// SHA256WITHECDSA, whose prefix before "WITH" is "SHA256". With no match, the OID itself
		// is passed to forName.
		if (digest.equals(sigOid)) {
			// DSA and ECDSA signature OIDs: the digest name is the prefix of the JCA name.
			for (java.util.Iterator it = SIGNATURE_OIDS.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				if (e.getValue().equals(sigOid)) {
					String name = (String) e.getKey();
					digest = name.substring(0, name.indexOf("WITH"));
				}
			}
		}
		return DigestAlgorithm.forName(digest);
	}
}
