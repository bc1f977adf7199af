package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.AlgorithmRegistry;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RespID;
import org.bouncycastle.ocsp.SingleResp;

public class OcspHelper {

	private static final Log log = LogFactory.getLog();
	
	/**
	 * Gestiona la firma y verificación de una respuesta OCSPResp
	 * @param ocspResp
	 * @param credential credential
	 * @param requestsDigestAlgorithm Algoritmo de resumen
	 * @param includeOCSPResponses
	 * @throws OCSPException 
	 */
	public static BasicOCSPResp verifyAndBuildResponse(BasicOCSPResp ocspResp, Credential credential, DigestAlgorithm requestsDigestAlgorithm, boolean includeOCSPResponses) throws OCSPException, CryptoException {
		try{
			SingleResp[] singleResponses  = ocspResp.getResponses();
			if(singleResponses==null)
				throw new org.bouncycastle.ocsp.OCSPException("No client certificates inside OCSP response");
			//*** 1 - Comprobamos que la firma del OCSP sea correcta
			X509Certificate[] ocspCerts = null;
			ocspCerts  = ocspResp.getCerts("BC");
			if(ocspCerts==null || ocspCerts.length==0)
				throw new OCSPException(3,"Ocsp signer certificate not found");
			log.debug("Hay " + ocspCerts.length + " certificados incluidos en OCSPResponse");
			if (log.isDebugEnabled())
				for(int i=0;i<ocspCerts.length;i++)
					log.debug("Certificado " + i + " : " + ocspCerts[i].getSubjectDN());
			
			if(!ocspResp.verify(ocspCerts[0].getPublicKey(), "BC"))
				throw new OCSPException(3, "Could not verify OCSP server response");
				
			log.debug("OCSP ProducetAt: " + ocspResp.getProducedAt().toString());
			//*** 2 - Comprobamos las respuestas de los certificados incluidos en la OCSPResponse
			log.debug("Hay " + singleResponses.length + " estados de revocación de certificados incluidos en OCSPResponse");
			RespID respId = new RespID(credential.getCertificate().getSubjectX500Principal());
			OcspResponseBuilder responseBuilder = new OcspResponseBuilder(respId);
			for(int i=0;i<singleResponses.length;i++) {
				log.debug("Response: " + (i+1));
				SingleResp singleResponse = singleResponses[i];
				CertificateID certificateID = singleResponse.getCertID();
				// Las trazas no deben impedir construir la respuesta
				try {
				log.debug("SerialNumber: " + certificateID.getSerialNumber().toString());
				log.debug("Status: " + (singleResponse.getCertStatus()==null? "Valid": singleResponse.getCertStatus()));
				log.debug("ThisUpdate  : " + singleResponse.getThisUpdate().toString());
				log.debug("NextUpdate  : " + singleResponse.getNextUpdate().toString());
				log.debug("IssuerNameHash: " + StringEncoding.getString(ByteUtils.encode(certificateID.getIssuerNameHash())));
				log.debug("IssuerKeyHash: " + StringEncoding.getString(ByteUtils.encode(certificateID.getIssuerKeyHash())));
				log.debug("HashAlgOID: " + certificateID.getHashAlgOID());
				} catch (Throwable th) {}
				if (!isIssuerOrOcspSigner(ocspCerts, certificateID))
					throw new OCSPException(3, "Ocsp signer certificate is neither the CA of the certificate nor an OCSP signer issued by it");
				responseBuilder.addResponse(certificateID,
						(CertificateStatus)singleResponse.getCertStatus(),
						singleResponse.getThisUpdate(),
						singleResponse.getNextUpdate(),
						singleResponse.getSingleExtensions());
			}
			return responseBuilder.build(AlgorithmRegistry.forName(requestsDigestAlgorithm.getName() + "WITH" + credential.getCertificate().getPublicKey().getAlgorithm()).getOid(), credential, ocspResp.getProducedAt(), includeOCSPResponses);
		}
		catch (org.bouncycastle.ocsp.OCSPException ocex) {
			throw new OCSPException(1, ocex);
		}
		catch (NoSuchProviderException ex){
			throw new OCSPException(1, ex);
		}
			
	}
	
	/**
	 * Indica si el firmante de la respuesta (certs[0]) es la CA del CertID (su clave da el
	 * issuerKeyHash) o un firmante OCSP (id-kp-OCSPSigning) emitido por un certificado de la
	 * respuesta que sea esa CA.
	 */
	private static boolean isIssuerOrOcspSigner(X509Certificate[] certs, CertificateID certId) throws org.bouncycastle.ocsp.OCSPException {
		for (int i = 0; i < certs.length; i++) {
			CertificateID byCert = new CertificateID(certId.getHashAlgOID(), certs[i], certId.getSerialNumber(), "BC");
			if (!Arrays.equals(byCert.getIssuerKeyHash(), certId.getIssuerKeyHash()))
				continue;
			if (i == 0)
				return true;
			try {
				if (isOcspSigner(certs[0])) {
					certs[0].verify(certs[i].getPublicKey());
					return true;
				}
			} catch (GeneralSecurityException e) {
				// No es un firmante OCSP emitido por esta CA
			}
		}
		return false;
	}
	
	/**
	 * Firma una petición OCSPReq
	 * 
	 * @param ocspReq
	 * @param credential
	 * @param firmdigestAlgorithm el algoritmo de resumen a emplear para la firma
	 * @param claConf
	 * @throws CryptoException 
	 * @throws OCSPException 
	 */
	public static OCSPReq signRequest(OCSPReq ocspReq, Credential credential, DigestAlgorithm firmdigestAlgorithm, boolean claConf) throws CryptoException, OCSPException {
		log.debug("Realizando nueva firma de petición OCSP");
		if (ocspReq == null)
			return null;
		
		if (!ocspReq.isSigned()){
			log.debug("La petición original no estaba firmada y se devuelve");
			return ocspReq;
		}
			
		try{
			Req[] requests  = ocspReq.getRequestList();
			OcspRequestBuilder requestBuilder = new OcspRequestBuilder();
			for(int i=0;i<requests.length;i++) {
				CertificateID certId = requests[i].getCertID();
				log.debug("Solicitud de estado de certificado: " +
					"- Número de serie de certificado: " + certId.getSerialNumber());
				requestBuilder.addRequest(requests[i].getCertID(), requests[i].getSingleRequestExtensions());
			}
			return requestBuilder.build(AlgorithmRegistry.forName(firmdigestAlgorithm.getName() + "WITH" + credential.getCertificate().getPublicKey().getAlgorithm()).getOid(), credential, claConf);
		}catch(NoSuchProviderException e){
			throw new OCSPException(2, e);
		}catch(IllegalArgumentException e){
			throw new OCSPException(2, e);
		}catch ( org.bouncycastle.ocsp.OCSPException e){
			throw new OCSPException(2, e);
		}catch (CryptoException e){
			throw new OCSPException(2, e);
		}
	}
	
	/**
	 * Indica si en la extendedKeyUsage se encuentre el KeyPurposeId de OCSPSigner: 1.3.6.1.5.5.7.3.9 
	 * 
	 * @param signingCert certificado a analizar
	 */
	public static boolean isOcspSigner(X509Certificate signingCert) throws CertificateParsingException {
		List extendedKeyUsage = signingCert.getExtendedKeyUsage();
		if (extendedKeyUsage == null) return false;
		return (extendedKeyUsage.contains(KeyPurposeId.id_kp_OCSPSigning.getId()));
	}
	
	/**
	 * Comprueba si el certificado contiene la extensión OCSPNoCheck 
	 * 
	 * @param signingCert  el certificado a analizar
	 * @return true en caso de que el certificado tenga la extensión definida
	 */
	public static boolean hasNoCheckExtension (X509Certificate signingCert) throws CertificateException {

		try {
			ExtendedCertificate extendedCertificate = ExtendedCertificate.getInstance(signingCert);
			
			X509Extension extNoCheckValue = (X509Extension)extendedCertificate.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nocheck.getId());
			if (null == extNoCheckValue)				
				return false;
			// El nocheck no debe ser critico
			if (extNoCheckValue.isCritical())
				return false;
			
			// El valor debe ser NULL

			ASN1OctetString extensionValue = extNoCheckValue.getValue();

			if (!Arrays.equals (extensionValue.getOctets(), new DERNull ().getEncoded()))
				return false;
			
		} catch (CertificateException e) {
			throw e;
		} catch (java.security.cert.CertificateException e) {
			throw new CertificateException (8, "Get id_pkix_ocsp_nocheck", e);
		} catch (IOException e) {
			throw new CertificateException (8, "Get id_pkix_ocsp_nocheck", e);
		} 
		
		return true;
	}
}
