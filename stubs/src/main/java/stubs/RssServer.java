/*
 * Test stand-in (not product code) for the remote signing server (RSS), which can't be had here:
 * a Hessian service over HTTP on 127.0.0.1 (Hessian 4.0.7's HessianSkeleton on the JDK's
 * com.sun.net.httpserver) implementing 004_rss's OperationRemoteRSSInterface.executeOperation for
 * the operations the client sends: QueryCertificates, RemoteSign, RemoteMultiSigns, PrepareCert,
 * ImportKeyStore and ChangePin. Each request's XML is read, and each answer written, with the
 * project's own 004_rss parsers. It answers from the owners, certificates and keys it was started
 * with (PKCS#12 files by hand), signs the digests it gets for real (PKCS#1 v1.5 over a DigestInfo),
 * checks the WSSCredential login/password and the certificate's PIN, and answers an OperationError
 * (result "ERROR", XMLInfo) for a bad login, an unknown owner or certificate, or a wrong PIN.
 * A certificate may carry a second factor (SFDA): a coordinates card; PrepareCert hands out the
 * coordinate asked for, and the next signature must carry that coordinate's value.
 *
 * By hand (Hessian on Java 17 needs the JVM option --add-opens java.base/java.lang=ALL-UNNAMED):
 *   java --add-opens java.base/java.lang=ALL-UNNAMED stubs.RssServer PORT LOGIN PASSWORD OWNER PIN KEYS.p12 P12PASSWORD [OWNER PIN KEYS.p12 P12PASSWORD ...]
 * then the service URL is http://127.0.0.1:PORT/rss
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sydenor.rss.hessian.remote.exception.RSSServerException;
import com.sydenor.rss.hessian.remote.interfaces.OperationRemoteRSSInterface;
import com.sydenor.rss.hessian.remote.request.HessianRemoteRequest;
import com.sydenor.rss.hessian.remote.response.HessianRemoteResponse;
import com.sydenor.rss.remote.operation.changepin.parser.ChangePinRequestParser;
import com.sydenor.rss.remote.operation.changepin.parser.ChangePinResponseParser;
import com.sydenor.rss.remote.operation.common.utils.OperationParserUtil;
import com.sydenor.rss.remote.operation.constants.ConstantsRSS;
import com.sydenor.rss.remote.operation.importkeystore.parser.ImportKeyStoreRequestParser;
import com.sydenor.rss.remote.operation.importkeystore.parser.ImportKeyStoreResponseParser;
import com.sydenor.rss.remote.operation.operationerror.parser.OperationErrorParser;
import com.sydenor.rss.remote.operation.preparecert.parser.PrepareCertRequestParser;
import com.sydenor.rss.remote.operation.preparecert.parser.PrepareCertResponseParser;
import com.sydenor.rss.remote.operation.querycertificates.parser.QueryCertificatesRequestParser;
import com.sydenor.rss.remote.operation.querycertificates.parser.QueryCertificatesResponseParser;
import com.sydenor.rss.remote.operation.remotemultisigns.parser.RemoteMultiSignsRequestParser;
import com.sydenor.rss.remote.operation.remotemultisigns.parser.RemoteMultiSignsResponseParser;
import com.sydenor.rss.remote.operation.remotesign.parser.RemoteSignRequestParser;
import com.sydenor.rss.remote.operation.remotesign.parser.RemoteSignResponseParser;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponse;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataPrepareOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.Datatosign;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertResponse;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesResponse;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponse;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignResponse;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.Signs;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.CertificateDataTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.CertificateTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ChangePinResponseImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.DataExchangeTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.DataPrepareOperationTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ParametersTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.PrepareCertResponseImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.PrepareCertResponseTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.QueryCertificatesResponseImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteMultiSignsResponseImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteSignResponseImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.SfdaErrorTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.SfdaIdentifierTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.SfdaSignResponseTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.SfdaTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.SignsImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType;

public class RssServer extends StubServer implements OperationRemoteRSSInterface {

	public static final String PATH = "/rss";

	/** OperationError codes this stand-in answers. */
	public static final String ERROR_LOGIN = "101";
	public static final String ERROR_OWNER = "102";
	public static final String ERROR_CERTIFICATE = "103";
	public static final String ERROR_PIN = "104";
	public static final String ERROR_REQUEST = "105";
	public static final String ERROR_OPERATION = "106";
	public static final String ERROR_KEYSTORE = "107";
	/** SfdaError code for a wrong or missing second factor value. */
	public static final String ERROR_SFDA = "201";

	/** User parameter of PrepareCert's answer naming the coordinate asked for. */
	public static final String SFDA_COORDINATE_PARAM = "coordenada";

	private static final short VERSION = 1;

	private static final Map DIGEST_OIDS = new HashMap();
	static {
		// name -> { OID, digest length in bytes }
		DIGEST_OIDS.put("MD5", new Object[] { "1.2.840.113549.2.5", Integer.valueOf(16) });
		DIGEST_OIDS.put("SHA1", new Object[] { "1.3.14.3.2.26", Integer.valueOf(20) });
		DIGEST_OIDS.put("SHA224", new Object[] { "2.16.840.1.101.3.4.2.4", Integer.valueOf(28) });
		DIGEST_OIDS.put("SHA256", new Object[] { "2.16.840.1.101.3.4.2.1", Integer.valueOf(32) });
		DIGEST_OIDS.put("SHA384", new Object[] { "2.16.840.1.101.3.4.2.2", Integer.valueOf(48) });
		DIGEST_OIDS.put("SHA512", new Object[] { "2.16.840.1.101.3.4.2.3", Integer.valueOf(64) });
		DIGEST_OIDS.put("RIPEMD160", new Object[] { "1.3.36.3.2.1", Integer.valueOf(20) });
	}

	/** A certificate held for an owner: its key, chain, PIN and optional second factor. */
	private static final class Held {
		final PrivateKey key;
		final X509Certificate[] chain;
		String pin;
		String sfdaId;
		String sfdaName;
		Map card;
		String asked;

		Held(PrivateKey key, X509Certificate[] chain, String pin) {
			this.key = key;
			this.chain = chain;
			this.pin = pin;
		}
	}

	/** Failure answered as an OperationError. */
	private static final class Refusal extends Exception {
		final String code;
		final String detail;

		Refusal(String code, String message, String detail) {
			super(message);
			this.code = code;
			this.detail = detail;
		}
	}

	private final String login;
	private final String password;
	private final Map owners = new LinkedHashMap();
	private final HessianSkeleton skeleton;

	/** Accepts requests whose WSSCredential carries this login and password. */
	public RssServer(String login, String password) {
		super(PATH);
		this.login = login;
		this.password = password;
		this.skeleton = new HessianSkeleton(this, OperationRemoteRSSInterface.class);
	}

	/** Registers an owner with no certificates (ImportKeyStore can add some). */
	public synchronized void addOwner(String owner) {
		if (!owners.containsKey(owner)) {
			owners.put(owner, new ArrayList());
		}
	}

	/** Gives owner the key and chain (chain[0] its certificate), used with pin. */
	public synchronized void addCertificate(String owner, String pin, PrivateKey key, X509Certificate[] chain) {
		addOwner(owner);
		((List) owners.get(owner)).add(new Held(key, chain, pin));
	}

	/**
	 * Asks for a second factor when signing with cert: a coordinates card (coordinate to value).
	 */
	public synchronized void requireSfda(String owner, X509Certificate cert, String idSfda, String nameSfda, Map card)
			throws Exception {
		Held held = find(owner, cert.getEncoded());
		held.sfdaId = idSfda;
		held.sfdaName = nameSfda;
		held.card = new LinkedHashMap(card);
	}

	/** Current PIN of a certificate (after ChangePin). */
	public synchronized String getPin(String owner, X509Certificate cert) throws Exception {
		return find(owner, cert.getEncoded()).pin;
	}

	/** Certificates currently held for owner (after ImportKeyStore). */
	public synchronized X509Certificate[] getCertificates(String owner) {
		List list = (List) owners.get(owner);
		X509Certificate[] certs = new X509Certificate[list == null ? 0 : list.size()];
		for (int i = 0; i < certs.length; i++) {
			certs[i] = ((Held) list.get(i)).chain[0];
		}
		return certs;
	}

	protected void serve(HttpExchange ex) throws Exception {
		if (!"POST".equals(ex.getRequestMethod())) {
			reply(ex, 405, "text/plain", "POST a Hessian call".getBytes("UTF-8"));
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		skeleton.invoke(new ByteArrayInputStream(readAll(ex.getRequestBody())), out);
		reply(ex, 200, "x-application/hessian", out.toByteArray());
	}

	public synchronized HessianRemoteResponse executeOperation(HessianRemoteRequest request) throws RSSServerException {
		String operation = request.getOperation();
		try {
			if (request.getCredential() == null || !login.equals(request.getCredential().getLogin())
					|| !password.equals(request.getCredential().getPass())) {
				throw new Refusal(ERROR_LOGIN, "Credenciales de acceso incorrectas", "login "
						+ (request.getCredential() == null ? null : request.getCredential().getLogin()));
			}
			if (request.getXMLData() == null) {
				throw new Refusal(ERROR_REQUEST, "Peticion sin datos", operation);
			}
			byte[] xml = request.getXMLData().getBytes("UTF-8");
			byte[] answer;
			if (ConstantsRSS.OPERATION_QUERY_CERTIFICATES.equals(operation)) {
				answer = queryCertificates(QueryCertificatesRequestParser.XMLToClass(xml));
			} else if (ConstantsRSS.OPERATION_REMOTE_SIGN.equals(operation)) {
				answer = remoteSign(RemoteSignRequestParser.XMLToClass(xml));
			} else if (ConstantsRSS.OPERATION_REMOTE_MULTI_SIGNS.equals(operation)) {
				answer = remoteMultiSigns(RemoteMultiSignsRequestParser.XMLToClass(xml));
			} else if (ConstantsRSS.OPERATION_PREPARE_CERT.equals(operation)) {
				answer = prepareCert(PrepareCertRequestParser.XMLToClass(xml));
			} else if (ConstantsRSS.OPERATION_IMPORT_KEYSTORE.equals(operation)) {
				answer = importKeyStore(ImportKeyStoreRequestParser.XMLToClass(xml));
			} else if (ConstantsRSS.OPERATION_CHANGE_PIN.equals(operation)) {
				answer = changePin(ChangePinRequestParser.XMLToClass(xml));
			} else {
				throw new Refusal(ERROR_OPERATION, "Operacion no soportada", operation);
			}
			return new HessianRemoteResponse(request.getVersion(), operation, ConstantsRSS.OPERATION_OK, answer, null);
		} catch (Refusal e) {
			return error(request, e.code, e.getMessage(), e.detail);
		} catch (Exception e) {
			return error(request, ERROR_REQUEST, "Peticion no valida", String.valueOf(e));
		}
	}

	private HessianRemoteResponse error(HessianRemoteRequest request, String code, String message, String detail)
			throws RSSServerException {
		try {
			byte[] info = new OperationErrorParser(code, message, detail).classToXML();
			return new HessianRemoteResponse(request.getVersion(), request.getOperation(), ConstantsRSS.OPERATION_ERROR,
					null, info);
		} catch (Exception e) {
			throw new RSSServerException(code, message, detail);
		}
	}

	private byte[] queryCertificates(QueryCertificatesRequest req) throws Exception {
		String owner = ownerId(req.getOwner());
		List held = held(owner);
		QueryCertificatesResponse resp = new QueryCertificatesResponseImpl();
		resp.setVersion(VERSION);
		resp.setOwner(OperationParserUtil.stringToOwnerType(owner));
		for (Iterator it = held.iterator(); it.hasNext();) {
			Held h = (Held) it.next();
			X509Certificate cert = h.chain[0];
			CertificateDataTypeImpl data = new CertificateDataTypeImpl();
			data.setIdCertificate(cert.getSerialNumber().toString(16));
			data.setContent(cert.getEncoded());
			data.setInfoCertificate(cert.getSubjectX500Principal().getName());
			CertificateType ct = new CertificateTypeImpl();
			ct.setCertificateData(data);
			ct.setDateStart(calendar(cert.getNotBefore()));
			ct.setDateEnd(calendar(cert.getNotAfter()));
			ct.setPinRequired(true);
			ct.setSfdaRequired(h.sfdaId != null);
			ct.setGenerated("IMPORTED");
			ct.setCertificateState("ACTIVE");
			if (h.sfdaId != null) {
				SfdaType sfda = new SfdaTypeImpl();
				sfda.setSfdaIdentifier(sfdaIdentifier(h));
				DataPrepareOperationType prepare = new DataPrepareOperationTypeImpl();
				prepare.setAuthValueSingleUse(true);
				prepare.setCertificateInfo(cert.getSubjectX500Principal().getName());
				DataExchangeType exchange = new DataExchangeTypeImpl();
				exchange.setCallPrepareOperation(true);
				prepare.setDataExchange(exchange);
				sfda.setDataPrepareOperation(prepare);
				ct.getSfda().add(sfda);
			}
			resp.getCertificates().add(ct);
		}
		return QueryCertificatesResponseParser.classToXML(resp);
	}

	private byte[] remoteSign(RemoteSignRequest req) throws Exception {
		String owner = ownerId(req.getOwner());
		Held h = find(owner, req.getCertificate() == null ? null : req.getCertificate().getContent());
		checkPin(h, req.getCertificate().getPin());
		RemoteSignResponse resp = new RemoteSignResponseImpl();
		resp.setVersion(VERSION);
		resp.setOwner(OperationParserUtil.stringToOwnerType(owner));
		SfdaSignResponseType sfdaError = checkSfda(h, req.getCertificate().getSfda());
		if (sfdaError != null) {
			resp.getSfda().add(sfdaError);
		} else {
			resp.setDatasigned(req.getDatatosign());
			resp.setSign(sign(h, req.getDatatosign(), req.getDigestAlgorithm()));
		}
		return RemoteSignResponseParser.classToXML(resp);
	}

	private byte[] remoteMultiSigns(RemoteMultiSignsRequest req) throws Exception {
		String owner = ownerId(req.getOwner());
		Held h = find(owner, req.getCertificate() == null ? null : req.getCertificate().getContent());
		checkPin(h, req.getCertificate().getPin());
		RemoteMultiSignsResponse resp = new RemoteMultiSignsResponseImpl();
		resp.setVersion(VERSION);
		resp.setOwner(OperationParserUtil.stringToOwnerType(owner));
		SfdaSignResponseType sfdaError = checkSfda(h, req.getCertificate().getSfda());
		if (sfdaError != null) {
			resp.getSfda().add(sfdaError);
		} else {
			for (Iterator it = req.getDatatosign().iterator(); it.hasNext();) {
				Datatosign d = (Datatosign) it.next();
				Signs s = new SignsImpl();
				s.setIdData(d.getIdData());
				s.setDatasigned(d.getData());
				s.setSign(sign(h, d.getData(), req.getDigestAlgorithm()));
				resp.getSigns().add(s);
			}
		}
		return RemoteMultiSignsResponseParser.classToXML(resp);
	}

	private byte[] prepareCert(PrepareCertRequest req) throws Exception {
		String owner = ownerId(req.getOwner());
		Held h = find(owner, req.getCertificate() == null ? null : req.getCertificate().getContent());
		PrepareCertResponse resp = new PrepareCertResponseImpl();
		resp.setVersion(VERSION);
		resp.setOwner(OperationParserUtil.stringToOwnerType(owner));
		PrepareCertResponseTypeImpl.CertificateTypeImpl cert = new PrepareCertResponseTypeImpl.CertificateTypeImpl();
		cert.setContent(h.chain[0].getEncoded());
		for (Iterator it = req.getCertificate().getSfda().iterator(); it.hasNext();) {
			PrepareCertRequestType.CertificateType.SfdaType asked = (PrepareCertRequestType.CertificateType.SfdaType) it.next();
			SfdaType sfda = new SfdaTypeImpl();
			sfda.setSfdaIdentifier(asked.getSfdaIdentifier());
			String id = asked.getSfdaIdentifier() == null ? null : asked.getSfdaIdentifier().getIdSfda();
			if (h.sfdaId == null || !h.sfdaId.equals(id)) {
				sfda.setSfdaError(sfdaError("Segundo factor desconocido: " + id));
			} else {
				// next coordinate of the card, in turn
				List coords = new ArrayList(h.card.keySet());
				int next = h.asked == null ? 0 : (coords.indexOf(h.asked) + 1) % coords.size();
				h.asked = (String) coords.get(next);
				ParametersType param = new ParametersTypeImpl();
				param.setKey(SFDA_COORDINATE_PARAM);
				param.setValue(h.asked);
				DataExchangeType exchange = new DataExchangeTypeImpl();
				exchange.setCallPrepareOperation(false);
				exchange.getParametersUser().add(param);
				DataPrepareOperationType prepare = new DataPrepareOperationTypeImpl();
				prepare.setAuthValueSingleUse(true);
				prepare.setDataExchange(exchange);
				sfda.setDataPrepareOperation(prepare);
			}
			cert.getSfda().add(sfda);
		}
		resp.setCertificate(cert);
		return PrepareCertResponseParser.classToXML(resp);
	}

	private byte[] importKeyStore(ImportKeyStoreRequest req) throws Exception {
		String owner = ownerId(req.getOwner());
		held(owner);
		StoreType store = req.getStore();
		if (store == null || store.getStore() == null) {
			throw new Refusal(ERROR_KEYSTORE, "Almacen no indicado", owner);
		}
		char[] pass = store.getPassStore() == null ? new char[0] : store.getPassStore().toCharArray();
		KeyStore ks;
		try {
			ks = KeyStore.getInstance(store.getStoretype() == null ? "PKCS12" : store.getStoretype());
			ks.load(new ByteArrayInputStream(store.getStore()), pass);
		} catch (Exception e) {
			throw new Refusal(ERROR_KEYSTORE, "No se puede leer el almacen", String.valueOf(e));
		}
		String alias = null;
		for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
			String a = (String) e.nextElement();
			if (ks.isKeyEntry(a) && (store.getLabel() == null || store.getLabel().equals(a))) {
				alias = a;
				break;
			}
		}
		if (alias == null) {
			throw new Refusal(ERROR_KEYSTORE, "No hay clave en el almacen", "alias " + store.getLabel());
		}
		Certificate[] c = ks.getCertificateChain(alias);
		X509Certificate[] chain = new X509Certificate[c.length];
		System.arraycopy(c, 0, chain, 0, c.length);
		addCertificate(owner, store.getPin(), (PrivateKey) ks.getKey(alias, pass), chain);
		return new ImportKeyStoreResponseParser(owner, ConstantsRSS.OPERATION_OK).classToXML();
	}

	private byte[] changePin(ChangePinRequest req) throws Exception {
		String owner = ownerId(req.getOwner());
		Held h = find(owner, req.getCertificate() == null ? null : req.getCertificate().getContent());
		checkPin(h, req.getCertificate().getPin());
		ChangePinResponse resp = new ChangePinResponseImpl();
		resp.setVersion(VERSION);
		resp.setOwner(OperationParserUtil.stringToOwnerType(owner));
		SfdaSignResponseType sfdaError = checkSfda(h, req.getCertificate().getSfda());
		if (sfdaError != null) {
			resp.getSfda().add(sfdaError);
			resp.setResult(ConstantsRSS.OPERATION_ERROR);
		} else {
			h.pin = req.getCertificate().getNewpin();
			resp.setResult(ConstantsRSS.OPERATION_OK);
		}
		return ChangePinResponseParser.classToXML(resp);
	}

	private static String ownerId(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType owner) {
		return owner == null ? null : owner.getIdOwner();
	}

	private List held(String owner) throws Refusal {
		List list = owner == null ? null : (List) owners.get(owner);
		if (list == null) {
			throw new Refusal(ERROR_OWNER, "Titular desconocido", "owner " + owner);
		}
		return list;
	}

	private Held find(String owner, byte[] certificate) throws Refusal {
		for (Iterator it = held(owner).iterator(); it.hasNext();) {
			Held h = (Held) it.next();
			try {
				if (certificate != null && Arrays.equals(certificate, h.chain[0].getEncoded())) {
					return h;
				}
			} catch (Exception e) {
				// not this one
			}
		}
		throw new Refusal(ERROR_CERTIFICATE, "Certificado no asociado al titular", "owner " + owner);
	}

	private static void checkPin(Held h, String pin) throws Refusal {
		if (h.pin != null && !h.pin.equals(pin)) {
			throw new Refusal(ERROR_PIN, "PIN incorrecto", h.chain[0].getSubjectX500Principal().getName());
		}
	}

	/** null when the certificate needs no second factor or the value sent is the one asked for. */
	private SfdaSignResponseType checkSfda(Held h, List sent) {
		if (h.sfdaId == null) {
			return null;
		}
		String value = null;
		for (Iterator it = sent.iterator(); it.hasNext();) {
			SfdaSignRequestType s = (SfdaSignRequestType) it.next();
			if (s.getSfdaIdentifier() != null && h.sfdaId.equals(s.getSfdaIdentifier().getIdSfda())
					&& s.getDataSignatureOperation() != null) {
				value = s.getDataSignatureOperation().getAuthValue();
			}
		}
		String expected = h.asked == null ? null : (String) h.card.get(h.asked);
		h.asked = null; // single use
		if (expected != null && expected.equals(value == null ? null : value.trim())) {
			return null;
		}
		SfdaSignResponseType resp = new SfdaSignResponseTypeImpl();
		resp.setSfdaIdentifier(sfdaIdentifier(h));
		resp.setSfdaError(sfdaError("Valor del segundo factor incorrecto"));
		return resp;
	}

	private static SfdaIdentifierType sfdaIdentifier(Held h) {
		SfdaIdentifierType id = new SfdaIdentifierTypeImpl();
		id.setIdSfda(h.sfdaId);
		id.setNombreSfda(h.sfdaName);
		return id;
	}

	private static SfdaErrorType sfdaError(String message) {
		SfdaErrorType error = new SfdaErrorTypeImpl();
		error.setSfdaErrorCode(ERROR_SFDA);
		error.setSfdaErrorMessage(message);
		return error;
	}

	/** PKCS#1 v1.5 signature of a digest already made: RSA over DigestInfo(algorithm, digest). */
	private static byte[] sign(Held h, byte[] digest, String digestAlgorithm) throws Exception {
		String name = digestAlgorithm == null ? "" : digestAlgorithm.toUpperCase().replaceAll("[-_]", "");
		Object[] alg = (Object[]) DIGEST_OIDS.get(name);
		if (alg == null || digest == null) {
			throw new Refusal(ERROR_REQUEST, "Algoritmo de resumen no soportado", digestAlgorithm);
		}
		String oid = (String) alg[0];
		if (digest.length != ((Integer) alg[1]).intValue()) {
			throw new Refusal(ERROR_REQUEST, "Longitud de resumen incorrecta", digestAlgorithm + " " + digest.length);
		}
		DigestInfo info = new DigestInfo(new AlgorithmIdentifier(new DERObjectIdentifier(oid), DERNull.INSTANCE), digest);
		Signature rsa = Signature.getInstance("NONEwithRSA");
		rsa.initSign(h.key);
		rsa.update(info.getEncoded("DER"));
		return rsa.sign();
	}

	private static Calendar calendar(java.util.Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 7 || (args.length - 3) % 4 != 0) {
			System.err.println("usage: RssServer PORT LOGIN PASSWORD OWNER PIN KEYS.p12 P12PASSWORD [OWNER PIN KEYS.p12 P12PASSWORD ...]");
			System.exit(2);
		}
		RssServer server = new RssServer(args[1], args[2]);
		for (int i = 3; i < args.length; i += 4) {
			TestPki.Issued keys = TestPki.loadPkcs12(args[i + 2], args[i + 3].toCharArray());
			server.addCertificate(args[i], args[i + 1], keys.key, keys.chain);
			System.out.println("owner " + args[i] + ": " + keys.cert.getSubjectX500Principal().getName());
		}
		runForever(server, Integer.parseInt(args[0]));
	}
}
