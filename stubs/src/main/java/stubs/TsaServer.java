/*
 * Test stand-in (not product code) for a Time Stamping Authority, which can't be had here:
 * RFC 3161 over HTTP on 127.0.0.1. POST application/timestamp-query in, application/timestamp-reply
 * out. Tokens come from BouncyCastle 1.45's TimeStampTokenGenerator/TimeStampResponseGenerator,
 * signed by the key and certificate (critical EKU id-kp-timeStamping) it is started with.
 * A request it can't read gets a rejection (badDataFormat).
 *
 * By hand: java stubs.TsaServer PORT TSA.p12 PASSWORD [POLICY_OID]
 */
package stubs;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import com.sun.net.httpserver.HttpExchange;

public class TsaServer extends StubServer {

	/** Policy put in tokens when the request names none. */
	public static final String DEFAULT_POLICY = "1.2.3.4.1";
	public static final String PATH = "/tsa";

	private final TimeStampResponseGenerator responder;
	private BigInteger serial = BigInteger.valueOf(System.currentTimeMillis());

	public TsaServer(PrivateKey key, X509Certificate[] chain) throws Exception {
		this(key, chain, DEFAULT_POLICY);
	}

	/** chain[0] is the TSA certificate; it and the rest of the chain go into tokens when certReq is set. */
	public TsaServer(PrivateKey key, X509Certificate[] chain, String policyOid) throws Exception {
		super(PATH);
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(key, chain[0], TSPAlgorithms.SHA256, policyOid);
		tokens.setCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Arrays.asList(chain)), "BC"));
		tokens.setAccuracySeconds(1);
		responder = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
	}

	protected void serve(HttpExchange ex) throws Exception {
		if (!"POST".equals(ex.getRequestMethod())) {
			reply(ex, 405, "text/plain", "POST an application/timestamp-query".getBytes("UTF-8"));
			return;
		}
		byte[] body = readAll(ex.getRequestBody());
		TimeStampRequest request;
		try {
			request = new TimeStampRequest(body);
		} catch (Exception e) {
			reply(ex, 200, "application/timestamp-reply", rejection("unreadable request: " + e.getMessage()));
			return;
		}
		byte[] answer;
		synchronized (this) {
			serial = serial.add(BigInteger.ONE);
			// TimeStampResponseGenerator answers a rejection itself for an unaccepted algorithm etc.
			answer = responder.generate(request, serial, new Date(), "BC").getEncoded();
		}
		reply(ex, 200, "application/timestamp-reply", answer);
	}

	private static byte[] rejection(String text) throws Exception {
		PKIStatusInfo status = new PKIStatusInfo(PKIStatus.REJECTION, new PKIFreeText(new DERUTF8String(text)),
				new PKIFailureInfo(PKIFailureInfo.badDataFormat));
		return new TimeStampResp(status, null).getEncoded();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: TsaServer PORT TSA.p12 PASSWORD [POLICY_OID]");
			System.exit(2);
		}
		TestPki.Issued tsa = TestPki.loadPkcs12(args[1], args[2].toCharArray());
		runForever(new TsaServer(tsa.key, tsa.chain, args.length > 3 ? args[3] : DEFAULT_POLICY), Integer.parseInt(args[0]));
	}
}
