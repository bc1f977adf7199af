/*
 * Builds OCSP requests for certificates and, through a resolver, sends them and checks who signed
 * the answer. A static helper builds encoded request bytes straight from its arguments. Instances
 * instead hold a resolver, optional signing material and a nonce flag. Their buildRequest methods
 * start from newRequestGenerator, which adds the optional nonce, then add one CertificateID per
 * certificate and finish in signRequest. Signing prefers a Credential, then a raw key with its
 * certificate, and otherwise leaves the request unsigned. sendRequest builds the request, passes
 * it to the resolver, and rejects the response if its signer differs from an expected certificate.
 */
package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.status.CertificateStatusEntry;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.AlgorithmRegistry;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPReq;

public class OcspRequestBuilder2 {

	/**
	 * Only used to form the signature algorithm name when signing; the CertificateID hash always
	 * uses the fixed OID string, whatever this is set to.
	 */
	private DigestAlgorithm digestAlgorithm = CryptoUtils.DIGEST_SHA1;
	/**
	 * When true, each generator gets a fresh random nonce extension, so two requests for the same
	 * certificates encode differently.
	 */
	private boolean nonce = false;

	private static Log log = LogFactory.getLog();

	static {
		// Runs once, when the class is initialized, before any factory or constructor can be used.
		MotorBootstrap.init();
	}

	public static OcspRequestBuilder2 create(OcspRequestResolver connection)
			throws OCSPException {
		return new OcspRequestBuilder2(connection);
	}

	/**
	 * A null credential falls back to an unsigned builder instead of failing in the credential
	 * constructor.
	 */
	public static OcspRequestBuilder2 create(OcspRequestResolver connection,
			Credential credential) throws OCSPException {
		if (credential == null) {
			return new OcspRequestBuilder2(connection);
		}
		return new OcspRequestBuilder2(connection, credential);
	}

	/**
	 * With a null credential the alternate signer name is kept, so an unsigned request can still
	 * carry a requestor name.
	 */
	public static OcspRequestBuilder2 create(OcspRequestResolver connection,
			Credential credential, String alternateSignerName)
			throws OCSPException {
		if (credential == null) {
			return new OcspRequestBuilder2(connection, alternateSignerName);
		}
		return new OcspRequestBuilder2(connection, credential,
				alternateSignerName);
	}

	/**
	 * Stateless version of buildRequest plus signRequest that returns the DER encoding. Precedence
	 * matches signRequest: credential, then signerCert with signerKey, then unsigned. When
	 * credential is non-null, signerCert must also be passed, because its subject and key
	 * algorithm are read here.
	 */
	public static byte[] buildRequestBytes(ExtendedCertificate[] certs,
			ExtendedCertificate[] issuers, boolean nonce,
			String alternateSignerName, DigestAlgorithm algorithm,
			Credential credential, ExtendedCertificate signerCert,
			PrivateKey signerKey) throws OCSPException {
		try {
			if (certs == null || issuers == null) {
				throw new OCSPException(2, "Parameter is null.");
			}
			// The arrays are paired by index: issuers[i] must be the issuer of certs[i].
			if (certs.length != issuers.length) {
				throw new OCSPException(2, "Parameters have different size.");
			}

			OCSPReq request;
			OcspRequestBuilder requestGenerator = new OcspRequestBuilder();
			if (nonce) {
				// nonce extension
				Vector oids = new Vector();
				Vector values = new Vector();
				// The nonce is 16 random bytes. The extension is non-critical, and its value is an
				// octet string that wraps the nonce octet string.
				byte[] nonceBytes = new byte[16];
				SecureRandom random = new SecureRandom();
				random.nextBytes(nonceBytes);
				oids.addElement(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
				values.addElement(new X509Extension(false,
						new DEROctetString(new DEROctetString(nonceBytes))));
				X509Extensions extensions = new X509Extensions(oids, values);
				requestGenerator.addExtensions(extensions);
			}
			for (int i = 0; i < certs.length; i++) {
				if (certs[i] == null || issuers[i] == null) {
					throw new OCSPException(2, "Certificate is null.");
				}
				log.debug("Añadiendo 'CertificateID' en 'OCSPRequest', certificado: "
						+ certs[i].getSubjectDN()
						+ " - Numero de Serie: "
						+ certs[i].getSerialNumber());
				// Checks that each certificate is signed by its paired issuer before it is
				// queried; a mismatch throws and is wrapped as OCSPException code 2.
				certs[i].verify(issuers[i].getPublicKey());
				requestGenerator
						.addCertificateId(new CertificateID(
								"1.3.14.3.2.26", issuers[i], certs[i]
										.getSerialNumber()));		
			}
			byte[] arrayRequest;

			// Requestor name: the signer's encoded subject as a directory name, unless
			// alternateSignerName is non-empty, in which case it is an rfc822Name.
			if (credential != null) {
				log.debug("Firmando petición OCSP con certificado: "
						+ signerCert.getSubjectDN().getName());
				byte[] encodedSubjectDN = CertificateSearchEngine
						.toOwnCertificate((Certificate) signerCert).getSubjectEncoded();
				if (BasicUtils.isEmptyOrNull(alternateSignerName)) {
					requestGenerator.addRequestorName(new GeneralName(
							GeneralName.directoryName, new X509Principal(
									encodedSubjectDN)));
				} else {
					requestGenerator.addRequestorName(new GeneralName(
							GeneralName.rfc822Name, alternateSignerName));
				}
				// Example: digest name SHA1 and an RSA key give "SHA1WITHRSA", which
				// AlgorithmRegistry maps to the OID passed to sign.
				String algSignName = algorithm.getName()
						+ "WITH"
						+ signerCert.getPublicKey().getAlgorithm();
				String identifierAlg = AlgorithmRegistry.forName(
						algSignName).getOid();
				request = requestGenerator.sign(identifierAlg, credential);
				arrayRequest = request.getEncoded();
			} else if (signerCert != null && signerKey != null) {
				log.debug("Firmando petición OCSP con certificado: "
						+ signerCert.getSubjectDN().getName());

				byte[] encodedSubjectDN = CertificateSearchEngine
						.toOwnCertificate((Certificate) signerCert).getSubjectEncoded();
				if (BasicUtils.isEmptyOrNull(alternateSignerName)) {
					requestGenerator.addRequestorName(new GeneralName(
							GeneralName.directoryName, new X509Principal(
									encodedSubjectDN)));
				} else {
					requestGenerator.addRequestorName(new GeneralName(
							GeneralName.rfc822Name, alternateSignerName));
				}
				String algSignName = algorithm.getName()
						+ "WITH"
						+ signerCert.getPublicKey().getAlgorithm();
				String identifierAlg = AlgorithmRegistry.forName(
						algSignName).getOid();
				// The raw-key path signs through the "BC" provider and embeds signerCert as the
				// only certificate.
				request = requestGenerator.sign(identifierAlg, signerKey,
						new ExtendedCertificate[] { signerCert },
						"BC");
				arrayRequest = request.getEncoded();
			} else {
				// Unsigned path; a requestor name is added only when an alternate name is given.
				if (!BasicUtils.isEmptyOrNull(alternateSignerName)) {
					requestGenerator.addRequestorName(new GeneralName(
							GeneralName.rfc822Name, alternateSignerName));
				}
				request = requestGenerator.build();
				arrayRequest = request.getEncoded();
			}
			return arrayRequest;
		} catch (InvalidKeyException e) {
			throw new OCSPException(2, e);
		} catch (CertificateException e) {
			throw new OCSPException(2, e);
		} catch (NoSuchAlgorithmException e) {
			throw new OCSPException(2, e);
		} catch (NoSuchProviderException e) {
			throw new OCSPException(2, e);
		} catch (SignatureException e) {
			throw new OCSPException(2, e);
		} catch (IllegalArgumentException e) {
			throw new OCSPException(2, e);
		} catch (IOException e) {
			throw new OCSPException(2, e);
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(2, e);
		} catch (com.sydenor.dsp.module.motor.exception.CertificateException e) {
			throw new OCSPException(2, e);
		} catch (CryptoException e) {
			throw new OCSPException(2, e);
		}
	}

	/**
	 * Every constructor requires a non-null connection; sendRequest uses it for both request
	 * forms.
	 */
	private OcspRequestResolver connection = null;

	private ExtendedCertificate signerCert = null;
	private Credential credential;
	private PrivateKey signerKey = null;
	/**
	 * Assigned only by the protected four-argument constructor; when set, sendRequest rejects
	 * responses signed by any other certificate.
	 */
	private ExtendedCertificate expectedCertificate = null;
	/**
	 * Replaces the directory-name requestor with an rfc822Name when non-empty; it also applies to
	 * unsigned requests.
	 */
	private String alternateSignerName = null;

	/**
	 * Every other constructor delegates here first, so a null connection is always rejected, with
	 * code 1.
	 */
	public OcspRequestBuilder2(OcspRequestResolver connection)
			throws OCSPException {
		if (connection == null) {
			throw new OCSPException(1, "Parameter is null");
		}
		this.connection = connection;
	}

	/**
	 * Signs with a raw key and its certificate instead of a Credential, and pins the expected OCSP
	 * responder certificate.
	 */
	protected OcspRequestBuilder2(ExtendedCertificate signerCert,
			PrivateKey signerKey, ExtendedCertificate expectedCert,
			OcspRequestResolver connection) throws OCSPException {
		this(connection);
		this.expectedCertificate = expectedCert;
		this.signerCert = signerCert;
		this.signerKey = signerKey;
	}

	public OcspRequestBuilder2(OcspRequestResolver connection,
			Credential credential) throws OCSPException {
		this(connection, credential, null);
	}

	/**
	 * Credential problems surface as code 1 at construction, so later build errors keep code 2.
	 */
	protected OcspRequestBuilder2(OcspRequestResolver connection,
			Credential credential, String alternateSignerName)
			throws OCSPException {
		this(connection);
		if (credential == null) {
			throw new OCSPException(1,
					new IllegalArgumentException("Credential is null"));
		}
		this.credential = credential;

		try {
			// The credential's certificate supplies the requestor subject and the key algorithm
			// used in signRequest.
			this.signerCert = credential.getCertificate();
		} catch (CryptoException e) {
			throw new OCSPException(1, e);
		}
		this.alternateSignerName = alternateSignerName;
	}

	protected OcspRequestBuilder2(OcspRequestResolver connection,
			String alternateSignerName) throws OCSPException {
		this(connection);
		this.alternateSignerName = alternateSignerName;
	}

	/**
	 * The certs array is passed to the resolver along with the request, unlike the list variant,
	 * which passes null.
	 */
	public OcspResponse sendRequest(ExtendedCertificate[] certs,
			ExtendedCertificate[] issuers) throws OCSPException,
			ConnectionException {
		try {
			OCSPReq ocspRequest = this.buildRequest(certs, issuers);
			OcspResponse response = connection.sendRequest(ocspRequest, certs);

			// Compares the full DER encodings, not just names, so a different certificate with the
			// same subject still fails.
			if (expectedCertificate != null
					&& !Arrays.equals(expectedCertificate.getEncoded(),
							response.getSigner().getEncoded())) {
				throw new OCSPException(2,
						"Certificate OCSP server is not valid. Expected: "
								+ expectedCertificate.getSubjectDN().getName()
								+ " Found: "
								+ response.getSigner().getSubjectDN()
										.getName());
			}
			return response;
		} catch (CertificateEncodingException e) {
			throw new OCSPException(2, e);
		}
	}

	/**
	 * An empty pair of arrays passes the checks and yields a request with no CertificateIDs.
	 */
	public OCSPReq buildRequest(ExtendedCertificate[] certs,
			ExtendedCertificate[] issuers) throws OCSPException {
		try {
			if (certs == null || issuers == null) {
				throw new OCSPException(2, "Parameter is null.");
			}
			if (certs.length != issuers.length) {
				throw new OCSPException(2, "Parameters have different size.");
			}

			OcspRequestBuilder requestGenerator = newRequestGenerator();
			for (int i = 0; i < certs.length; i++) {
				if (certs[i] == null || issuers[i] == null) {
					throw new OCSPException(2, "Certificate is null.");
				}
				log.debug("Añadiendo 'CertificateID' en 'OCSPRequest', certificado: "
						+ certs[i].getSubjectDN()
						+ " - Numero de Serie: "
						+ certs[i].getSerialNumber());
				certs[i].verify(issuers[i].getPublicKey());
				// The CertificateID is built from the issuer certificate and the subject's serial
				// number, hashed with this fixed OID.
				String oid_sha1 = "1.3.14.3.2.26";
				
				requestGenerator
						.addCertificateId(new CertificateID(
								oid_sha1, issuers[i], certs[i]
										.getSerialNumber()));
			}
			// Nonce and signing settings are read from the instance at this moment, so setters
			// must be called before building.
			return signRequest(requestGenerator);
		} catch (InvalidKeyException e) {
			throw new OCSPException(2, e);
		} catch (CertificateException e) {
			throw new OCSPException(2, e);
		} catch (NoSuchAlgorithmException e) {
			throw new OCSPException(2, e);
		} catch (NoSuchProviderException e) {
			throw new OCSPException(2, e);
		} catch (SignatureException e) {
			throw new OCSPException(2, e);
		} catch (IllegalArgumentException e) {
			throw new OCSPException(2, e);
		} catch (IOException e) {
			throw new OCSPException(2, e);
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(2, e);
		} catch (com.sydenor.dsp.module.motor.exception.CertificateException e) {
			throw new OCSPException(2, e);
		} catch (CryptoException e) {
			throw new OCSPException(2, e);
		}
	}

	public OcspResponse sendRequest(List signingList) throws OCSPException,
			ConnectionException {
		try {
			OCSPReq ocspRequest = this.buildRequest(signingList);
			// Null certs is passed because this form has only status entries, not certificate
			// arrays.
			OcspResponse response = connection.sendRequest(ocspRequest, null);

			if (expectedCertificate != null
					&& !Arrays.equals(expectedCertificate.getEncoded(),
							response.getSigner().getEncoded())) {
				throw new OCSPException(2,
						"Certificate OCSP server is not valid. Expected: "
								+ expectedCertificate.getSubjectDN().getName()
								+ " Found: "
								+ response.getSigner().getSubjectDN()
										.getName());
			}
			return response;
		} catch (CertificateEncodingException e) {
			throw new OCSPException(2, e);
		}
	}

	/**
	 * Each list element is cast to CertificateStatusEntry, so any other element type fails with
	 * ClassCastException, which is not wrapped. Each entry supplies a ready-made CertID, so no
	 * issuer signature check happens here.
	 */
	public OCSPReq buildRequest(List signingList) throws OCSPException {
		try {
			if (signingList == null) {
				throw new OCSPException(2, "Parameter is null.");
			}
			OcspRequestBuilder requestGenerator = newRequestGenerator();
			for (Iterator iter = signingList.iterator(); iter.hasNext();) {
				CertificateStatusEntry entrySigningList = (CertificateStatusEntry) iter
						.next();
				log.debug("Añadiendo 'CertificateID' en 'OCSPRequest', certificado: "
						+ entrySigningList.describe());
				requestGenerator.addCertificateId(entrySigningList.getCertId());
			}
			return signRequest(requestGenerator);
		} catch (CertificateException e) {
			throw new OCSPException(2, e);
		} catch (NoSuchProviderException e) {
			throw new OCSPException(2, e);
		} catch (IllegalArgumentException e) {
			throw new OCSPException(2, e);
		} catch (IOException e) {
			throw new OCSPException(2, e);
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(2, e);
		} catch (com.sydenor.dsp.module.motor.exception.CertificateException e) {
			throw new OCSPException(2, e);
		} catch (CryptoException e) {
			throw new OCSPException(2, e);
		}
	}

	/**
	 * Creates a new generator per request so extensions and requestor names never carry over
	 * between builds.
	 */
	private OcspRequestBuilder newRequestGenerator() {
		OcspRequestBuilder requestGenerator = new OcspRequestBuilder();
		if (this.getNonce()) {
			// nonce extension
			Vector oids = new Vector();
			Vector values = new Vector();
			byte[] nonceBytes = new byte[16];
			SecureRandom random = new SecureRandom();
			random.nextBytes(nonceBytes);
			oids.addElement(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
			values.addElement(new X509Extension(false,
					new DEROctetString(new DEROctetString(nonceBytes))));
			X509Extensions extensions = new X509Extensions(oids, values);
			requestGenerator.addExtensions(extensions);
		}
		return requestGenerator;
	}

	/**
	 * Adds the requestor name and signs, or builds unsigned, depending on which signing material
	 * the constructor stored. Because the credential branch is tested first, signerCert and
	 * signerKey only matter when no credential is set.
	 */
	private OCSPReq signRequest(OcspRequestBuilder requestGenerator)
			throws CertificateException,
			com.sydenor.dsp.module.motor.exception.CertificateException,
			IOException, CryptoException, NoSuchProviderException,
			org.bouncycastle.ocsp.OCSPException {
		OCSPReq request;
		if (this.credential != null) {
			log.debug("Firmando petición OCSP con certificado: "
					+ this.signerCert.getSubjectDN().getName());

			byte[] encodedSubjectDN = CertificateSearchEngine
					.toOwnCertificate((Certificate) this.signerCert).getSubjectEncoded();
			if (BasicUtils.isEmptyOrNull(this.alternateSignerName)) {
				requestGenerator.addRequestorName(new GeneralName(
						GeneralName.directoryName, new X509Principal(
								encodedSubjectDN)));
			} else {
				requestGenerator.addRequestorName(new GeneralName(
						GeneralName.rfc822Name, this.alternateSignerName));
			}
			// Uses the instance digest algorithm and the signer key's algorithm, for example SHA1
			// plus RSA giving SHA1WITHRSA.
			String algSignName = this.getDigestAlgorithm().getName()
					+ "WITH" + this.signerCert.getPublicKey().getAlgorithm();
			String identifierAlg = AlgorithmRegistry
					.forName(algSignName).getOid();
			request = requestGenerator.sign(identifierAlg, credential);

		} else if (this.signerCert != null && this.signerKey != null) {
			// Reached only through the four-argument constructor, the one place signerKey is
			// assigned.
			log.debug("Firmando petición OCSP con certificado: "
					+ this.signerCert.getSubjectDN().getName());

			byte[] encodedSubjectDN = CertificateSearchEngine
					.toOwnCertificate((Certificate) this.signerCert).getSubjectEncoded();
			if (BasicUtils.isEmptyOrNull(this.alternateSignerName)) {
				requestGenerator.addRequestorName(new GeneralName(
						GeneralName.directoryName, new X509Principal(
								encodedSubjectDN)));
			} else {
				requestGenerator.addRequestorName(new GeneralName(
						GeneralName.rfc822Name, this.alternateSignerName));
			}
			String algSignName = this.getDigestAlgorithm().getName()
					+ "WITH" + this.signerCert.getPublicKey().getAlgorithm();
			String identifierAlg = AlgorithmRegistry
					.forName(algSignName).getOid();
			request = requestGenerator.sign(identifierAlg, this.signerKey,
					new ExtendedCertificate[] { this.signerCert }, "BC");

		} else {
			if (!BasicUtils.isEmptyOrNull(this.alternateSignerName)) {
				requestGenerator.addRequestorName(new GeneralName(
						GeneralName.rfc822Name, this.alternateSignerName));
			}
			request = requestGenerator.build();

		}
		return request;
	}

	public DigestAlgorithm getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public boolean getNonce() {
		return nonce;
	}

	public void setNonce(boolean nonce) {
		this.nonce = nonce;
	}

}
