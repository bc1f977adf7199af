package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.utils.NullOutputStream;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNames2;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampToken;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.etsi.TimeStampType;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.Date;

/**
 * Implementación de los datos de un TimeStampToken para su incorporación en
 * firmas CAdES.
 */
public class TimeStampTokenData extends BaseCAdESSignedData {
	
	/** Log. */
	private Log log = LogFactory.getLog();
	
	private CadesTimestampToken token;

	/** Verificador del token. */
	protected TimeStampVerifier2 verifier = null;
	
	/** Token de sellado. */
	protected TimeStampToken timeStampToken = null;
	
	/** Datos de firma. */
	protected byte[] data = null;
    
    /** Etsi context */
    protected TimeStampType etsiContext = null;
	
	
	/**
	 * Constructor con bytes del token.
	 * 
	 * @param timeStampType Tipo de sello de tiempo.
	 * @param oid OID asociado al token.
	 * @param bytesToken Representación del token en bytes.
	 * @throws CAdESException Si se produce algún error al obtener los datos de
	 * 						  firma, de verificación o con el formato del token.
	 * @throws TimeStampException Error al parsear el token.
	 */
	public TimeStampTokenData(TimeStampType timeStampType, String oid, byte[] bytesToken)
			throws CAdESException, TimeStampException {
		this(timeStampType, oid, bytesToken, null);
	}
	
	
	/**
	 * Constructor con bytes del token.
	 * 
	 * @param timeStampType Tipo de sello de tiempo.
	 * @param oid OID asociado al token.
	 * @param bytesToken Representación del token en bytes.
	 * @param signerInfo Firmante asociado al token. Puede ser <code>null</code>.
	 * @throws CAdESException Si se produce algún error al obtener los datos de
	 * 						  firma, de verificación o con el formato del token.
	 * @throws TimeStampException Error al parsear el token.
	 */
	public TimeStampTokenData(TimeStampType timeStampType, String oid, byte[] bytesToken,
			CadesSignerInfo signerInfo) throws CAdESException, TimeStampException {
		// The token bytes are parsed as signed data by the superclass before this body runs, which
		// fills signerInfos, contentDigests and eContentType.
		super(new ByteArrayInputStream(bytesToken), null, new NullOutputStream(), 
				null, null, null, true, null);
		this.etsiContext = timeStampType;
		try {
			timeStampToken = new TimeStampToken(bytesToken);
			verifier = timeStampToken.toResponse();
			log.debug("Obteniendo SignerInfos en tst.");
			// A timestamp token must have exactly one signer; any other count is rejected.
			if (signerInfos.size() != 1)
				throw new CAdESException(1,
						"TimeStampToken with signerInfos: " + signerInfos.size());
			CadesDocument2 si = CadesDocument2.fromObject((Object) signerInfos.getObjectAt(0));
			
			String digAlgId = si.getDigestAlgorithm().getObjectId().getId();
			// The OID is normalized to a name before the lookup, because the digests are keyed by
			// DigestAlgorithm.
			DigestAlgorithm digAlg = DigestAlgorithm.forName(AlgorithmNames2.AlgorithmNameNormalizer.normalize(digAlgId));
			// This can be null if no content digest was computed for that algorithm.
			byte[] contentDigest = (byte[]) contentDigests.get(digAlg);
            CmsSignerInfo cmsSignerInfo = new CmsSignerInfo(
            		si,
            		eContentType,
            		null,
            		contentDigest);
			
            CadesTimestampToken tst = new CadesTimestampToken(
                    etsiContext,
                    oid,
                    si, 
                    cmsSignerInfo.getContentType(),
                    cmsSignerInfo.getContent(),
                    cmsSignerInfo.getDigest(),
                    this,
                    Integer.toString(0),
                    signerInfo);
            signers.add(tst);
            // From here on toString and getTokenType depend on this field being set.
            this.token = tst;
		
			log.debug("Versión de documento: " + version);
			log.debug("Tipo de TST: " + this.toString() + "(" + this.token.getState().toString() + ")");
			log.debug("Momento de sellado: " + getTimeStampTime().toString());
			// getSerialNumber is what is logged here as the MessageImprint algorithm, and
			// getMessageImprintAlgorithm returns the same value.
			log.debug("Algoritmo MessageImprints: " + timeStampToken.getSerialNumber());
			log.debug("Policy: " + timeStampToken.getTsaName());
			Collection certs = buildCertStore().getCertificates();
			log.debug("Certificados presentes en TSTSignedData: " + certs.size());
			for (Object cert : certs) {
				if (cert instanceof Certificate) {
					try {
						ExtendedCertificate tmp = ExtendedCertificate.getInstance(cert);
						log.debug(" - " + tmp.getSubjectDN().getName());
					} catch (CertificateException e) {
						log.error("Error en construcción de certificado: " + e.getMessage());
					}
				}
			}
		} catch (CryptoException e) {
			throw new CAdESException(1, e);
		} catch (RuntimeException e) {
			throw new CAdESException(1, e);
		}
	}
	
	/**
	 * Abre el stream de salida para firmar.
	 * 
	 * @param os El OutputStream donde inyectar la firma.
	 * @return El OutputStream al que escribir los datos y la firma.
	 * @throws CAdESException Si se produce algún error al obtener los datos de
	 * 						  firma o de verificación.
	 */
	public OutputStream openSignedStream(OutputStream os) throws CAdESException {
		return super.openSignedStream(os, true, true);
	}
	
	/**
	 * Obtiene un array con el contenido DER del TimeStampToken encapsulado.
	 * @return El token en bytes.
	 * @throws CAdESException Si se produce algún error en el proceso.
	 */
	public byte[] getEncodedToken() throws CAdESException {
		try {
			ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
			// The token is written out again and then parsed once more, so the bytes returned are
			// the re-encoded DER form.
			openSignedStream(baosTemp);
			return new TimeStampToken(baosTemp.toByteArray()).getEncoded();
		} catch (TimeStampException e) {
			throw new CAdESException(5, e);
		}
	}
	
	/**
	 * Obtiene el algoritmo de hash con el que se generó el messageImprint.
	 * 
	 * @return El algoritmo de hash.
	 */
	public String getMessageImprintAlgorithm() {
		return timeStampToken.getSerialNumber();
	}
	
	/** {@inheritDoc} */
	@Override
	public String toString() {
		return token.toString();
	}
	
	public CadesTimestampToken getTokenInfo() {
		return token;
	}
	
	public TimeStampTokenType getTokenType() {
		return getTokenInfo().getState();
	}

	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
	
	/**
	 * Obtiene el 'valor' (momento de sellado) del token.
	 * 
	 * @return Un Date con el momento de generación del TimeStampToken.
	 */
	public Date getTimeStampTime() {
		return timeStampToken.getGenTime();
	}

	/**
	 * El sello de tiempo (ver getTokenInfo).
	 */
	public CadesTimestampToken getSignature() {
		return getTokenInfo();
	}

	/**
	 * Resumen de los datos sellados (ver setData).
	 */
	public void setDigest(byte[] digest) {
		setData(digest);
	}

	/**
	 * Certificados, CRLs y respuestas OCSP del SignedData del token (ver buildCertStore).
	 */
	public CertificateStore getSignedDataStore() throws CAdESException {
		return buildCertStore();
	}

	/**
	 * @return the verifier
	 */
	public TimeStampVerifier2 getVerifier() {
		return verifier;
	}
	
	/**
	 * Compara el MessageImprint del TST con el argumento.
	 * 
	 * @param imprint El MessageImprint a comparar con el contenido, para
	 * 				  validar el TST.
	 * @return Un booleano indicando si el TST de referencia contiene el mismo
	 * 		   MessageImprint que el argumento data.
	 */
	public boolean verifyData(byte[] imprint) {
		return verifier.matchesImprint(imprint);
	}
	
}
