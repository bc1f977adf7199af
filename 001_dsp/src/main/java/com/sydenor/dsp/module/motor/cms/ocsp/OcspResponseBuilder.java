/*
 * Builds a signed OCSP basic response in two phases. addResponse turns each certificate ID, status
 * and validity window into a SingleResponse and appends it to a shared list. build wraps that
 * list, the responder ID and the production time into ResponseData, signs its DER encoding with
 * the credential, and returns a BasicOCSPResp. Calls to addResponse must come before build, and
 * the list is never cleared, so a later build includes every entry added so far.
 */
package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.ocsp.CertStatus;
import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.ocsp.ResponseData;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.asn1.ocsp.SingleResponse;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.RespID;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

/**
 * Construye una respuesta OCSP básica (BasicOCSPResponse) firmada con una credencial del motor.
 */
public class OcspResponseBuilder {

	/**
	 * Converted once at construction so every build reuses it.
	 */
	private final ResponderID responderID;
	/**
	 * SingleResponse objects in the order they were added; build keeps that order in the response
	 * sequence.
	 */
	private final List responses = new ArrayList();

	public OcspResponseBuilder(RespID respId) {
		this.responderID = respId.toASN1Object();
	}

	/**
	 * A null status means good.
	 */
	public void addResponse(CertificateID certId, CertificateStatus status, Date thisUpdate, Date nextUpdate,
			X509Extensions singleExtensions) {
		CertStatus certStatus;
		// Good is encoded by the no-argument CertStatus; unknown uses choice tag 2 with a NULL
		// value.
		if (status == null || status == CertificateStatus.GOOD) {
			certStatus = new CertStatus();
		} else if (status instanceof UnknownStatus) {
			certStatus = new CertStatus(2, new DERNull());
		} else {
			// Any other status is cast to RevokedStatus, so a different CertificateStatus subtype
			// ends here with ClassCastException.
			RevokedStatus rs = (RevokedStatus) status;
			// The reason is optional; without one, RevokedInfo carries only the revocation time.
			CRLReason reason = rs.hasRevocationReason() ? new CRLReason(rs.getRevocationReason()) : null;
			certStatus = new CertStatus(new RevokedInfo(new DERGeneralizedTime(rs.getRevocationTime()), reason));
		}
		// A null nextUpdate leaves that field out of the single response.
		responses.add(new SingleResponse(CertID.getInstance(certId.toASN1Object()), certStatus,
				new DERGeneralizedTime(thisUpdate),
				(nextUpdate != null) ? new DERGeneralizedTime(nextUpdate) : null,
				singleExtensions));
	}

	/**
	 * Signs the response data with the credential. includeCertificates puts the credential's
	 * certificate in the response.
	 */
	public BasicOCSPResp build(String signatureAlgorithm, Credential credential, Date producedAt,
			boolean includeCertificates) throws OCSPException, CryptoException {
		try {
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (int i = 0; i < responses.size(); i++) {
				v.add((SingleResponse) responses.get(i));
			}
			// No response extensions are added. The signature below covers this structure's DER
			// encoding, so the structure must not change after signing.
			ResponseData tbsResp = new ResponseData(responderID, new DERGeneralizedTime(producedAt),
					new DERSequence(v), null);

			// The same OID names the signature algorithm in the response and selects the digest
			// passed to signStream.
			String sigOid = OcspRequestBuilder.signatureOid(signatureAlgorithm);
			byte[] sig = credential.signStream(new ByteArrayInputStream(tbsResp.getDEREncoded()),
					OcspRequestBuilder.digestOfSignature(sigOid));

			DERSequence certs = null;
			if (includeCertificates) {
				// Only the credential's own certificate is sent, as a one-element sequence.
				certs = new DERSequence(OcspRequestBuilder.toStructure(credential.getCertificate()));
			}
			return new BasicOCSPResp(new BasicOCSPResponse(tbsResp,
					new AlgorithmIdentifier(new DERObjectIdentifier(sigOid), new DERNull()),
					new DERBitString(sig), certs));
		} catch (IOException e) {
			// I/O and certificate encoding failures are rethrown as OCSPException with their
			// cause; CryptoException from signing passes through unchanged.
			throw new OCSPException("exception processing response data: " + e, e);
		} catch (CertificateEncodingException e) {
			throw new OCSPException("error encoding certs: " + e, e);
		}
	}
}
