/*
 * Test stand-in (not product code) for a CRL distribution point, which can't be had here: serves over
 * HTTP on 127.0.0.1 (GET /crl/ca.crl, application/pkix-crl) a CRL made by BouncyCastle 1.45's
 * X509V2CRLGenerator and signed by the CA key it is started with, listing the serials it was told
 * are revoked. Each GET gets a fresh CRL (thisUpdate now, nextUpdate in one day, rising CRL number).
 *
 * By hand: java stubs.CrlServer PORT CA.p12 PASSWORD [REVOKED_SERIAL ...]   (serials in decimal)
 */
package stubs;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;

import com.sun.net.httpserver.HttpExchange;

public class CrlServer extends StubServer {

	public static final String PATH = "/crl/ca.crl";

	private final PrivateKey caKey;
	private final X509Certificate caCert;
	private final Map revoked = new LinkedHashMap(); // serial -> revocation date
	private BigInteger number = BigInteger.ZERO;

	public CrlServer(PrivateKey caKey, X509Certificate caCert) {
		super(PATH);
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		this.caKey = caKey;
		this.caCert = caCert;
	}

	public synchronized void revoke(BigInteger serial, Date when) {
		revoked.put(serial, when);
	}

	public void revoke(X509Certificate cert, Date when) {
		revoke(cert.getSerialNumber(), when);
	}

	/** A freshly signed CRL with the revoked serials. */
	public synchronized X509CRL getCrl() throws Exception {
		Date now = new Date();
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(caCert.getSubjectX500Principal());
		gen.setThisUpdate(now);
		gen.setNextUpdate(new Date(now.getTime() + 24L * 3600 * 1000));
		gen.setSignatureAlgorithm(TestPki.SIG_ALG);
		for (Iterator it = revoked.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Every entry gets reason keyCompromise. A real CA's CRL carries each revocation's own
			// reason, or none.
			gen.addCRLEntry((BigInteger) e.getKey(), (Date) e.getValue(), CRLReason.keyCompromise);
		}
		number = number.add(BigInteger.ONE);
		gen.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(caCert));
		gen.addExtension(X509Extensions.CRLNumber, false, new CRLNumber(number));
		return gen.generate(caKey, "BC");
	}

	protected void serve(HttpExchange ex) throws Exception {
		if (!"GET".equals(ex.getRequestMethod())) {
			reply(ex, 405, "text/plain", "GET only".getBytes("UTF-8"));
			return;
		}
		reply(ex, 200, "application/pkix-crl", getCrl().getEncoded());
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: CrlServer PORT CA.p12 PASSWORD [REVOKED_SERIAL ...]");
			System.exit(2);
		}
		TestPki.Issued ca = TestPki.loadPkcs12(args[1], args[2].toCharArray());
		CrlServer s = new CrlServer(ca.key, ca.cert);
		for (int i = 3; i < args.length; i++) {
			s.revoke(new BigInteger(args[i]), new Date());
		}
		runForever(s, Integer.parseInt(args[0]));
	}
}
