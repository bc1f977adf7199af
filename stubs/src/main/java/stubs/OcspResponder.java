/*
 * Test stand-in (not product code) for an OCSP responder, which can't be had here: OCSP over HTTP
 * on 127.0.0.1, GET (/ocsp/<base64 request>) and POST (application/ocsp-request). Answers built with
 * BouncyCastle 1.45's BasicOCSPRespGenerator, signed by the key it is started with (the CA's own or a
 * delegated responder's), giving each certificate the status the stand-in was told: good, revoked or
 * unknown (a serial it was told nothing about is unknown). A request nonce is echoed.
 *
 * By hand: java stubs.OcspResponder PORT SIGNER.p12 PASSWORD [SERIAL=good|revoked|unknown ...]
 *   (serials in decimal)
 */
package stubs;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

import com.sun.net.httpserver.HttpExchange;

public class OcspResponder extends StubServer {

	public static final String PATH = "/ocsp";
	private static final String CONTENT_TYPE = "application/ocsp-response";

	private final PrivateKey key;
	private final X509Certificate[] chain;
	/** serial -> status; a present key with a null value is good (CertificateStatus.GOOD is null). */
	private final Map statuses = new HashMap();

	/** chain[0] signs the responses (responder id byKey); the whole chain goes into each response. */
	public OcspResponder(PrivateKey key, X509Certificate[] chain) {
		super(PATH);
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		this.key = key;
		this.chain = chain;
	}

	public synchronized void setGood(BigInteger serial) { statuses.put(serial, CertificateStatus.GOOD); }

	public synchronized void setRevoked(BigInteger serial, Date when) {
		statuses.put(serial, new RevokedStatus(when, CRLReason.keyCompromise));
	}

	public synchronized void setUnknown(BigInteger serial) { statuses.put(serial, new UnknownStatus()); }

	public void setGood(X509Certificate cert) { setGood(cert.getSerialNumber()); }

	public void setRevoked(X509Certificate cert, Date when) { setRevoked(cert.getSerialNumber(), when); }

	public void setUnknown(X509Certificate cert) { setUnknown(cert.getSerialNumber()); }

	private synchronized CertificateStatus statusOf(BigInteger serial) {
		return statuses.containsKey(serial) ? (CertificateStatus) statuses.get(serial) : new UnknownStatus();
	}

	protected void serve(HttpExchange ex) throws Exception {
		byte[] der;
		if ("POST".equals(ex.getRequestMethod())) {
			der = readAll(ex.getRequestBody());
		} else {
			String path = ex.getRequestURI().getPath(); // %-decoded; '+' stays '+'
			String b64 = path.length() > PATH.length() ? path.substring(PATH.length() + 1) : "";
			try {
				der = Base64.getDecoder().decode(b64.trim());
			} catch (IllegalArgumentException e) {
				der = new byte[0];
			}
		}
		OCSPReq request;
		try {
			request = new OCSPReq(der);
		} catch (Exception e) {
			reply(ex, 200, CONTENT_TYPE, new OCSPRespGenerator().generate(OCSPRespGenerator.MALFORMED_REQUEST, null).getEncoded());
			return;
		}
		BasicOCSPRespGenerator gen = new BasicOCSPRespGenerator(chain[0].getPublicKey());
		Req[] reqs = request.getRequestList();
		Date now = new Date();
		for (int i = 0; i < reqs.length; i++) {
			gen.addResponse(reqs[i].getCertID(), statusOf(reqs[i].getCertID().getSerialNumber()), now,
					new Date(now.getTime() + 3600 * 1000L), null);
		}
		X509Extensions reqExt = request.getRequestExtensions();
		X509Extension nonce = reqExt == null ? null : reqExt.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
		if (nonce != null) {
			Vector oids = new Vector();
			Vector values = new Vector();
			oids.add(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
			values.add(nonce);
			gen.setResponseExtensions(new X509Extensions(oids, values));
		}
		byte[] answer = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
				gen.generate("SHA256WITHRSA", key, chain, now, "BC")).getEncoded();
		reply(ex, 200, CONTENT_TYPE, answer);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: OcspResponder PORT SIGNER.p12 PASSWORD [SERIAL=good|revoked|unknown ...]");
			System.exit(2);
		}
		TestPki.Issued signer = TestPki.loadPkcs12(args[1], args[2].toCharArray());
		OcspResponder r = new OcspResponder(signer.key, signer.chain);
		for (int i = 3; i < args.length; i++) {
			String[] kv = args[i].split("=");
			if ("good".equals(kv[1])) r.setGood(new BigInteger(kv[0]));
			else if ("revoked".equals(kv[1])) r.setRevoked(new BigInteger(kv[0]), new Date());
			else r.setUnknown(new BigInteger(kv[0]));
		}
		runForever(r, Integer.parseInt(args[0]));
	}
}
