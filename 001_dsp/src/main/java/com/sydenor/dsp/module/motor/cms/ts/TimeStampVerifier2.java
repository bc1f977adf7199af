/*
 * Parses an RFC 3161 time-stamp response and verifies its token, either against the original data
 * or against a precomputed message-imprint digest. The constructors pass the response to
 * parseResponse, which stores the token, its CMS signed data, the single signer info, the signer
 * certificate and the certificates matching the signer. Every check reads those shared fields, so
 * a response that carried a token must be parsed before any verify, check or validate method runs.
 * validate hashes raw data itself, while validateResponse and validateToken take the digest; both
 * run signature and ESS certificate-ID checks, the imprint comparison, the extended key usage
 * rules and the certificate's validity at the stamp's generation time. The static helpers and
 * attachResponseData work directly on a response object.
 */
package com.sydenor.dsp.module.motor.cms.ts;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.CertIdentifier;
import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsContent;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.MultiValueIndex;
import com.sydenor.dsp.module.motor.cms.ts.bcadapted.BcTimeStampToken;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TSPValidationException;
import com.sydenor.dsp.module.motor.cms.ts.bcadapted.TimeStampResponse;
import com.sydenor.dsp.module.motor.cms.ts.bcadapted.TimeStampTokenGenerator;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;

public class TimeStampVerifier2 {
  
  private Log log = LogFactory.getLog();
    
    static {
        // Runs once when the class is initialised, so it has completed before any instance exists
        // or any static helper runs.
        MotorBootstrap.init();
    }
  
    /**
     * Response as parsed; attachResponseData replaces the token inside this same object.
     */
    private TimeStampResponse response = null;
    /**
     * Token taken from the response; it stays null when the response holds none, in which case
     * getEncoded and getToken return null and the other checks cannot be used.
     */
    private BcTimeStampToken token = null;
    /**
     * CMS SignedData wrapping the token; its certificate store and signer infos feed the
     * certificate fields below.
     */
    private CmsContent signedData = null;  
 
    /**
     * First certificate found for the signer; its public key verifies the signature and its
     * encoding is hashed for the ESS certificate-ID check.
     */
    private ExtendedCertificate signerCertificate = null;
    /**
     * Built from the same lookup as the signer certificate; when non-empty it is passed to the
     * chain builder.
     */
    private ExtendedCertificate[] certificateChain = null;
    /**
     * The one signer info; parseResponse rejects tokens with zero or several signers.
     */
    private CmsSignerInfo signerInfo = null;
        
    /**
     * 
     * @param p7 respuesta de sello de tiempo codificada
     * @throws TimeStampException
     */
    public TimeStampVerifier2(byte[] p7) throws TimeStampException {
      try {
        // The exception raised here is caught by the general handler below and wrapped again, so
        // callers see error code 1 whether the input is null, malformed or unreadable.
        if (p7 == null) {
          throw new TimeStampException(1, "Parameter is null.");
        }
        // Decoding can throw TSPException or IOException; each is wrapped with code 1.
        parseResponse(new TimeStampResponse(p7));
      } catch (TSPException e) {
        throw new TimeStampException(1, e);
      } catch (IOException e) {
        throw new TimeStampException(1, e);
      } catch (Exception e) {
        throw new TimeStampException(1, e);
      }
    }
    
    /**
     * A null response fails inside parseResponse as a runtime error and comes back as
     * TimeStampException code 1.
     */
    public TimeStampVerifier2(TimeStampResponse response) throws TimeStampException {
      parseResponse(response);
    }
  
    /**
     * 
     * @param response
     * @throws TimeStampException Incluyendo el error ILLEGALARGUMENTEXCEPTION cuando algún parámetro es incorrecto
     */
    @SuppressWarnings("unchecked")
    public void parseResponse(TimeStampResponse response) throws TimeStampException {
      // Runtime errors such as a failed cast or an empty iterator are turned into
      // TimeStampException code 1, so callers see one exception type for any parse failure.
      try {
        
        // Obtenemos la respuesta timestamp para su validación
        this.response = response;
        
        // Obtenemos el Timestamp
        this.token = this.response.getTimeStampToken();
  
        // A null token leaves signedData, signerInfo and both certificate fields null without
        // raising an exception.
        if (token != null) {
          
          // Datos de la firma
          this.signedData = token.getSignedData();
          
          // Obtenemos el almacen de certificados
          CertificateStore certStore = this.signedData.getCertStore("BC");
          
          // Comprobamos que solo exista una firma
          MultiValueIndex signerInfos = signedData.getSignerInfos();
          // Example: a token with two signer infos fails here even if one of them would verify.
          if ((signerInfos == null) || (signerInfos.size() != 1)) {
              throw new TimeStampException(1, "'signerInfos' must contain only one signature");
          }
          
          // The size check above guarantees exactly one element here.
          this.signerInfo = (CmsSignerInfo) signerInfos.getSigners().iterator().next();
          
          // Certificates are looked up with the signer's identifier; an empty result means the
          // token does not carry its signing certificate and is rejected.
          Collection coll = certStore.getCertificates(this.signerInfo.getSID());
          if (coll.isEmpty()) {
            throw new TimeStampException(1, "Timestamp response without certificate");
          }
                
          // Certificado del firmante
          this.certificateChain = CertificateSearchEngine.toOwnCertificates((Certificate[]) coll.toArray(new Certificate[coll.size()]));
          // The signer certificate is the first certificate of the lookup, and the chain array is
          // converted from the same collection.
          this.signerCertificate = ExtendedCertificate.getInstance(coll.iterator().next());
        }
      }
      catch (CMSException e) {
        throw new TimeStampException(1, e);
      } catch (com.sydenor.dsp.module.motor.exception.CertificateException e) {
        throw new TimeStampException(1, e);
      } catch (RuntimeException e) {
        throw new TimeStampException(1, e);
      }
    }
  
    /**
     * 
     * @param data
     * @throws TimeStampException
     * @throws com.sydenor.dsp.module.motor.exception.CertificateException
     */
    public void validate(byte[] data, boolean strict, boolean checkCriticalExtension) throws TimeStampException, com.sydenor.dsp.module.motor.exception.CertificateException {
      // Signature and ESS certificate-ID checks run first, so the imprint and certificate checks
      // only look at a token whose signature has been verified.
      try {
        // Verificación de la integridad del Timestamp
        verifySignerCertificate();
        log.debug("Firma de TimeStamp validada correctamente.");
  
        // Comprobaciones adicionales
        checkDataImprint(data);
        
        // Check EKU
        checkExtendedKeyUsage(strict, checkCriticalExtension);
        
        // Validación del certificado en la fecha del sello de tiempo
        this.signerCertificate.checkValidity(this.token.getTimeStampInfo().getGenTime());     
                    
        // Validación de la cadena de certificación del firmante
        if (this.certificateChain != null && this.certificateChain.length > 0) {
          // Chain building runs only when the parse found at least one certificate; a
          // certificate-package exception from it is rewrapped below as TimeStampException code 5,
          // unlike validateCertificate where it propagates unchanged.
          CertificateSearchEngine.buildChainFromTrusted(this.signerCertificate, this.certificateChain, false);                      
        }
  
        log.debug("La validación completa del TimeStamp es correcta.");
  
      } catch (CertificateExpiredException e) {
        // Expiry or not-yet-valid at the generation time is reported as CertificateException code
        // 4 with the TSA subject name; the IllegalArgumentException that checkExtendedKeyUsage
        // raises for a non-version-3 certificate is not among these catches and reaches the caller
        // unwrapped.
        throw new com.sydenor.dsp.module.motor.exception.CertificateException(4, "Certificado de TSA caducado: " + this.signerCertificate.getSubjectDN().getName(), e);
      } catch (CertificateNotYetValidException e) {
        throw new com.sydenor.dsp.module.motor.exception.CertificateException(4, "Certificado de TSA aún no válido: " + this.signerCertificate.getSubjectDN().getName(), e);
      } catch (NoSuchProviderException e) {
        throw new TimeStampException(5, e);
      } catch (TSPValidationException e) {
        throw new TimeStampException(5, e);
      } catch (TSPException e) {
        throw new TimeStampException(5, e);
      } catch (NoSuchAlgorithmException e) {
        throw new TimeStampException(5, e);
      } catch (CryptoException e) {
        throw new TimeStampException(5, e);
      } catch (com.sydenor.dsp.module.motor.exception.CertificateException e) {
        throw new TimeStampException(5, e);
      }
    }
    
    public Date getTimeStampDate() {
      // Generation time recorded inside the token, not the local clock; requires a parsed token.
      return this.token.getTimeStampInfo().getGenTime();
    }
    
    /**
     * Certificado de la TSA que firmó el sello.
     */
    public ExtendedCertificate getCertificate() {
      // Returns the same object as getSignerCertificate.
      return this.signerCertificate;
    }

    /**
     * Momento de generación del sello (genTime).
     */
    public Date getGenerationTime() {
      return getTimeStampDate();
    }

    /**
     * Comprueba que el sello corresponde al resumen indicado.
     */
    public void verifyImprint(byte[] digest) throws TSPValidationException {
      // Expects the message-imprint digest itself; the bytes are compared without hashing.
      checkMessageImprint(digest);
    }

    /**
     * Comprueba la firma del sello, su huella y el atributo de signing certificate.
     */
    public void verifyIntegrity(byte[] digest) throws TimeStampException {
      // Delegates to validateToken, so every checked failure arrives as TimeStampException code 5.
      validateToken(digest);
    }

    /**
     * Comprueba la integridad del sello y el certificado de la TSA.
     */
    public void verifyIntegrityAndExtensions(byte[] digest, boolean strict, boolean checkCriticalExtension) throws TimeStampException, com.sydenor.dsp.module.motor.exception.CertificateException {
      // Expects the digest, not the data; runs validateToken and then validateCertificate.
      validateResponse(digest, strict, checkCriticalExtension);
    }

    /**
     * Comprueba el uso extendido de clave y la validez del certificado de la TSA.
     */
    public void verifyExtensions(boolean strict, boolean checkCriticalExtension) throws TSPValidationException, com.sydenor.dsp.module.motor.exception.CertificateException {
      // Checks only the EKU, validity at the generation time and the chain; the signature is not
      // verified.
      validateCertificate(strict, checkCriticalExtension);
    }

    /**
     * Comprueba que la firma del sello corresponde al certificado de la TSA.
     */
    public void verifySignature() throws NoSuchProviderException, TSPException {
      // Verifies only the CMS signature; the ESS signing-certificate attribute is not examined.
      checkSignature();
    }

    /**
     * Comprueba el atributo SigningCertificate (o V2) contra el certificado de la TSA.
     */
    public void verifySigningCertificate() throws TSPValidationException, CertificateEncodingException, NoSuchAlgorithmException {
      // Compares only the attribute with the certificate, without verifying the signature.
      checkSigningCertificate();
    }

    public ExtendedCertificate getSignerCertificate() {
      return this.signerCertificate;
    }
  
    public ExtendedCertificate[] getCertificateChain() {
      // Returns the array held by the verifier itself.
      return this.certificateChain;
    }
  
    /**
     * 
     * @throws TSPException
     * @throws TSPValidationException
     * @throws NoSuchProviderException
     */
    public void verifySignerCertificate() throws TSPException, TSPValidationException, NoSuchProviderException {
      
      // CMS, algorithm and encoding errors are converted to TSPException, so callers handle only
      // the declared TSP exceptions plus NoSuchProviderException.
      try {
        log.debug("Validación de Firma, comprobación de signing certificate y de CertId");
        
        CertIdentifier certID = null;
        Attribute attr = null;
        SigningCertificate signCert = null;
        ESSCertID essCertID = null;
        SigningCertificateV2 signCertV2 = null;
        ESSCertIDv2 essCertIDV2 = null;
  
        // Atributos del Timestamp
        attr = this.signerInfo.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificate);
        // Both ESS attributes are read; when both are present the version 1 attribute takes
        // precedence below.
        Attribute attrV2 = this.signerInfo.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2);
  
        // Without either attribute the token cannot be bound to a certificate, so it is rejected.
        if (attr == null && attrV2 == null) {
          throw new TSPValidationException("no signing certificate attribute found, time stamp invalid.");
        }
        
        if (attr != null) {
          signCert = SigningCertificate.getInstance(attr.getAttrValues().getObjectAt(0));
          // Only the first ESSCertID of the sequence is compared; further entries are ignored.
          essCertID = ESSCertID.getInstance(signCert.getCerts()[0]);  
          certID = new CertIdentifier(essCertID);
        } else {
          signCertV2 = SigningCertificateV2.getInstance(attrV2.getAttrValues().getObjectAt(0));
          essCertIDV2 = ESSCertIDv2.getInstance(signCertV2.getCerts()[0]);
          certID = new CertIdentifier(essCertIDV2);
        }
  
        // Comprobamos el hash del certificado
        MessageDigest digest = MessageDigest.getInstance(certID.getHashAlgorithm().getObjectId().getId());
        // The whole DER encoding of the signer certificate is hashed with the algorithm named by
        // the certificate ID and must equal the stored hash byte for byte.
        byte[] certHash = digest.digest(this.signerCertificate.getEncoded());
        if (!MessageDigest.isEqual(certID.getCertHash(), certHash)) {
          throw new TSPValidationException("certificate hash does not match certID hash.");
        }
  
        // The issuer-serial part is optional; when present, the serial number must match and at
        // least one directoryName issuer entry must equal the certificate's issuer.
        if (certID.getIssuerSerial() != null) {
          if (!certID.getIssuerSerial().getSerial().getValue().equals(this.signerCertificate.getSerialNumber())) {
              throw new TSPValidationException("certificate serial number does not match certID for signature.");
          }
          GeneralName[] names = certID.getIssuerSerial().getIssuer().getNames();
          X509Principal issuerPrincipal = PrincipalUtil.getIssuerX509Principal(this.signerCertificate);
          boolean found = false;
          for (int i=0; i != names.length; i++)
          {
              // Entries of other name types are skipped; directory names are converted to
              // X509Principal so equality uses the library's principal comparison.
              if (names[i].getTagNo() == GeneralName.directoryName && new X509Principal(X509Name.getInstance(names[i].getName())).equals(issuerPrincipal))
              {
                  found = true;
                  break;
              }
          }
          
          if (!found)
          {
            throw new TSPValidationException("certificate name does not match certID for signature. ");             
          }
        }
        
        // Concuerda el firmante con el certificado
        if (!this.signerInfo.verify(this.signerCertificate.getPublicKey())) {
          // Runs last, so a certificate that fails the identifier checks is never used to verify
          // the signature.
          throw new TSPValidationException("signature not created by certificate.");
        }
        
      } catch (CMSException e) {
        // The underlying cause, when present, becomes the TSPException's cause so the original
        // error is kept.
        if (e.getUnderlyingException() != null) {
          throw new TSPException(e.getMessage(), e.getUnderlyingException());
        }
        throw new TSPException("CMS exception: " + e, e);
      } catch (NoSuchAlgorithmException e) {
        throw new TSPException("cannot find algorithm: " + e, e);
      } catch (CertificateEncodingException e) {
        throw new TSPException("problem processing certificate: " + e, e);
      } 
    }

    /**
     * 
     * @throws TSPException
     * @throws NoSuchProviderException
     */
    public void checkSignature() throws NoSuchProviderException, TSPException {
      
        // Same signature step as the end of verifySignerCertificate without the attribute checks;
        // TSPValidationException is a TSPException subclass and leaves through the declared
        // clause.
        try {
            // Concuerda el firmante con el certificado
            if (!this.signerInfo.verify(this.signerCertificate.getPublicKey())) {
              throw new TSPValidationException("signature not created by certificate.");
            }
          
        } catch (CMSException e) {
          if (e.getUnderlyingException() != null) {
            throw new TSPException(e.getMessage(), e.getUnderlyingException());
          }
          throw new TSPException("CMS exception: " + e, e);
        } catch (NoSuchAlgorithmException e) {
          throw new TSPException("cannot find algorithm: " + e, e);
        } 
        
    }

    /**
     * 
     * @param strict
     * @param checkCriticalExtension
     * @throws TSPValidationException
     */
    private void checkExtendedKeyUsage(boolean strict, boolean checkCriticalExtension) throws TSPValidationException {

      // A version other than 3 raises an unchecked IllegalArgumentException even in non-strict
      // mode.
      if (this.signerCertificate.getVersion() != 3) {
        throw new IllegalArgumentException("Certificate must have an ExtendedKeyUsage extension.");
      }
      
      if (strict) {
      
        // getExtensionValue returns the DER OCTET STRING that wraps the extension, hence the
        // two-stage parse below.
        byte[] extValue = this.signerCertificate.getExtensionValue(X509Extensions.ExtendedKeyUsage.getId());
        if (extValue == null) {
          throw new TSPValidationException("Certificate must have an ExtendedKeyUsage extension.");
        }

        if (checkCriticalExtension) {
          Set critical = this.signerCertificate.getCriticalExtensionOIDs();
          // Criticality is checked only when both flags are set; non-strict mode skips presence
          // and criticality alike.
          if (!critical.contains(X509Extensions.ExtendedKeyUsage.getId())) {
            throw new TSPValidationException("Certificate must have an ExtendedKeyUsage extension marked as critical.");
          }
        }
        
        ASN1InputStream aIn = new ASN1InputStream(new ByteArrayInputStream(extValue));
        try {
          // The outer stream yields the OCTET STRING; its contents are parsed again to obtain the
          // ExtendedKeyUsage sequence.
          ASN1InputStream     dIn = new ASN1InputStream(new ByteArrayInputStream(((ASN1OctetString)aIn.readObject()).getOctets()));
          ExtendedKeyUsage    usage = ExtendedKeyUsage.getInstance(dIn.readObject());
          // Exactly one purpose is accepted: a certificate listing timeStamping and serverAuth has
          // size 2 and is rejected, as is one listing only serverAuth.
          if (!usage.hasKeyPurposeId(KeyPurposeId.id_kp_timeStamping) || usage.size() != 1) {
            throw new TSPValidationException("ExtendedKeyUsage not solely time stamping.");
          }
        } catch (IOException e) {
          throw new TSPValidationException("cannot process ExtendedKeyUsage extension");
        } 
      
      } else {
        
        // Non-strict mode only logs; no EKU condition is enforced.
        log.info("ADVERTENCIA: No se comprobará el cumplimiento estricto indicado por el RFC 3161 para la validación del certificado de Timestamp (extensión 'KeyPurpose', etc). Podría no cumplirse el estandar de Time Stamp.");
        
      }
      
    }
  
    /**
     * Añade el sello de tiempo con los datos necesarios para la prueba de repudio 
     * de un Time Stamp a una respuesta generada por el TSA. 
     */
    public static void attachToken(TimeStampResponse response, byte[] data) throws TSPException, NoSuchAlgorithmException, CryptoException {
  
      // Hashes the data with the token's algorithm, generates a new token for that digest with the
      // original nonce, and puts it into the given response in place of the old one.
      TimeStampTokenGenerator generator = new TimeStampTokenGenerator();
      String algName = response.getTimeStampToken().getTimeStampInfo().getHashAlgorithmName(); 
      byte[] digest = CryptoUtils.digestStreamByName(new ByteArrayInputStream(data), algName);
      // Algorithm and nonce are read from the old token before setTimeStampToken replaces it.
      response.setTimeStampToken(generator.generate(response.getTimeStampToken().getTimeStampInfo().getHashAlgorithmName(), digest, response.getTimeStampToken().getTimeStampInfo().getNonce()));
    }
    
    private void checkDataImprint(byte[] data) throws TSPException, NoSuchAlgorithmException, CryptoException {
      // Takes raw data and hashes it with the token's own algorithm before comparing, so the
      // caller needs no knowledge of which hash the TSA used.
      String algName = this.token.getTimeStampInfo().getHashAlgorithmName();
      checkMessageImprint(CryptoUtils.digestStreamByName(new ByteArrayInputStream(data), algName));
    }

    /**
     * Comprueba que la respuesta timestamp generada por el TSA 
     * satisface las condiciones mínimas exigidas por el estandar RFC 3161
     * 
     * @throws TSPValidationException
     */
    public static void checkResponseImprint(TimeStampResponse response, byte[] data) throws TSPException {
  
      // Static form of checkResponse for a response not held by a verifier; the data argument must
      // already be the digest.
      BcTimeStampToken timeStampToken = response.getTimeStampToken();
  
      ///////////////////////////////////////////////////
      //Comprobar que el Hash es correcto
      byte[] digest = timeStampToken.getTimeStampInfo().getMessageImprintDigest();
  
      // Any difference in length or content rejects the response.
      if (!MessageDigest.isEqual(data, digest)) {
        throw new TSPValidationException("response for different message imprint digest.");
      }
  
      //////////////////////////////////////////////////
      //Comprobar que contiene los atributos obligatorios
      if ((timeStampToken.getSignedAttributes().get(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_aa_signingCertificate) == null) 
      		&& (timeStampToken.getSignedAttributes().get(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_aa_signingCertificateV2) == null)) {
        throw new TSPValidationException("no signing certificate attribute present.");
      }
    }
  
    public byte[] getEncoded() throws TimeStampException {
      // Null when the response had no token.
      if (token == null) return null;
      return token.getEncoded();
    }
    
    public BcTimeStampToken getToken() throws TimeStampException {
      if (token == null) return null;
      return token; 
    }
    
    public String getHashAlgorithmName() {
      // Requires a token; this name is what checkDataImprint and attachToken use to hash data.
      return this.token.getTimeStampInfo().getHashAlgorithmName();
    }
    
    /**
     * Valida el sello de tiempo aportado, garantizando que:
     * - Se corresponde con el Hash de los datos pasados como parámetro.
     * - La firma es correcta. 
     * - El timeStamp en sí mismo es válido y busca atributos SigningCertificate o SigningCertificateV2.
     * - El certificado utilizado para firmar las respuestas cumple con el RFC 3161.
     * 
     * @param p7DatosFirmados
     * @param strict Indica si hay que comprobar que el certificado con el que se firma el TimeStamp cumple con las características indicadas en la norma RFC 3161.
     * @throws TimeStampException
     * @throws com.sydenor.dsp.module.motor.exception.CertificateException
     */
    public void validateResponse(byte[] p7DatosFirmados, boolean strict, boolean checkCriticalExtension) throws TimeStampException, com.sydenor.dsp.module.motor.exception.CertificateException {
      // The argument is the digest, not the data; signature and attribute checks run before the
      // certificate checks, so a token with a bad signature fails before any chain is built.
      try {
        // Validamos el sello de tiempo
        validateToken(p7DatosFirmados);
        
        // Validamos el certificado del Time Stamp.
        validateCertificate(strict, checkCriticalExtension);
        
        log.debug("La validación completa del TimeStamp es correcta."); 
      } catch (TimeStampException e) {
        throw e;
      } catch (com.sydenor.dsp.module.motor.exception.CertificateException e) {
        throw e;
      } catch (TSPValidationException e) {
        // Only TSPValidationException from the EKU check needs wrapping; the other two exception
        // types pass through unchanged.
        throw new TimeStampException(5, e);
      }
    }
    
    /**
     * 
     * @param strict
     * @throws TSPValidationException 
     * @throws com.sydenor.dsp.module.motor.exception.CertificateException
     */
    public void validateCertificate(boolean strict, boolean checkCriticalExtension) throws TSPValidationException, com.sydenor.dsp.module.motor.exception.CertificateException {
      try {
        // Unlike validate, certificate-package exceptions from chain building propagate unchanged.
        log.debug("Validación de ExtendedKeyUsage, de sello de tiempo en validez de certificado y de cadena completa de certificación si procede");
        // Check EKU
        checkExtendedKeyUsage(strict, checkCriticalExtension);
        
        // Validity is judged at the token's generation time, not now: a certificate expired today
        // still passes for a stamp made while it was valid.
        log.debug("Validación de certificado de TSA en fecha: " + this.token.getTimeStampInfo().getGenTime());
        
        // Validación del certificado en la fecha del sello de tiempo
        this.signerCertificate.checkValidity(this.token.getTimeStampInfo().getGenTime());
        
        // Comprobamos cadena de certificación si procede
        if (this.certificateChain != null && this.certificateChain.length > 0) {
          CertificateSearchEngine.buildChainFromTrusted(this.signerCertificate, this.certificateChain, false);
        }
        
      } catch (CertificateExpiredException e) {
        throw new com.sydenor.dsp.module.motor.exception.CertificateException(4, "Certificado de TSA caducado: " + this.signerCertificate.getSubjectDN().getName(), e);
      } catch (CertificateNotYetValidException e) {
        throw new com.sydenor.dsp.module.motor.exception.CertificateException(4, "Certificado de TSA aún no válido: " + this.signerCertificate.getSubjectDN().getName(), e);
      }
    }
    
    /**
     * Valida la firma del sello de tiempo, su huella y el atributo de signing certificate.
     * @throws TimeStampException 
     */
    public void validateToken(byte[] p7DatosFirmados) throws TimeStampException {
      // Runs signature and attribute checks, the imprint comparison, then the attribute checks
      // again through checkSigningCertificate; each checked exception becomes TimeStampException
      // code 5.
      try {
        // Verificación de la integridad de la firma.
        verifySignerCertificate();
        log.debug("Firma de TimeStamp validada correctamente.");
        
        checkMessageImprint(p7DatosFirmados);
        
        checkSigningCertificate();
        
        log.debug("Validación de Hash del TimeStamp correcta."); 
      } catch (NoSuchProviderException e) {
        throw new TimeStampException(5, e);
      } catch (TSPValidationException e) {
        throw new TimeStampException(5, e);
      } catch (TSPException e) {
        throw new TimeStampException(5, e);
      } catch (CertificateEncodingException e) {
        throw new TimeStampException(5, e);
      } catch (NoSuchAlgorithmException e) {
        throw new TimeStampException(5, e);
      }
    }
    
    /**
     * 
     * @param data
     * @throws TSPValidationException
     */
    public void checkMessageImprint(byte[] data) throws TSPValidationException {
    
      log.debug("Validación de MessageImprintsDigest");
      
      // Digest stored in the token's message imprint.
      byte[] digest = this.token.getTimeStampInfo().getMessageImprintDigest();
  
      // The argument is compared as is, so it must be a digest made with the token's algorithm.
      if (!MessageDigest.isEqual(data, digest)) {
        throw new TSPValidationException("response for different message imprint digest.");
      }
    }
    
    /**
     * 
     * @throws TSPValidationException
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     */
    public void checkSigningCertificate() throws TSPValidationException, CertificateEncodingException, NoSuchAlgorithmException {
      
      // Same attribute, hash, serial and issuer checks as verifySignerCertificate, without the
      // signature verification or exception conversion; checked exceptions pass to the caller.
      log.debug("Validación de Firma, comprobación de signing certificate y de CertId");

      CertIdentifier certID = null;
      Attribute attr = null;
      SigningCertificate signCert = null;
      ESSCertID essCertID = null;
      SigningCertificateV2 signCertV2 = null;
      ESSCertIDv2 essCertIDV2 = null;

      // Atributos del Timestamp
      attr = this.signerInfo.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificate);
      Attribute attrV2 = this.signerInfo.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2);

      if (attr == null && attrV2 == null) {
        throw new TSPValidationException("no signing certificate attribute found, time stamp invalid.");
      }
      
      // Version 1 attribute takes precedence when both are present.
      if (attr != null) {
        signCert = SigningCertificate.getInstance(attr.getAttrValues().getObjectAt(0));
        essCertID = ESSCertID.getInstance(signCert.getCerts()[0]);  
        certID = new CertIdentifier(essCertID);
      } else {
        signCertV2 = SigningCertificateV2.getInstance(attrV2.getAttrValues().getObjectAt(0));
        essCertIDV2 = ESSCertIDv2.getInstance(signCertV2.getCerts()[0]);
        certID = new CertIdentifier(essCertIDV2);
      }

      // Comprobamos el hash del certificado
      MessageDigest digest = MessageDigest.getInstance(certID.getHashAlgorithm().getObjectId().getId());
      byte[] certHash = digest.digest(this.signerCertificate.getEncoded());
      if (!MessageDigest.isEqual(certID.getCertHash(), certHash)) {
        throw new TSPValidationException("certificate hash does not match certID hash.");
      }

      if (certID.getIssuerSerial() != null) {
        if (!certID.getIssuerSerial().getSerial().getValue().equals(this.signerCertificate.getSerialNumber())) {
            throw new TSPValidationException("certificate serial number does not match certID for signature.");
        }
        GeneralName[] names = certID.getIssuerSerial().getIssuer().getNames();
        X509Principal issuerPrincipal = PrincipalUtil.getIssuerX509Principal(this.signerCertificate);
        boolean found = false;
        for (int i=0; i != names.length; i++)
        {
            if (names[i].getTagNo() == GeneralName.directoryName && new X509Principal(X509Name.getInstance(names[i].getName())).equals(issuerPrincipal))
            {
                found = true;
                break;
            }
        }
        
        if (!found)
        {
          throw new TSPValidationException("certificate name does not match certID for signature. ");             
        }
      }
    }
    
    
    /**
     * Añade el sello de tiempo con los datos necesarios para la prueba de repudio 
     * de un Time Stamp a una respuesta generada por el TSA.
     * 
     * @param p7DatosFirmados
     * @throws NoSuchAlgorithmException
     * @throws CryptoException 
     * @throws TSPException 
     */
    public void attachResponseData(byte[] p7DatosFirmados) throws TSPException, NoSuchAlgorithmException, CryptoException {
      
      // Works on the response held by this verifier; token, signedData, signerInfo and certificate
      // fields keep their parsed values, so later checks still read the original token.
      TimeStampResponse response = this.response;
  
      TimeStampTokenGenerator generator = new TimeStampTokenGenerator();
      String algName = response.getTimeStampToken().getTimeStampInfo().getHashAlgorithmName(); 
      byte[] digest = CryptoUtils.digestStreamByName(new ByteArrayInputStream(p7DatosFirmados), algName);
      // Algorithm and nonce come from the old token before it is replaced.
      response.setTimeStampToken(generator.generate(response.getTimeStampToken().getTimeStampInfo().getHashAlgorithmName(), digest, response.getTimeStampToken().getTimeStampInfo().getNonce()));
 
    }
    
    /**
     * Comprueba que la respuesta timestamp generada por el TSA 
     * satisface las condiciones mínimas exigidas por el estandar RFC 3161
     * 
     * @param p7DatosFirmados
     * @throws TSPException
     */
    public void checkResponse(byte[] p7DatosFirmados) throws TSPException {
      
      // Checks the held response; the argument must already be the digest.
      TimeStampResponse response = this.response;
  
      BcTimeStampToken timeStampToken = response.getTimeStampToken();
  
      ///////////////////////////////////////////////////
      //Comprobar que el Hash es correcto
      byte[] digest = timeStampToken.getTimeStampInfo().getMessageImprintDigest();
  
      if (!MessageDigest.isEqual(p7DatosFirmados, digest)) {
        throw new TSPValidationException("response for different message imprint digest.");
      }
  
      //////////////////////////////////////////////////
      //Comprobar que contiene los atributos obligatorios
      if ((timeStampToken.getSignedAttributes().get(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_aa_signingCertificate) == null)
      		&& (timeStampToken.getSignedAttributes().get(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_aa_signingCertificateV2) == null)) {
        throw new TSPValidationException("no signing certificate attribute present.");
      }
    }
    
    /**
     * Boolean form of checkMessageImprint with no logging and no exception; the argument must be
     * the digest.
     */
    public boolean matchesImprint(byte[] p7DatosFirmados) {
      
      // Comprobar que el Hash es correcto
      byte[] digest = this.token.getTimeStampInfo().getMessageImprintDigest();
  
      return MessageDigest.isEqual(p7DatosFirmados, digest); 
    }

}
