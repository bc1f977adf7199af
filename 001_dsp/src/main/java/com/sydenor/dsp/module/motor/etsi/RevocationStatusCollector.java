package com.sydenor.dsp.module.motor.etsi;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.cades.RevocationSink;
import com.sydenor.dsp.module.motor.certificates.AlwaysValidCheck;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateValidation;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.CrlCheck;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.OCSPStatus;
import com.sydenor.dsp.module.motor.certificates.StatusError;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Gathers certificates, CRLs and OCSP responses needed to revalidate a set of certificates later,
 * walking recursively through the signers of each revocation object and their chains.
 */
public class RevocationStatusCollector {

private final com.sydenor.dsp.base.utils.log.Log log
        = com.sydenor.dsp.base.utils.log.LogFactory.getLog();

  /**
   * Obtiene las respuestas OCSP y las CRLS necesarias para poder validar en el
   * futuro los certificados suministrados <code>certs</code>
   
   * @param certs Certificados para los que se desea obtener los datos de
   * revocaci\u00f3n
   * @param searchEngine Motor de b\u00fasqueda de certificados
   * @param revocationDates Fechas a las que dben ser vigentes los certificados 
   * @return Colecci\u00f3n de datos sobre certificados, OCSP y CRLs 
   * @throws com.sydenor.dsp.module.motor.exception.CertificateException
   * @throws com.sydenor.dsp.module.motor.exception.ConnectionException
   * @throws com.sydenor.dsp.module.motor.exception.CRLException
   * @throws OCSPException
   * @throws NoSuchAlgorithmException
   * @throws CAdESException
   */
  public RevocationSink collectRevocationData(
        ExtendedCertificate[] certs, 
        CertificateSearchEngine searchEngine, 
        RevocationDates revocationDates) throws CertificateException, 
      ConnectionException, CRLException, OCSPException, 
      NoSuchAlgorithmException, CAdESException {
      
    // Sink built fresh per call, so duplicate detection by fingerprint only spans the certificates
    // of one collection run.
    final RevocationSink datos = new RevocationSink(){

      // OCSP responses and their subject DNs are kept in two parallel lists; toString relies on
      // index i matching in both.
      private List                  ocspResponders          = new ArrayList();
      private List                  ocspGeneratorNames      = new ArrayList();
      private List                  crls                    = new ArrayList();
      private List                  cRLFingerprints         = new ArrayList();      
      private List                  certificates            = new ArrayList();
      private List                  certificateFingerprints = new ArrayList();

      public CrlBase[] getCRLs() {
        return (CrlBase[]) crls.toArray(new CrlBase[crls.size()]);
      }

      // Duplicates are dropped by digest of the encoding; if the digest fails the CRL is added
      // anyway, so duplicates are possible in that case.
      public void addCRL(CrlBase crl) {
        try {
          String fpCrl = StringEncoding.getString(
                  CryptoUtils.digestDefault(crl.getEncoded()));
          if (!cRLFingerprints.contains(fpCrl)) {
            crls.add(crl);
            cRLFingerprints.add(fpCrl);
          }
        } catch (Exception e) {
          // No se pudo calcular la huella de la CRL, 
          // se pasa directamente como CRL
          crls.add(crl);
        }
      }

      public OcspResponse[] getOCSPResponses() {
        OcspResponse[] v = new OcspResponse[ocspResponders.size()];
        v = (OcspResponse[]) ocspResponders.toArray(v);
        return v;
      }

      // OCSP responses are never deduplicated, unlike CRLs and certificates.
      public void addOCSPResponse(OcspResponse ocspResponse,
              String certSubjectDN) {
        ocspResponders.add(ocspResponse);
        ocspGeneratorNames.add(certSubjectDN);
      }

      public ExtendedCertificate[] getCertificates() {
        return (ExtendedCertificate[]) certificates.toArray(
                new ExtendedCertificate[certificates.size()]);
      }

      // Same fingerprint rule as addCRL: a certificate whose digest cannot be computed is always
      // appended.
      public void addCertificate(ExtendedCertificate certificate) {
        try {
          String fpCert = StringEncoding.getString(
                  CryptoUtils.digestDefault(certificate.getEncoded()));
          if (!certificateFingerprints.contains(fpCert)) {
            certificates.add(certificate);
            certificateFingerprints.add(fpCert);
          }
        } catch (Exception e) {
          // No se pudo calcular la huella digital del certificado, se pasa 
          // directamente
          certificates.add(certificate);
        }
      }

      @Override
      public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Lote de revocaciones: " + super.toString());
        // Unchecked casts are needed because the lists are raw types.
        for (ExtendedCertificate eCert : (List<ExtendedCertificate>) certificates) {
          sb.append("\n - Certificado: " + 
                  eCert.getSubjectDN().getName());
        }
        for (CrlBase crl : (List<CrlBase>) crls) {
          sb.append("\n - CRL Issuer: " + crl.getIssuerDN().getName());
        }
        // Entries whose responder or signer cannot be read are skipped silently, so the dump may
        // omit responses.
        for (int i = 0; i < ocspResponders.size(); i++) {
          OcspResponse resp = (OcspResponse) 
                  ocspResponders.get(i);
          try {
            sb.append("\n - OCSP ResponderID: " + resp.getResponderId()
                     + " Certificate generator: " 
                     + resp.getSignerCertificate().getSubjectDN().getName()
                     + " ----- Certificates: " + 
                    (String)ocspGeneratorNames.get(i));
          } catch (OCSPException e) {

          } catch (EncodingException ex) {
          }
        }
        return sb.toString();
      }
    };

    // Shared across all recursive calls so each certificate is processed at most once, which also
    // stops cycles in the signer chains.
    List fpCerts = new ArrayList();
    for (int i=0; i<certs.length; i++) {
      X509Certificate c = certs[i];
      try {
        collectStatus(datos, fpCerts, c, searchEngine, revocationDates);
      } catch (CertificateEncodingException ex){
        // Both encoding failures are reported as the same CertificateException code 6.
        throw new CertificateException(6, ex);
      } catch (EncodingException ex) {
        throw new CertificateException(6, ex);
      }
    }
    return datos;
  }

  /**Obtiene el estado de los objetos de revocaci\u00f3n necesarios para 
   * verificar el certificado dado
   @param revocationDataSink Objeto donde almacenar los objetos correspondientes
   * al estado de los certificados y de revocaci\u00f3n
   * @param fpCerts Huellas de los certificados para los que ya se han
   * obtenido los objetos de revocaci\u00f3n correspondientes
   * @param cert Certificado para el que se desea obtener el estado de revoaci\u00f3n
   * @param searchEngine Motor de b\u00fasqueda de certificados
   
   * @param rd Fechas a las que dben ser vigentes los certificados 
   */
  protected void collectStatus(RevocationSink revocationDataSink,
                               List fpCerts,
                               X509Certificate cert,
                               CertificateSearchEngine searchEngine,
                               RevocationDates rd) throws 
                               CertificateException,
                               CertificateEncodingException, 
                               EncodingException, 
                               ConnectionException, 
                               CRLException, 
                               OCSPException, 
                               NoSuchAlgorithmException, 
                               CAdESException {
    
    // The fingerprint is taken from the converted certificate, so the same certificate reached as
    // different X509Certificate objects still matches.
    ExtendedCertificate certEx = CertificateSearchEngine.toOwnCertificate(cert);
    
    String fpThisCert = StringEncoding.getString(
            CryptoUtils.digestDefault(certEx.getEncoded()));
    // Si no se ha verificado se realiza la verificaci\u00f3n
    if (!fpCerts.contains(fpThisCert)) {
      // Almacenar el certificado que ya se ha estudiado
      revocationDataSink.addCertificate(certEx);      
      // The issuer is looked up before the revocation check because checkRevocationFromRequests
      // needs it.
      ExtendedCertificate issuer =
              searchEngine.findVerifiedIssuer(certEx);
      
      log.debug("Petici\u00f3n de estado de revocaci\u00f3n para: " + 
              certEx.getSubjectDN().getName());
      CertificateValidation certificateStatus =
              searchEngine.checkRevocationFromRequests(
              certEx, issuer, rd, null);

      // The fingerprint is recorded only after the status request succeeds; if it throws, the
      // certificate stays unmarked although already in the sink.
      fpCerts.add(StringEncoding.getString(
              CryptoUtils.digestDefault(certEx.getEncoded())));
      
      if (certificateStatus instanceof CrlCheck) {
        
        CrlCheck crlCertificateStatus = (CrlCheck) certificateStatus;
        CrlBase crl = crlCertificateStatus.getCrl();
        
        // The CRL is stored even when it holds no status for the certificate, before the exception
        // below is thrown.
        revocationDataSink.addCRL(crl);

        // Sin estado de revocaci\u00f3n para el certificado no se puede continuar
        if (!crlCertificateStatus.existCertificateStatus()) {
          // Anonymous subclass of the checked Exception, thrown from a method that does not
          // declare it; callers only see the declared types in their signatures.
          throw new CAdESException(4, "Revocation status not found. Certificate: " +
                  certEx.getSubjectDN().getName());
        }

        ExtendedCertificate issuerCrlCert =
                crlCertificateStatus.getCrlSigner();

        // The CRL signer's chain is built and each member is processed recursively; index 0 is
        // taken to be the CRL signer itself.
        ExtendedCertificate[] v = searchEngine.buildChain(
                                                 issuerCrlCert,
                                                 true);
        for (int i = 0; i < v.length; i++) {
          if (i == 0) {
            // El primer certificado de la cadena es el que firma la CRL
            v[i].getState().setRevocationDataSigner(
                    true);
          } else {
            v[i].getState().setSignerIssuer(true);
          }
          collectStatus(revocationDataSink, 
                  fpCerts, 
                  v[i],
                  searchEngine,
                  rd);
        }        
      } else if (certificateStatus instanceof OCSPStatus) {
        
        OCSPStatus ocspCertificateStatus = 
                                 (OCSPStatus) certificateStatus;
        // Stored under the DN of the original cert, which equals certEx's DN.
        OcspResponse resp = ocspCertificateStatus.getOcspResponse();
        // Almacenar el OCSP que ya se ha estudiado
        revocationDataSink.addOCSPResponse(resp, cert.getSubjectDN().getName());
        
        // Si se ha obtenido el estado anterior se buscan los certificados que
        // lo firman
        if (!ocspCertificateStatus.existCertificateStatus()) {
          throw new CAdESException(4, "Revocation status not found. Certificate: " +
                  certEx.getSubjectDN().getName());
        }
        log.debug("Encontrado estado de revocaci\u00f3n adecuado, se obtiene tambien " +
                "el estado de los certificados implicados en la emisi\u00f3n de este " +
                "OCSP.");
        
        // If the responder certificate is issued by one of the embedded certificates, the embedded
        // set is walked; otherwise its chain is built from the search engine.
        ExtendedCertificate respCert = resp.getSignerCertificate();
        ExtendedCertificate[] v = resp.getCertificates();
        
        if (CertificateSearchEngine.isIssuedByAnyOf(
                respCert, 
                v)) {
          for (int i = 0; i < v.length; i++) {
            ExtendedCertificate cAux = 
                    CertificateSearchEngine.toOwnCertificate((Certificate) v[i]);

            // Index 0 of the embedded certificates is marked as the embedded OCSP signer, the rest
            // as signer issuers.
            if (i == 0) {
              cAux.getState().setOcspEmbeddedSigner(
                      true);
            } else {
              cAux.getState().setSignerIssuer(true);
            }
            collectStatus(revocationDataSink, 
                  fpCerts, 
                  cAux,
                  searchEngine,
                  rd);
          }
        } else {

          // The chain is built with false here, unlike the CRL branch which passes true.
          ExtendedCertificate[] others = searchEngine.buildChain(
                                                   CertificateSearchEngine.toOwnCertificate((Certificate) respCert),
                                                   false);
          ExtendedCertificate respCertO = 
                  CertificateSearchEngine.toOwnCertificate((Certificate) respCert);
          // The responder certificate is processed before its chain so it carries the
          // revocation-data-signer flag.
          respCertO.getState().setRevocationDataSigner(true);
          collectStatus(revocationDataSink, 
                  fpCerts, 
                  respCertO,
                  searchEngine,
                  rd);
          for (int j = 0; j < others.length; j++) {
            others[j].getState().setSignerIssuer(true);
            collectStatus(revocationDataSink, 
                  fpCerts, 
                  others[j],
                  searchEngine,
                  rd);
          }
        }
      } else if (certificateStatus instanceof AlwaysValidCheck) {        
        // Certificates marked as always valid need no revocation data, so recursion stops here.
        ;
      } else if (certificateStatus instanceof 
                 StatusError) {
        // Code 7 covers both a status error and an unknown status type; a null cause gives an
        // empty suffix.
        throw new CertificateException(
          7, 
          "Certificate status not found. " + 
          (certificateStatus.getException() == null ?
          "" : certificateStatus.getException().getMessage()));
      } else {
        //'certificateStatus' deber\u00eda ser una instancia de OCSPStatus o CrlCheck. \u00c9sta no es ninguna de ellas:
        throw new CertificateException(
                  7, 
                  "CertificateStatus instance not inplemented: " +
                  (certificateStatus == null? 
                  "Instance is null." :
                  certificateStatus.getClass().getName()));
      }      
    } // end if (!fpCerts.contains(fpThisCert))
  }

  /**A\u00f1ade todos los objetos de un array a una lista*/
  public void addAllToList(Object[] objectArray, List list) {
      // Null array or list is a silent no-op.
      if (objectArray == null || list == null) {
        return;
      }
      for (int i = 0; i < objectArray.length; i++) {
        list.add(objectArray[i]);
      }
  }
  
  /**Genera una tabla hash con los certificados indexados por su 
   * huella digital
   @param certArray
   * @param table
   * @throws CertificateEncodingException
   * @throws NoSuchAlgorithmException
   */
  public void indexByEncoding(ExtendedCertificate[] certArray, 
      Hashtable table) throws CertificateEncodingException, 
      NoSuchAlgorithmException {
    // Null array or table is a silent no-op; later certificates with an equal digest replace
    // earlier ones.
    if (certArray == null || table == null) {
      return;
    }
    for (int i=0; i<certArray.length; i++) {
      ExtendedCertificate eCert = certArray[i];
      // Keys are digest results wrapped in a ByteBuffer, compared by content, not the string form
      // used by collectStatus.
      table.put(
              ByteBuffer.wrap(CryptoUtils.digestDefault(eCert.getEncoded())), 
              eCert);
    }
  }
}
