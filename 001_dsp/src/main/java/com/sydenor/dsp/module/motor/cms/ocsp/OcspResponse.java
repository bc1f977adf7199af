package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CertificateNames;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateValidator;
import com.sydenor.dsp.module.motor.certificates.CrlSource;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampFailure;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.RevokedCertificateException;
import com.sydenor.dsp.module.motor.util.AlternateStore;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.OCSPRespStatus;
import org.bouncycastle.ocsp.RespID;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.ocsp.UnknownStatus;

/**
 * Wraps a parsed OCSP response. Both constructors verify the responder signature against the first
 * embedded certificate before the instance is registered in AlternateStore.
 */
public class OcspResponse implements CrlSource {


	public static OcspResponse fromResponse(BasicOCSPResponse response, String sourceStr) throws OCSPException {
		return new OcspResponse(response, sourceStr);
	}

	
	public static OcspResponse fromBytes(byte[] enc, String sourceStr) throws OCSPException {
		return new OcspResponse(enc, sourceStr);
	}
	
	
	private final Log log = LogFactory.getLog();

	private String source;
	
	private SingleResp[] responses;
	private ExtendedCertificate[] certificates;
	private ExtendedCertificate signer;
	private Date producedAt;
	
	private BasicOCSPResp basicResponse;
	
	/** Es el OCSP completo codificado. */
	private byte[] encoded;
	
	/** Nos permite controlar si se ha aceptado un timestamp aparentemente excedido en cuanto a certificados revocados. */
	private TimeStampFailure revocationInfo;
	
	//Creamos el SHA-1 de la codificaci+on del OCSPResponse Bouncycastle
	private String sha1Hex = "No calculado";
	
	
	private OcspResponse(BasicOCSPResponse response, String sourceStr) throws OCSPException {

		this.producedAt = null;
		this.source = sourceStr;
		
		try {
			BasicOCSPResp resp = new BasicOCSPResp(response);
			OCSPRespGenerator  generator = new OCSPRespGenerator ();
			// The BasicOCSPResponse is wrapped in a SUCCESSFUL OCSPResponse so that encoded always
			// holds a full OCSPResponse, as in the byte constructor. sha1Hex is not computed on
			// this path and keeps its placeholder.
			this.encoded = generator.generate( OCSPRespGenerator.SUCCESSFUL, resp).getEncoded(); 
			loadBasicResponse(resp);
		} catch (IOException ex) {
			throw new OCSPException(1, ex);
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(1, e);
		}	
		
		// The response is registered only after parsing and signature verification succeed, so a
		// failing response is never stored.
		AlternateStore.storeOcsp(this);
	}

	
	/** Construcmos un objeto OcspResponse a partir de arrays de bytes, y devuelve error si el estado de la
	 * repsuesta no fue el correcto (en cualquier caso un estado 0 o successful implica que el OCSP fue bien
	 * generado desde el servidor, pero no indica la validez del certificado en cuestión (claro)  */	
	private OcspResponse(byte[] data, String sourceStr) throws OCSPException {
		
		this.producedAt = null;
		
		this.encoded = data;
		
		this.source = sourceStr;
		
		// Calculamos en SHA-1
		try {
			// A digest failure is only logged, and sha1Hex keeps its placeholder. The digest is
			// taken over the raw input before any parsing.
			sha1Hex = ByteUtils.toHex(CryptoUtils.digestDefault(encoded));
		} catch (Exception e){
			this.log.debug("Problema al codificar el OCSP: " + e.getMessage());
		}		

		try {
			try {

				OCSPResp ocspResponse = new OCSPResp(data);

				/*-
				 * constant for the OCSPResponse-status
				 * 
				 * SUCCESSFUL (0) -- Response has valid confirmations MALFORMED_REQUEST (1) -- Illegal confirmation
				 * request INTERNAL_ERROR (2) -- Internal error in issuer TRY_LATER (3) -- Try again later -- (4)
				 * is not used SIG_REQUIRED (5) -- Must sign the request UNAUTHORIZED (6) -- Request unauthorized
				 */
				// ASN.1
				// OCSPResponse ::= SEQUENCE {
				// responseStatus OCSPResponseStatus,
				// responseBytes [0] EXPLICIT ResponseBytes OPTIONAL }
				//
				// OCSPResponseStatus ::= ENUMERATED {
				// successful      (0),    --Response has valid confirmations
				// malformedRequest    (1),    --Illegal confirmation request
				// internalError       (2),    --Internal error in issuer
				// tryLater        (3),    --Try again later
				// --(4) is not used
				// sigRequired     (5),    --Must sign the request
				// unauthorized        (6)     --Request unauthorized
				// }
				//
				// ResponseBytes ::=       SEQUENCE {
				// responseType   OBJECT IDENTIFIER,
				// response       OCTET STRING }
				//
				// BasicOCSPResponse ::= SEQUENCE {
				// tbsResponseData      ResponseData,
				// signatureAlgorithm   AlgorithmIdentifier,
				// signature            BIT STRING,
				// certs            [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
				//
				// ResponseData ::= SEQUENCE {
				// version              [0] EXPLICIT Version DEFAULT v1,
				// responderID              ResponderID,
				// producedAt               GeneralizedTime,
				// responses                SEQUENCE OF SingleResponse,
				// responseExtensions   [1] EXPLICIT Extensions OPTIONAL }
				//
				// ResponderID ::= CHOICE {
				// byName               [1] Name,
				// byKey                [2] KeyHash }
				//
				// KeyHash ::= OCTET STRING --(excluding the tag and length fields)
				//
				// SingleResponse ::= SEQUENCE {
				// certID                       CertID,
				// certStatus                   CertStatus,
				// thisUpdate                   GeneralizedTime,
				// nextUpdate           [0]     EXPLICIT GeneralizedTime OPTIONAL,
				// singleExtensions     [1]     EXPLICIT Extensions OPTIONAL }
				//
				// CertStatus ::= CHOICE {
				// good                 [0]     IMPLICIT NULL,
				// revoked              [1]     IMPLICIT RevokedInfo,
				// unknown              [2]     IMPLICIT UnknownInfo }
				//
				// RevokedInfo ::= SEQUENCE {
				// revocationTime              GeneralizedTime,
				// revocationReason    [0]     EXPLICIT CRLReason OPTIONAL }
				//
				// UnknownInfo ::= NULL
				                        
				switch (ocspResponse.getStatus()) {
				
				// Only a successful status continues. TRY_LATER, SIGREQUIRED and UNAUTHORIZED
				// throw system exceptions with codes 5, 4 and 6, which pass through unchanged. The
				// other statuses end up as code 1.
				case OCSPRespStatus.SUCCESSFUL:
					// This is what we expect!
					//
					// Basic Response
					//
					try {
						BasicOCSPResp response = (BasicOCSPResp) ocspResponse.getResponseObject();
						loadBasicResponse(response);
					} catch (Exception e) {
						throw new org.bouncycastle.ocsp.OCSPException("No valid BasicOCSPResponse object obtained! Exception: " + e);
					}
					
					if (basicResponse == null) {
						throw new org.bouncycastle.ocsp.OCSPException("No BasicOCSPResponse found!");
					}
					break;

				// Otherwise we throw and appropriate exception
				case OCSPRespStatus.MALFORMED_REQUEST:
					throw new org.bouncycastle.ocsp.OCSPException("Your request did not fit the RFC 2560 syntax!");
				case OCSPRespStatus.INTERNAL_ERROR:
					throw new org.bouncycastle.ocsp.OCSPException("An internal error occured in the OCSP Server!");
				case OCSPRespStatus.TRY_LATER:
					throw new OCSPException(5);
				case OCSPRespStatus.SIGREQUIRED:
					throw new OCSPException(4);
				case OCSPRespStatus.UNAUTHORIZED: 
					throw new OCSPException(6);
				default:
					throw new org.bouncycastle.ocsp.OCSPException("Unknown OCSPResponse status code!");
				}

			} catch (OCSPException oe){
				throw oe;
			} catch (org.bouncycastle.ocsp.OCSPException e){
				throw e;
			} catch (Exception e) {
				this.log.warn("El estado de la respuesta OCSP no es correcto: " + e.getMessage());
				throw new org.bouncycastle.ocsp.OCSPException("No valid OCSPResponse - object obtained! Exception: " + e);
			}
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(1, e);
		} 
		
		AlternateStore.storeOcsp(this);
		
	}


	private void loadBasicResponse(BasicOCSPResp response) throws OCSPException {
		try {
			this.basicResponse = response;
			// BasicOCSPResponse ::= SEQUENCE {
			// tbsResponseData      ResponseData,
			// signatureAlgorithm   AlgorithmIdentifier,
			// signature            BIT STRING,
			// certs            [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
			//
			// ResponseData ::= SEQUENCE {
			// version              [0] EXPLICIT Version DEFAULT v1,
			// responderID              ResponderID,
			// producedAt               GeneralizedTime,
			// responses                SEQUENCE OF SingleResponse,
			// responseExtensions   [1] EXPLICIT Extensions OPTIONAL }                    

			this.producedAt = this.basicResponse.getProducedAt();
			
			// responses -> SingleResponse[]
			this.responses = this.basicResponse.getResponses();
			
			if (responses == null) {
				throw new org.bouncycastle.ocsp.OCSPException("No client certificates inside OCSP response");
			}
			// certs -> ExtendedCertificate[]
			this.certificates = CertificateSearchEngine.toOwnCertificates(this.basicResponse.getCerts("BC"));
			
			// The first embedded certificate is taken as the signer, so at least one must be
			// present. Verification passes no pinned CA and no date, so only the responder ID and
			// the signature are checked.
			this.signer = certificates[0];
			
			// The fields are assigned before verification, but a failure here makes the
			// constructor throw, so a partly loaded object is never handed out.
			verifySignature(signer, null);
			
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(1, e);
		} catch (NoSuchProviderException e) {
			throw new OCSPException(1, e);
		} catch (CertificateException e) {
			throw new OCSPException(1, e);
		} 		
	}

	
	
	/**
	 * Devuelve el OCSPResponse completo codificado.
	 */
	public byte[] getEncoded2() throws OCSPException {
		// The internal array is returned directly. Changing it would change what equals compares.
		return encoded;
	}

	
	
	/**
	 * Returns the encoded BasicOCSPResponse.
	 */
	public byte[] getBasicEncoded() throws OCSPException {
		try {
			// Re-encodes the basic response each time it is called.
			return basicResponse.getEncoded();
		} catch (IOException e) {
			throw new OCSPException(1, e);
		}
	}
	
	
	
	public BasicOCSPResp getBasicResponse(){
		return this.basicResponse;
	}

	
	
	public void verifySignature(ExtendedCertificate caCert, Date referenceDate) throws OCSPException {
		
		try {
			
			//
			// check if date on ocsp response is correct
			//
			if(null != referenceDate) {
				log.debug("Validando ProducedAt en OCSPResponse: ProducedAtTime: "+  basicResponse.getProducedAt().toString() + ", ReferenceTime: " + referenceDate.toString());
				if(referenceDate.before(basicResponse.getProducedAt())){
					throw new org.bouncycastle.ocsp.OCSPException("Response was generated in the future!");
				}
			}
			
			// extract first certificate from signer -> primary trust
			java.security.cert.X509Certificate[] certs = basicResponse.getCerts("BC");
			ExtendedCertificate[] certChain = CertificateSearchEngine.toOwnCertificates(certs);
			if(certChain == null || certChain.length == 0){
				throw new OCSPException(3, "OCSPResponse without signer certificate");
			}
			
			// With a non-null caCert, only the first embedded certificate is compared. Any further
			// certificates in the chain are not checked here.
			if(null != caCert) {
				// Solo se compara con el primer certificado de la cadena.
				if (!certChain[0].equals(caCert)) {
					throw new org.bouncycastle.ocsp.OCSPException("Certificate seems to be signed with unknown certificate!");
				}
			}
			
			RespID responderIdExpected = basicResponse.getResponderId();
			
			RespID responderIdByKey = new RespID(certChain[0].getPublicKey()); 
			
			byte[] subjectEncoded = ExtendedCertificate.toCertificateStructure(certChain[0]).getSubjectEncoded();
			
			// The subject is re-parsed into an X509Name so that a byName responder ID can be built
			// for comparison.
			ASN1Sequence seq =  ASN1Sequence.getInstance(new ASN1InputStream(subjectEncoded).readObject());
			X509Name name = new X509Name(seq);
			
			RespID responderIdByName = new RespID(new ResponderID(name));
			
      		
      		/* Si los objetos no son iguales, se comprueba tambien la comparacion de sus toString, que es equivalente */
      		boolean equalsObjects = false;
      		// The responder ID may be given by key hash or by name, so both forms derived from the
      		// first embedded certificate are tried.
      		if (responderIdExpected.equals(responderIdByKey)) {
      			equalsObjects = true;
      		} else if (responderIdExpected.equals(responderIdByName)) {
      			equalsObjects = true;
      		} else {
    			// Miramos dentro de RespId
    			try {
    				// Last resort: reads the private "value" field of the ResponderID by
    				// reflection and compares the names with equals, then by their string forms.
    				// Any error here is swallowed, which leads to the mismatch exception below.
    				Object body = BasicUtils.getPrivateField(responderIdExpected.toASN1Object(), "value");
    				if (body instanceof X509Name){
    					X509Name respIdName = (X509Name)body;
    					if (respIdName.equals(name)) {
    						equalsObjects = true;
    					} else if (respIdName.toString().equals(name.toString())) {
    						equalsObjects = true;
    					}
    				}
    			} catch (Exception e){
    			}	      			
      		}
	      		
      		if (!equalsObjects) {
      			throw new org.bouncycastle.ocsp.OCSPException("The Responder ID does not match your master certificate!");
      		}			
			
			// 
			// Verify the signature
			//
			if (!this.basicResponse.verify(certChain[0].getPublicKey(), "BC")) {
				throw new org.bouncycastle.ocsp.OCSPException("Could not verify OCSP server response");
			}
		} catch (NoSuchProviderException ex) {
			throw new OCSPException(3, ex);
		} catch(org.bouncycastle.ocsp.OCSPException ex) {
			// Cualquier exception del BC la encapsulamos a una propia del sistema y lanzamos el error
			throw new OCSPException(3, ex);
		} catch (java.security.cert.CertificateException e) {
			throw new OCSPException(3, e);
		} catch (CertificateException e) {
			throw new OCSPException(3, e);
		} catch (IOException ex) {
			throw new OCSPException(3, ex);
		}
		
	}


	/** Devuelve el identificador del responder de esta OCSPResponse en texto. */
	public String getResponderIdText() throws OCSPException, EncodingException {
		// RespID.toASN1Object yields the ResponderID, and its own toASN1Object yields the
		// underlying tagged CHOICE passed to ResponderId.fromObject.
		ResponderId rid = ResponderId.fromObject((Object) basicResponse.getResponderId().toASN1Object().toASN1Object());
		
		return rid.getIdString();
	}
	
	
	/** Identificador del responder en texto (ver getResponderIdText). */
	public String getResponderId() throws OCSPException, EncodingException {
		return getResponderIdText();
	}
	
	/** Nombre del responder en texto (ver getResponderIdText). */
	public String getResponderName() throws OCSPException, EncodingException {
		return getResponderIdText();
	}
	
	/** OCSPResponse completo codificado (ver getEncoded2). */
	public byte[] getResponseEncoded() throws OCSPException {
		return getEncoded2();
	}
	
	/** Codificado en ASN.1. */
	public byte[] getResponderIdEncoded() throws OCSPException{
		try {
			return basicResponse.getResponderId().toASN1Object().getEncoded();
		} catch (IOException e) {
			throw new OCSPException(1, "Encode ResponderId", e);
		}
	}

	public Date getProducedAt() {
		return this.producedAt;
	}
	
	public ExtendedCertificate[] getCertificates() throws OCSPException {
		return certificates;
	}
	
	
	public ExtendedCertificate getSigner() throws OCSPException {
		return signer;
	}
	
	/** Certificado firmante de la respuesta (ver getSigner). */
	public ExtendedCertificate getSignerCertificate() throws OCSPException {
		return getSigner();
	}
	
	
	/**
	 * Verifica si en la lista de la OCSPResponse se encuentra un CertStatus para el certificado dado.<br>
	 * Si encuentra uno devuelve true si el estado es correcto o revocado.<br>
	 * Si no encuentra ninguno devuelve false.
	 * 
	 * @param certificate Certificado a comprobar
	 * @param ca Certificado de la AC del certificado a comprobar
	 * @return Verdadero si en la lista se encuentra el CertStatus y este es correcto o revocado
	 * @throws OCSPException
	 */
	public boolean checkCertificateStatus(ExtendedCertificate certificate, ExtendedCertificate ca) throws OCSPException {
		SingleResp response;
		CertificateID certificateID;
		CertificateStatus certificateStatus;
		
		this.log.debug("existCertificateStatus init");
		try {
			certificate.verify(ca.getPublicKey());
			
			CertificateID searchedCertificateID = null;
			
			boolean ok = false;
			
			for (int i = 0; i < responses.length; i++) {
				response = responses[i];
				certificateID = response.getCertID();
				// The searched ID is rebuilt for every entry with that entry's own hash algorithm.
				// This lets a certificate match entries whose CertIDs use different algorithms.
				// Building it from ca and the serial also checks the issuer name and key hashes
				// against the given CA.
				searchedCertificateID = new CertificateID(certificateID.getHashAlgOID(), ca, certificate.getSerialNumber());
				this.log.debug("CertificateID buscado: " + searchedCertificateID.getSerialNumber());
				this.log.debug("CertificateID actual: " + certificateID.getSerialNumber());
				if (sameCertificateId(certificateID, searchedCertificateID)){
					this.log.debug("CertificateID encontrado.");
					certificateStatus = (CertificateStatus) response.getCertStatus();
					// A null status means "good" in this OCSP API. Good and revoked both return
					// true, so true means the responder answered for the certificate, not that it
					// is valid.
					if (certificateStatus == null) {
						this.log.debug("El estado del certificado es correcto");
						ok = true;
					} else if (certificateStatus instanceof UnknownStatus) {
						this.log.debug("El estado certificado en la respuesta OCSP es desconocido");
						ok = false;
					} else if (certificateStatus instanceof RevokedStatus) {
						this.log.debug("El estado del certificado es revocado");
						ok = true;
					} else {
						this.log.debug("El estado del certificado no es un estado conocido");
						ok = false;
					}
					
					// Only the first matching entry decides. No match, or an unknown status, gives
					// false.
					break;
				}
			}
			
			return ok;
			
		} catch (InvalidKeyException e) {
			throw new OCSPException(3, e);
		} catch (java.security.cert.CertificateException e) {
			throw new OCSPException(3, e);
		} catch (NoSuchAlgorithmException e) {
			throw new OCSPException(3, e);
		} catch (NoSuchProviderException e) {
			throw new OCSPException(3, e);
		} catch (SignatureException e) {
			throw new OCSPException(3, e);
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(3, e);
		}
		
	}
	

	/**
	 * Verifica si en la lista de la OCSPResponse se encuentra un CertStatus para el CertificateID dado.<br>
	 * Si encuentra uno devuelve true si el estado es correcto o revocado.<br>
	 * Si no encuentra ninguno devuelve false.
	 * 
	 * @param certificateID Identificador del certificado a comprobar
	 * @return Verdadero si en la lista se encuentra el CertStatus y este es correcto o revocado
	 * @throws OCSPException
	 */
	public boolean checkCertificateIdStatus(CertificateID certificateID) throws OCSPException {
		SingleResp response;
		CertificateID actualCertificateID;
		CertificateStatus certificateStatus;
		
		this.log.debug("existCertificateStatus init");
			
			boolean ok = false;
			
			for (int i = 0; i < responses.length; i++) {
				response = responses[i];
				actualCertificateID = response.getCertID();
				this.log.debug("CertificateID buscado: " + certificateID.getSerialNumber());
				this.log.debug("CertificateID actual: " + actualCertificateID.getSerialNumber());
				// The caller's ID is compared as given, without rebuilding it. Its hash algorithm
				// must therefore equal the entry's.
				if (sameCertificateId(actualCertificateID, certificateID)){
					this.log.debug("CertificateID encontrado.");
					certificateStatus = (CertificateStatus) response.getCertStatus();
					if (certificateStatus == null) {
						this.log.debug("El estado del certificado es correcto");
						ok = true;
					} else if (certificateStatus instanceof UnknownStatus) {
						this.log.debug("El estado certificado en la respuesta OCSP es desconocido");
						ok = false;
					} else if (certificateStatus instanceof RevokedStatus) {
						this.log.debug("El estado del certificado es revocado");
						ok = true;
					} else {
						this.log.debug("El estado del certificado no es un estado conocido");
						ok = false;
					}
					
					break;
				}
			}
			
			return ok;			
			

	}	
	
	
	/**
	 * Devuelve las SingleResp del certificado dado cuyo estado es correcto o revocado.
	 * 
	 * @param certificate Certificado a comprobar
	 * @param ca Certificado de la AC del certificado a comprobar
	 * @return Las respuestas encontradas, o null si no hay ninguna
	 * @throws OCSPException
	 */
	public SingleResp[] getRevokedResponses(ExtendedCertificate certificate, ExtendedCertificate ca) throws OCSPException {
		SingleResp response;
		CertificateID certificateID;
		CertificateStatus certificateStatus;
		
		this.log.debug("existCertificateStatus init");
		try {
			 List<SingleResp> al= new ArrayList<SingleResp>();
			
			certificate.verify(ca.getPublicKey());
			
			CertificateID searchedCertificateID = null;
			
			for (int i = 0; i < responses.length; i++) {
				response = responses[i];
				certificateID = response.getCertID();
				searchedCertificateID = new CertificateID(certificateID.getHashAlgOID(), ca, certificate.getSerialNumber());
				this.log.debug("CertificateID buscado: " + searchedCertificateID.getSerialNumber());
				this.log.debug("CertificateID actual: " + certificateID.getSerialNumber());
				if (sameCertificateId(certificateID, searchedCertificateID)){
					certificateStatus = (CertificateStatus) response.getCertStatus();
					if (certificateStatus == null) {
						al.add(response);
					} else if (certificateStatus instanceof UnknownStatus) {
					} else if (certificateStatus instanceof RevokedStatus) {
						al.add(response);
					}
				}
			}
			
			// The result is null rather than an empty array when nothing matches. Unknown-status
			// entries are skipped.
			if (al.size() == 0) {
				return null;
			}
			return al.toArray(new SingleResp[0]);
			
		} catch (InvalidKeyException e) {
			throw new OCSPException(3, e);
		} catch (java.security.cert.CertificateException e) {
			throw new OCSPException(3, e);
		} catch (NoSuchAlgorithmException e) {
			throw new OCSPException(3, e);
		} catch (NoSuchProviderException e) {
			throw new OCSPException(3, e);
		} catch (SignatureException e) {
			throw new OCSPException(3, e);
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(3, e);
		}
		
	}	
	
	
	/**
	 * Devuelve todas las SingleResp del certificado dado.
	 * 
	 * @param certificate Certificado a comprobar
	 * @param ca Certificado de la AC del certificado a comprobar
	 * @return Las respuestas encontradas, o null si no hay ninguna
	 * @throws OCSPException
	 */
	public SingleResp[] getMatchingResponses(ExtendedCertificate certificate, ExtendedCertificate ca) throws OCSPException {
		SingleResp response;
		CertificateID certificateID;
		
		this.log.debug("existCertificateStatus init");
		try {
			 List<SingleResp> al= new ArrayList<SingleResp>();
			
			certificate.verify(ca.getPublicKey());
			
			CertificateID searchedCertificateID = null;
			
			for (int i = 0; i < responses.length; i++) {
				response = responses[i];
				certificateID = response.getCertID();
				searchedCertificateID = new CertificateID(certificateID.getHashAlgOID(), ca, certificate.getSerialNumber());
				this.log.debug("CertificateID buscado: " + searchedCertificateID.getSerialNumber());
				this.log.debug("CertificateID actual: " + certificateID.getSerialNumber());
				if (sameCertificateId(certificateID, searchedCertificateID)){
					al.add(response);
				}
			}
			
			// Every matching entry is returned whatever its status, or null when none match.
			if (al.size() == 0) {
				return null;
			}
			return al.toArray(new SingleResp[0]);
			
		} catch (InvalidKeyException e) {
			throw new OCSPException(3, e);
		} catch (java.security.cert.CertificateException e) {
			throw new OCSPException(3, e);
		} catch (NoSuchAlgorithmException e) {
			throw new OCSPException(3, e);
		} catch (NoSuchProviderException e) {
			throw new OCSPException(3, e);
		} catch (SignatureException e) {
			throw new OCSPException(3, e);
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(3, e);
		}
		
	}		
	
	
	/**
	 * Busca la SingleResp correspondiente al CertificateID dado.
	 * 
	 * @param certificateID Identificador del certificado a buscar
	 * @return La respuesta encontrada, o null si no hay ninguna
	 */
	public SingleResp findResponse(CertificateID certificateID) {
		
		this.log.debug("existCertificateStatus init");
	
			for (int i = 0; i < responses.length; i++) {
				
				SingleResp actualResponse = responses[i];
				CertificateID actualCertificateID = actualResponse.getCertID();
				
				this.log.debug("CertificateID buscado: " + certificateID.getSerialNumber());
				this.log.debug("CertificateID actual: " + actualCertificateID.getSerialNumber());
				
				// Only the first matching entry is returned.
				if (sameCertificateId(actualCertificateID, certificateID)){
					return actualResponse;
				}
					
		}
			
	
			return null;
		
	}			
	
	
	/**
	 * Escribe en el log el estado de cada SingleResp de la OCSPResponse.
	 */
	public void logAllStatuses() {
		SingleResp response;
		CertificateID certificateID;
		CertificateStatus certificateStatus;
		
		this.log.debug("existCertificateStatus init");
			
	for (int i = 0; i < responses.length; i++) {
				
				 response = responses[i];
				certificateID = response.getCertID();
		
				this.log.debug("CertificateID actual: " + certificateID.getSerialNumber());
					certificateStatus = (CertificateStatus) response.getCertStatus();
					if (certificateStatus == null) {
						this.log.debug("El estado del certificado es correcto");
						
					} else if (certificateStatus instanceof UnknownStatus) {
						this.log.debug("El estado certificado en la respuesta OCSP es desconocido");
					} else if (certificateStatus instanceof RevokedStatus) {
						this.log.debug("El estado del certificado es revocado");
					
					} else {
						this.log.debug("El estado del certificado no es un estado conocido");
						
					}
				
		}
			
		
		
	}
	
	
	
	
	public boolean containsCertificate(ExtendedCertificate cert) {
		if (certificates == null) {
			// Null or empty certificate lists give false. Otherwise certificates are matched with
			// ExtendedCertificate.equals.
			return Boolean.FALSE;
		}
		if (certificates.length == 0) {
			return Boolean.FALSE;
		}
		for (int i = 0; i < certificates.length; i++) {
			if (certificates[i].equals(cert)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	
	
	
	public void validateRevocation(ExtendedCertificate certificate, ExtendedCertificate ca, 
			Date referenceDate, 
			Date inspectedDate,
			boolean isLatestOcsp, 
			long freshnessTimeMilis, 
			long futureToleranceMilis) throws OCSPException, RevokedCertificateException {
		SingleResp response;
		CertificateID certificateID;
		Object certificateStatus = null;

		try {
			
			this.log.debug("Validando estado de revocación de certificado: " + certificate.getSubjectDN() + ", número de serie: " + certificate.getSerialNumber());
			// referenceDate and inspectedDate must be non-null; both are dereferenced in logging
			// before any check.
			this.log.debug("Fecha en que el certificado no ha de estar revocado: " + referenceDate.toString());
			
			// The certificate must verify under the CA key before any entry is searched. A failure
			// surfaces as OCSPException code 3.
			certificate.verify(ca.getPublicKey());
			
			CertificateID searchedCertificateID = null;
			
			boolean foundOCSPInfo = false;
			
			for (int i = 0; i < responses.length; i++) {
				response = responses[i];
				certificateID = response.getCertID();
				
				searchedCertificateID = new CertificateID(certificateID.getHashAlgOID(), ca, certificate.getSerialNumber());
				
				if (sameCertificateId(certificateID, searchedCertificateID)){
					
					this.log.debug("Fecha referencia emisión de revocación: " + inspectedDate.toString() + "  ---   thisUpdate en SingleResp OCSP: " + response.getThisUpdate().toString());
					// The future check applies only when isLatestOcsp is true. thisUpdate may be
					// ahead of inspectedDate by at most futureToleranceMilis. With inspectedDate
					// 10:00:00 and a tolerance of 60000, thisUpdate 10:00:30 is accepted and
					// 10:01:30 is rejected.
					if(isLatestOcsp && inspectedDate.before(response.getThisUpdate())){
						// Se admite un margen de tolerancia para respuestas con thisUpdate en el futuro.
						if(futureToleranceMilis < 0){
							futureToleranceMilis = 0;
						}
						if(new Date(inspectedDate.getTime() + futureToleranceMilis).before(response.getThisUpdate())){
							this.log.debug("Invalid SingleResponse, issued in the future. SingleResponse 'this update': " +  response.getThisUpdate().toString() + " Date reference: " +  inspectedDate.toString());
							throw new org.bouncycastle.ocsp.OCSPException("Invalid SingleResponse, issued in the future. SingleResponse 'this update': " +  response.getThisUpdate().toString() + " Date reference: " +  inspectedDate.toString());
						}else{
							this.log.debug("Respuesta OCSP con campo thisUpdate en el futuro. La respuesta es válida, se encuentra dentro del margen establecido.");
						}
					}

					// Comparamos la referencia con la fecha del nextUpdate. Si nextUpdate es null == infinity
					if(isLatestOcsp){
						Date nextUpdate = response.getNextUpdate();
						if(nextUpdate != null){
							this.log.debug("Validamos el campo nextUpdate del OCSP. " + "dateRefIssuingOCSP=" + inspectedDate +  ". OCSP nextUpdate=" + nextUpdate + ". OCSP response: " + this.getResponderIdText() + ", Certificate: " + certificate.getSubjectDN().getName());
							if(inspectedDate.after(nextUpdate)){
								String errorMsg = "OCSP response is too old (New version already available). " + "dateRefIssuingOCSP=" + inspectedDate +  ". OCSP nextUpdate=" + nextUpdate + ". OCSP response: " + this.getResponderIdText() + ", Certificate: " + certificate.getSubjectDN().getName();
								this.log.info(errorMsg);
								throw new org.bouncycastle.ocsp.OCSPException(errorMsg);
							}
						}
					}
					
				
					
					// Control de freshness
					if(freshnessTimeMilis >= 0){
						
							if(inspectedDate.after(new Date(response.getThisUpdate().getTime() + freshnessTimeMilis))){
								this.log.debug("Invalid SingleResponse, out of freshness. SingleResponse 'this update': " +  response.getThisUpdate().toString() + " Date reference: " +  inspectedDate.toString() + ", Freshness time milis: " + freshnessTimeMilis);
								throw new org.bouncycastle.ocsp.OCSPException("Invalid SingleResponse, out of freshness. SingleResponse 'this update': " +  response.getThisUpdate().toString() + " Date reference: " +  inspectedDate.toString() + ", Freshness time milis: " + freshnessTimeMilis);
							}
						
					}else{
						this.log.debug("No se comprueba si la respuesta OCSP es lo suficientemente reciente.");
						
					}
					
					certificateStatus = response.getCertStatus();
				
					
					foundOCSPInfo = true;
					break;
				}
			}
			
			if (!foundOCSPInfo) {
				throw new org.bouncycastle.ocsp.OCSPException("OCSP response not contains status about certificate: " + certificate.getSubjectDN());
			}else{
				// Revocation is judged against referenceDate, while the time checks above use
				// inspectedDate. Only the first matching entry is evaluated.
				checkRevocationStatus(CertificateSearchEngine.toOwnCertificate((Certificate) certificate), certificateStatus, referenceDate);
			}
			
		} catch (InvalidKeyException e) {
			throw new OCSPException(3, e);
		} catch (java.security.cert.CertificateException e) {
			throw new OCSPException(3, e);
		} catch (NoSuchAlgorithmException e) {
			throw new OCSPException(3, e);
		} catch (NoSuchProviderException e) {
			throw new OCSPException(3, e);
		} catch (SignatureException e) {
			throw new OCSPException(3, e);
		} catch (org.bouncycastle.ocsp.OCSPException e) {
			throw new OCSPException(3, e);
		} catch (OCSPException e) {
			// This catch sees only the system's own exceptions, from getResponderIdText and
			// checkRevocationStatus. They are rethrown with code 3 and the certificate subject
			// appended, and the original cause is not attached.
			throw new OCSPException(3, e.getMessage() + ", Certificate: " + certificate.getSubjectDN());
		} catch (RevokedCertificateException e) {
			// Revocation keeps its own exception type so callers can tell it apart from processing
			// errors. The subject is prefixed to the message.
			throw new RevokedCertificateException(1, "Revoked certificate: " + certificate.getSubjectDN() + " " + e.getMessage());
		} catch (EncodingException e) {
			throw new OCSPException(3, e.getMessage() + ", Certificate: " + certificate.getSubjectDN());
		} catch (CertificateException e) {
			throw new OCSPException(3, e.getMessage() + ", Certificate: " + certificate.getSubjectDN());
		}  finally {
			this.log.debug("Fin de validación de estado de revocación de certificado: " + certificate.getSubjectDN());
		}
	}
	
	
	public void checkRevocationStatus(ExtendedCertificate authCert, Object cs, Date referenceDate) throws OCSPException, RevokedCertificateException{
		
		String revocation = "";
		CertificateStatus certificateStatus = null;
		
		Date dataReference = referenceDate;
		// A null referenceDate means the status is judged at the current time.
		if(null == referenceDate){
			dataReference = DateFactory.now();
		}
		
		certificateStatus = (CertificateStatus) cs;
		
		// Good status returns without any change to revocationInfo.
		if (certificateStatus == null) {
			// Valid certificate //
			this.log.debug("Estado del certificado: Válido");
			return;
		} else if (certificateStatus instanceof UnknownStatus) {
			// Unknow status //
			revocation = "'UnknownStatus'";
			this.log.debug("Estado del certificado: UnknownStatus");
		} else if (certificateStatus instanceof RevokedStatus) {
			RevokedStatus revStatus = (RevokedStatus) certificateStatus;
			
			// -1 marks "no reason present". getRevocationReason returns 0 in that case, which
			// could not be told apart from the unspecified reason (0).
			int reason = -1;
			boolean descriptiveReason = revStatus.hasRevocationReason();
			if(descriptiveReason){
				// Attention to getRevocationReason. It returns a primitive int, so if hasRevocationReason==false, getRevocationReason=0
				reason = revStatus.getRevocationReason();
			}
			
			String reasonString = descriptiveReason ? CertificateNames.getRevocationReasonName(reason) : "Without reason";
			
			revocation = ", RevocationTime: " + revStatus.getRevocationTime() + ", RevocationReason: " + reasonString;
			
			// Un certificado de timestamp revocado sin motivo o por compromiso de claves (1) se da por revocado.
			if(CertificateValidator.isInvalidityAllEnabled() && authCert.getCertificateType().isTimestamp() && (!descriptiveReason || reason == 1)){
				this.log.debug("Estado del certificado: Certificado timestamp revocado por compromiso de claves --> REVOCADO");
				throw new RevokedCertificateException(1, "Timestamp certificate. Revoked Certificate: " + authCert.getSubjectDN().toString() + revocation);
			}
			
			// The check is strictly after, so a revocation time equal to the reference date counts
			// as revoked afterwards and is accepted.
			if(dataReference.after(revStatus.getRevocationTime())){
				
				// Motivos aceptados para un certificado de timestamp: unspecified (0), affiliationChanged (3), superseded (4), cessationOfOperation (5)
				if(authCert.getCertificateType().isTimestamp() && descriptiveReason && (reason == 0 || reason == 3 || reason == 4 || reason == 5)){
					// Accept erroneous TSAs 
					this.log.debug("Estado del certificado: El certificado es de timestamp y está revocado en fecha: " + revStatus.getRevocationTime() + " pero tenemos un estado de revocación con el que se puede dar por válido: " + CertificateNames.getRevocationReasonName(reason));
					setRevocationInfo(new TimeStampFailure(new RevokedCertificateException(1, "Revoked Certificate: " + authCert.getSubjectDN().toString() + revocation), revStatus.getRevocationTime(), reasonString));
					return;	
				}else{
					// Revoked certificate at referenceDate time //
					this.log.debug("Estado del certificado: Certificado revocado en la fecha de referencia --> REVOCADO");
					throw new RevokedCertificateException(1, "Revoked Certificate: " + authCert.getSubjectDN().toString() + revocation);	
				}

			}else{
				// El certificado se revocó después de la fecha de referencia.
				this.log.debug("Estado del certificado: Certificado aparece revocado, pero posteriormente a la fecha de referencia" +"Revoked Certificate: " + authCert.getSubjectDN().toString() + revocation );
				// Activamos el registro del certificado revocado para informar al usuario en los logs.
				setRevocationInfo(new TimeStampFailure(revStatus.getRevocationTime(), reasonString));
				return;				
			}
		}else{
			// Any status other than good, unknown or revoked falls through to the OCSPException
			// below, just like UnknownStatus.
			revocation = "'UnknowStatus'";
		}

		// If we get here, something is wrong //
		throw new OCSPException(3, "Revoked Certificate: " + authCert.getSubjectDN().toString() + revocation);
	}
	

	
	
	
	private boolean sameCertificateId(CertificateID one, CertificateID two){
		
		// A match needs all four CertID fields to agree: serial number, issuer key hash, issuer
		// name hash and hash algorithm OID. The serial numbers are compared numerically with
		// compareTo. An ID built with a different hash algorithm never matches, even for the same
		// certificate.
		if (0 == one.getSerialNumber().compareTo(two.getSerialNumber())) {
			if (Arrays.equals(one.getIssuerKeyHash(), two.getIssuerKeyHash())) {
				if (Arrays.equals(one.getIssuerNameHash(), two.getIssuerNameHash())){
					if (one.getHashAlgOID().equals(two.getHashAlgOID())) {
						return true;	
					}
				}
			}
		}
		
		return false;
	}
	

	public String getSource(){
		return this.source;
	}
	

	public void setSource(String source){
		this.source = source;
	}	
	
	
	public Date getNextUpdate2(ExtendedCertificate certificate, ExtendedCertificate ca) throws OCSPException {
		Date nextUpdate = null;
		SingleResp response;
		CertificateID certificateID;
		for (int i = 0; i < responses.length; i++) {
			response = responses[i];
			certificateID = response.getCertID();
			try {
				CertificateID searchedCertificateID = new CertificateID(certificateID.getHashAlgOID(), ca, 
																											certificate.getSerialNumber());
				if (sameCertificateId(certificateID, searchedCertificateID)){
					// A null result means either no matching entry or a matching entry without
					// nextUpdate. Callers cannot tell the two apart.
					nextUpdate = response.getNextUpdate();
					break;
				}
			} catch (org.bouncycastle.ocsp.OCSPException e) {
				throw new OCSPException(3, e);
			}
		}
		return nextUpdate;
	}
	
	
	
	public Date getThisUpdate2(ExtendedCertificate certificate, ExtendedCertificate ca) throws OCSPException {
		Date thisUpdate = null;
		SingleResp response;
		CertificateID certificateID;
		for (int i = 0; i < responses.length; i++) {
			response = responses[i];
			certificateID = response.getCertID();
			try {
				CertificateID searchedCertificateID = new CertificateID(certificateID.getHashAlgOID(), ca, 
																											certificate.getSerialNumber());
				if (sameCertificateId(certificateID, searchedCertificateID)){
					// Under the ASN.1 structure, thisUpdate is not optional, so null here only
					// means no entry matched.
					thisUpdate = response.getThisUpdate();
					break;
				}
			} catch (org.bouncycastle.ocsp.OCSPException e) {
				throw new OCSPException(3, e);
			}
		}
		return thisUpdate;
	}	
	
	
	/**
	 * Cuando una OCSPResp puede tener más de un SingleResponse, necesitamos saber sus atributos nextUpdate y thisUpdate. Implanto este método que es más rápido
	 * que comprobar cada uno de ellos por certificado.
	 * <br></br>
	 * Algunos de los valores pueden ser null  y se dejarán en el array en esa posición. El tamaño del array se forma con el número de respuestas, abarca toda la OCSPResp.
	 */
	public Date[] getNextUpdates(){
		
		// An empty array is returned when responses is null. Entries in the result can be null
		// where a response has no nextUpdate, and index i corresponds to responses[i].
		if(null == this.responses){
			return new Date[0];
			
		}else{
			Date [] ds = new Date[this.responses.length];
			for (int i = 0; i < responses.length; i++) {
				ds[i] = this.responses[i].getNextUpdate();
			}
			return ds;
		}
	}
	
	
	
	
	/**
	 * Cuando una OCSPResp puede tener más de un SingleResponse, necesitamos saber el conjunto de los atributos thisUpdate. Implanto este método que es más rápido
	 * que comprobar cada uno de ellos por certificado.
	 */
	public Date[] getThisUpdates() {
		
		if(null == this.responses){
			return new Date[0];
		
		}else{
			Date [] ds = new Date[this.responses.length];
			for (int i = 0; i < responses.length; i++) {
				ds[i] = this.responses[i].getThisUpdate();
			}
			return ds;
		}
	}

	
	public TimeStampFailure getRevocationInfo() {
		return revocationInfo;
	}

	public void setRevocationInfo(TimeStampFailure revocationInfo) {
		this.revocationInfo = revocationInfo;
	}

	
	@Override
	public boolean equals(Object event) {
		
		if (!(event instanceof OcspResponse)) {
			return false;
		}
		
		OcspResponse ocspResp = (OcspResponse) event;
		
		try {
			// Two instances are equal when their full encoded OCSPResponse bytes match, whatever
			// their source or revocationInfo.
			return Arrays.equals(getEncoded2(), ocspResp.getEncoded2());
		} catch (OCSPException e) {
			return false;
		}
	}

	
	@Override
	public int hashCode() {
		// A constant hash code stays consistent with the byte-based equals, because equal
		// encodings always produce the same value.
		return 666;
	}


	public String getSha1Hex() {
		return sha1Hex;
	}	
	
	
	
	public String describe(){
		
		StringBuffer description = new StringBuffer();
		
		// signer and producedAt must be non-null; they are dereferenced without checks.
		description.append("Emisor del OCSP: " + signer.getSubjectDN().getName() + ". Número de serie: " + signer.getSerialNumber());
		description.append("\n"); 

		if(certificates != null){
			description.append("Hay " + certificates.length + " certificados incluidos en OCSPResponse");
			description.append("\n");
			
			for(int i=0; i<certificates.length; i++){
				description.append("Certificado " + i + " : " + certificates[i].getSubjectDN() +   ", número de serie: " + certificates[i].getSerialNumber() + 
						". NotBefore: " + certificates[i].getNotBefore() + ". NotNotAfter: " + certificates[i].getNotAfter());
				description.append("\n");
			}
			
		}else{
			description.append("El OCSPResponse no contiene certificados");
		}
		
		description.append("OCSP ProducetAt: : " + this.getProducedAt().toString() + ". Milisegundos: " + this.getProducedAt().getTime());
		description.append("\n"); 

		description.append("Hay " + responses.length + " estados de revocación de certificados incluidos en OCSPResponse");
		description.append("\n"); 
		
		description.append("SHA-1 Encoded OCSP: " + this.sha1Hex);
		description.append("\n"); 

		
		for(int i=0; i<responses.length; i++){
			description.append("***** Response: " + (i+1));
			description.append("\n");
			
			SingleResp response = responses[i];
			CertificateID certificateID = response.getCertID();
			
					// Each field has its own try block, so a failing field, such as a null
					// nextUpdate, only drops its own line and the rest are still printed.
					try {
						description.append("IssuerNameHash: " + ByteUtils.toHex(certificateID.getIssuerNameHash()));
						description.append("\n");
					} catch (Exception e) {
					}
					try {
						description.append("IssuerKeyHash: " + ByteUtils.toHex(certificateID.getIssuerKeyHash()));
						description.append("\n"); 
					} catch (Exception e) {
					}
					try {
						description.append("HashAlgOID: " + certificateID.getHashAlgOID());
						description.append("\n"); 
					} catch (Exception e) {
					}
					try {
						description.append("SerialNumber: " + certificateID.getSerialNumber().toString());
						description.append("\n"); 
					} catch (Exception e) {
					}
					try {
						description.append("ThisUpdate  : " + response.getThisUpdate().toString());
						description.append("\n"); 
					} catch (Exception e) {
					}
					try {
						description.append("NextUpdate  : " + response.getNextUpdate().toString());
						description.append("\n"); 
					} catch (Exception e) {
					}
					try {
						// A null status is printed as "Valid", following the good-status
						// convention.
						description.append("Status: " + ((response.getCertStatus() == null)?"Valid": response.getCertStatus()));
						description.append("\n"); 
					} catch (Exception e) {
					}
		}

		return description.toString();
	}
	
}
