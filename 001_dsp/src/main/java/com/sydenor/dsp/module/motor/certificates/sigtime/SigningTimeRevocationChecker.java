package com.sydenor.dsp.module.motor.certificates.sigtime;

import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CertificateNames;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import java.security.cert.X509CRLEntry;
import java.util.Calendar;
import java.util.Date;

import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.ocsp.UnknownStatus;

/**
 * Checks if a certificate is revoked at SigningTime. Steps:
 *
 * 1. Check CRLs
 *    Se comprueba que el CRL esté emitido por el emisor del certificado o por alguno de los emisores
 *    indicados, y si el certificado aparece revocado antes de la fecha de referencia.
 *
 * 2. Check OCSPs
 *    El OCSPResp contiene información de uno o más certificados que se ha solicitado saber si están
 *    revocados o no
 *    - OCSPResp -> SingleResp[]
 *    Cada SingleResp contiene información del estado revocado de un certificado en el instante thisUpdate().
 *    El valor CertificateStatus de cada SingleResp puede ser null (válido), RevokedStatus
 *    (revocado), o UnknownStatus (desconocido)
 */
public class SigningTimeRevocationChecker 
{

  /**
   * Decides whether a certificate was revoked at referenceTime by feeding it CRLs and OCSP
   * responses, keeping the last useful status and a message for getSummary.
   */
  private final Log log = LogFactory.getLog();

  // Es el estado del check, Inicialmente STATUS_UNINITIALIZED. Cuando es revocado (STATUS_INVALID) 
  // las comprobaciones que se realizan posteriormente se descartan
  private final static int STATUS_UNINITIALIZED = 0;
  private final static int STATUS_VALID = 1;
  private final static int STATUS_INVALID = 2;
  private final static int STATUS_UNKNOWN = 3;

  /**
   * Once STATUS_INVALID is reached, recordStatus and both check methods leave status and message
   * unchanged.
   */
  private int status = STATUS_UNINITIALIZED;
  // Referencia temporal
  private Date referenceTime = null;

  // Nivel y mensaje con la información que se muestra al final en función del estado status
  private final static int LEVEL_UNSET = -1;
  private final static int LEVEL_INFO = 0;
  private final static int LEVEL_WARNING = 1;
  private final static int LEVEL_ERROR = 2;

  /**
   * Written only when an UNKNOWN result is recorded at error or warning level; VALID and INVALID
   * results do not change it.
   */
  private int level = LEVEL_UNSET;
  private String message = null;

  // Certificado que se está validando
  private ExtendedCertificate certificate = null;
  
  private ExtendedCertificate issuerCertificate = null;

  /**
   * referenceTime may be null; both check methods then return without touching the status.
   */
  public SigningTimeRevocationChecker(ExtendedCertificate certificate, ExtendedCertificate issuerCertificate, Date referenceTime) 
  {
    this.status = STATUS_UNINITIALIZED;
    this.certificate = certificate;
    this.issuerCertificate = issuerCertificate;
    this.referenceTime = referenceTime;
  }
  
  /** Valida un crl, comprueba que este emitido por alguno de los emisores conocidos (signers) y 
   *  que su thisUpdate sea anterior al notAfter del certificado y posterior al referenceTime menos dos días
   */
  public void checkCrl(CrlBase crl, ExtendedCertificate[] issuers) 
  {
    if (this.referenceTime == null) 
    {
      return;
    }
    
    // Any CRL, even one that turns out to be unusable, moves the status from UNINITIALIZED to
    // UNKNOWN, so a processed CRL never reports "Uninitialized".
    markUnknownIfUnset();

    ExtendedCertificate issuer = null;
    
    // The digest is only used in messages; if encoding or hashing fails the text "Error" is shown
    // instead and checking goes on.
    String digestValue = null;
    try
    {
      digestValue = (ByteUtils.toHex(
    		  CryptoUtils.digestDefault(crl.getEncoded())));
    }
    catch(Exception ex)
    {
      digestValue = "Error";
    }

    if (this.status != STATUS_INVALID) 
    {
      // Tries the certificate's own issuer first and falls back to the supplied issuers only when
      // it did not sign the CRL.
      issuer = CertificateSearchEngine.findSignerIn(crl, new ExtendedCertificate[]{this.issuerCertificate});
      
      if(issuer == null) {
    	  issuer = CertificateSearchEngine.findSignerIn(crl, issuers);  
      }
            
      if (null != issuer) 
      {
        Date d = crl.getThisUpdate();
        // Si thisUpdate no es anterior al notAfter entonces el CRL no es válido
        if (d.before(this.certificate.getNotAfter())) 
        {
          // The CRL is accepted only if thisUpdate + 2 days is after referenceTime. For example,
          // thisUpdate on the 1st makes it usable for reference times up to the 3rd; a reference
          // time on the 4th gives UNKNOWN.
          Calendar c2 = Calendar.getInstance();
          c2.setTime(d);
          c2.add(Calendar.DAY_OF_YEAR, 2);
          // Si thisUpdate + 2 dias no es posterior a la fecha de referencia, por tanto el CRL no es válido
          if (c2.getTime().after(this.referenceTime)) 
          {
            if (crl.isRevoked(this.certificate)) 
            {
              X509CRLEntry e = crl.findRevokedEntry(this.certificate);
              d = e.getRevocationDate();
              // A revocation on or after referenceTime does not invalidate the certificate; it is
              // recorded as VALID, with the revocation date in the message.
              if (d.before(this.referenceTime)) 
              {
                // La revocación es anterior al referenceTime
                log.debug("[SigningTime]El certificado est\u00e1 revocado en fecha: " + d);
                String rr = null;
                if (CertificateNames.hasReasonCode(e)) 
                {
                  int i = CertificateNames.getReasonCode(e);

                  rr = CertificateNames.describeReason(i);
                } else 
                {
                  rr = "Without reason";
                }                
                // INVALID is final: later CRLs and OCSP responses in checkRevocation are skipped.
                recordCrl(STATUS_INVALID, crl, issuer, digestValue, LEVEL_INFO, 
                  "RevocationTime: " + e.getRevocationDate() + ", RevocationReason: " + rr + ".");
              } else 
              {
                log.debug("[SigningTime]El certificado esta revocado (" + d + "), pero posteriormente a la fecha de referencia (" + this.referenceTime + ").");
                String rr = null;
                if (CertificateNames.hasReasonCode(e)) 
                {
                  int i = CertificateNames.getReasonCode(e);

                  rr = CertificateNames.describeReason(i);
                } else 
                {
                  rr = "Without reason";
                }
                recordCrl(STATUS_VALID, crl, issuer, digestValue, LEVEL_INFO, 
                  "RevocationTime: " + e.getRevocationDate() + ", RevocationReason: " + rr + ".");
              }
            } else 
            {
              recordCrl(STATUS_VALID, crl, issuer, digestValue, LEVEL_INFO, null);
            }
          } else 
          {
            recordCrl(STATUS_UNKNOWN, crl, issuer, digestValue, LEVEL_WARNING, "CRL thisUpdate not valid.");
          }
        } else 
        {
          recordCrl(STATUS_UNKNOWN, crl, issuer, digestValue, LEVEL_WARNING, "CRL thisUpdate not valid.");
        }
      } else 
      {
        // A CRL signed by none of the known issuers gives UNKNOWN at error level, whose message is
        // kept only if no message exists yet.
        recordCrl(STATUS_UNKNOWN, crl, issuer, digestValue, LEVEL_ERROR, "Unrecognized CRL issuer.");
      }
    }
  }

  /** Valida un respondedor OCSP, comprueba que el certificado incluido en la respuesta sea de alguno de
   *  los emisores confiables (signers). En caso de que se pueda obtener un respondedor OCSP confiable se 
   *  realiza el checkeo del estado
   */
  public void checkOcsp(OcspResponse ocspResponse, ExtendedCertificate[] issuers) 
  {

    if (this.referenceTime == null) 
    {
      return;
    }

    ExtendedCertificate issuer = null;

    // As with CRLs, any OCSP response moves an UNINITIALIZED status to UNKNOWN before it is
    // checked.
    markUnknownIfUnset();

    String digestValue = null;
    try
    {
      digestValue = (ByteUtils.toHex(
    		  CryptoUtils.digestDefault(ocspResponse.getEncoded2())));
    }
    catch(Exception ex)
    {
      digestValue = "Error";
    }

    if (this.status != STATUS_INVALID) 
    {
      try 
      {
        // Only the supplied responder issuers are searched, never issuerCertificate; an
        // OCSPException here is reported as a parse error with no signer.
        issuer = CertificateSearchEngine.findTrustedOcspSigner(ocspResponse, issuers);

        if (null != issuer) 
        {
          // Se verifica que la respuesta OCSP contenga un estado para el certificado 
          if (ocspResponse.checkCertificateStatus(this.certificate, this.issuerCertificate)) 
          {
            try 
            {
              // Every single response for the certificate is processed in order, and each one
              // overwrites status unless an earlier one set INVALID, so the last usable response
              // decides a VALID or UNKNOWN outcome.
              SingleResp[] r2 = ocspResponse.getRevokedResponses(this.certificate, this.issuerCertificate);
              for (int i = 0; i < r2.length; i++) 
              {
                SingleResp singleResponse = r2[i];
                Date d = singleResponse.getThisUpdate();

                if (d.before(this.certificate.getNotAfter())) 
                {
                  // The response is used only if thisUpdate minus 15 minutes is after
                  // referenceTime. For example, a reference time of 10:00 accepts a thisUpdate of
                  // 10:16 but not 10:10.
                  Calendar c = Calendar.getInstance();
                  c.setTime(d);
                  c.add(Calendar.MINUTE, -15);
                  if (c.getTime().after(this.referenceTime)) 
                  {
                    CertificateStatus e = (CertificateStatus) singleResponse.getCertStatus();
                    
                    log.debug("[SigningTime]Estado del certificado: ");
                    // In these responses a null CertificateStatus means good.
                    if (e == null) 
                    {
                      log.debug("[SigningTime]Valido");
                      recordOcsp(STATUS_VALID, singleResponse, issuer, digestValue, LEVEL_INFO, null);
                    } else if (e instanceof UnknownStatus) 
                    {
                      log.debug("[SigningTime]UnknownStatus");
                      recordOcsp(STATUS_UNKNOWN, singleResponse, issuer, digestValue, LEVEL_INFO, "UnknownStatus in OCSP");
                    } else if (e instanceof RevokedStatus) 
                    {

                      // Si la fecha de revocación es anterior a la fecha de referencia entonces marcar el
                      // estado como INVALID
                      RevokedStatus revokStatus = (RevokedStatus) e;
                      String aux = null;
                      if (revokStatus.hasRevocationReason()) 
                      {
                        int reason = revokStatus.getRevocationReason();
                        aux = CertificateNames.describeReason(reason);
                      } else 
                      {
                        aux = "Without reason";
                      }
                      String message = "RevocationTime: " + revokStatus.getRevocationTime() + ", RevocationReason: " + aux + ".";
                      // Si la fecha de revocación es anterior al instante debe marcarse el estado como INVALID
                      if (this.referenceTime.after(revokStatus.getRevocationTime())) 
                      {
                        log.debug("[SigningTime]Certificado revocado en la fecha de referencia --> REVOCADO");
                        recordOcsp(STATUS_INVALID, singleResponse, issuer, digestValue, LEVEL_INFO, message);
                      } else 
                      {
                        log.debug("[SigningTime]Certificado aparece revocado, pero posteriormente a la fecha de referencia" + message);
                        recordOcsp(STATUS_VALID, singleResponse, issuer, digestValue, LEVEL_INFO, message);
                      }
                    } else 
                    {
                      recordOcsp(STATUS_UNKNOWN, singleResponse, issuer, digestValue, LEVEL_INFO, "Status null in OCSP");
                    }
                  } else 
                  {
                    recordOcsp(STATUS_UNKNOWN, singleResponse, issuer, digestValue, LEVEL_WARNING, "OCSP thisUpdate not valid");
                  }
                } else 
                {
                  recordOcsp(STATUS_UNKNOWN, singleResponse, issuer, digestValue, LEVEL_WARNING, "OCSP thisUpdate not valid");
                }
              }

            } catch (OCSPException e) 
            {
              // A failure reading the single responses gives UNKNOWN with no response details; any
              // responses recorded before the failure keep their effect.
              recordOcsp(STATUS_UNKNOWN, (SingleResp) null, issuer, digestValue, LEVEL_WARNING, "OCSP get status error");
            }
          } else 
          {
            recordOcsp(STATUS_UNKNOWN, (SingleResp) null, issuer, digestValue, LEVEL_ERROR, "Status not found");
          }
        } else 
        {
          recordOcsp(STATUS_UNKNOWN, (SingleResp) null, issuer, digestValue, LEVEL_ERROR, "Unrecognized OCSP issuer.");
        }
      } catch (OCSPException ex) 
      {
        recordOcsp(STATUS_UNKNOWN, (SingleResp) null, null, digestValue, LEVEL_ERROR, "OCSP parse error");
      }
    }
  }
  
  /**
   * Método mediante el cual se comprueba el estado de revocación de un certificado. Primero se comprueban
   * los objetos CRL y después las respuestas OCSP; las comprobaciones se detienen cuando el estado pasa
   * a ser INVALID.
   */
  public void checkRevocation(ExtendedCertificate[] cas, ExtendedCertificate[] pads, CrlBase[] crls, OcspResponse[] ocsps) 
  {

    // CRLs are processed first, then OCSP responses; a null array is skipped, and both loops stop
    // as soon as status becomes INVALID.
    if (crls != null) 
    {
      for(int counter = 0; (counter < crls.length) && (this.status != STATUS_INVALID); counter++) 
      {
        // CRL issuers come from cas, while OCSP responders are looked up in pads.
        checkCrl(crls[counter], cas);
      }
    }

    if (ocsps != null) {
      for(int counter = 0; (counter < ocsps.length) && (this.status != STATUS_INVALID); counter++) 
      {
        checkOcsp(ocsps[counter], pads);
      }
    }

  }

  public void recordCrl(int valueField, CrlBase crl, ExtendedCertificate signer, String digestValue, int levelField, String messageField) 
  {
    recordStatus(valueField, crl, null, signer, digestValue, levelField, messageField);
  }

  public void recordOcsp(int valueField, SingleResp response, ExtendedCertificate signer, String digestValue, int levelField, String messageField) 
  {
    recordStatus(valueField, null, response, signer, digestValue, levelField, messageField);
  }

  /**
   * The call is ignored once status is INVALID. INVALID and VALID replace the message. UNKNOWN at
   * error level sets a message only when none exists. UNKNOWN at warning level appends to the
   * message. UNKNOWN at info level changes only the status.
   */
  public void recordStatus(int valueField, CrlBase crl, SingleResp response, ExtendedCertificate signer, String digestValue, int levelField, String messageField) 
  {
    if (!(this.status == STATUS_INVALID)) 
    {
      if (valueField == STATUS_INVALID) 
      {
        this.status = STATUS_INVALID;
        // The message is built as "[source, detail]", and the detail part is left out when
        // messageField is null.
        this.message = "[" + describeSource(crl, response, signer, digestValue) + ((messageField != null) ? (", " + messageField)
          : "") + "]";
      } else {
        if (valueField == STATUS_VALID) 
        {
          this.status = STATUS_VALID;
          this.message = "[" + describeSource(crl, response, signer, digestValue) + ((messageField != null) ? (", " + messageField)
            : "") + "]";
        } else {
          if (valueField == STATUS_UNKNOWN) 
          {
            this.status = STATUS_UNKNOWN;
            if (levelField == LEVEL_ERROR) 
            {
              if (this.message == null) 
              {
                this.message = "[" + describeSource(crl, response, signer, digestValue)
                  + ((messageField != null) ? (", " + messageField) : "") + "]";
                this.level = LEVEL_ERROR;
              }
            } else if (levelField == LEVEL_WARNING) 
            {
              this.level = LEVEL_WARNING;
              if (this.level == LEVEL_ERROR) 
              {
                this.message = "[" + describeSource(crl, response, signer, digestValue)
                  + ((messageField != null) ? (", " + messageField) : "") + "]";
              } else 
              {
                if (this.message == null) 
                {
                  this.message = "";
                }
                this.message += "[" + describeSource(crl, response, signer, digestValue)
                  + ((messageField != null) ? (", " + messageField) : "") + "]";
              }
            }
          }
        }
      }
    }
  }

  /**
   * With a signer, the text starts with "OCSP" when no CRL is given, so an OCSP error recorded
   * without a signer shows neither the type nor the issuer.
   */
  private String describeSource(CrlBase crl, SingleResp response, ExtendedCertificate signer, String digestValue) 
  {
    StringBuffer buffer = new StringBuffer();
    if (signer != null) 
    {
      if( crl == null ) 
      {
        buffer.append("OCSP ");
      } 
      else 
      {
        buffer.append("X509CRL ");
      }
      buffer.append("Issuer: ");
      buffer.append(signer.getSubjectDN().getName());
    }
    if (crl != null) 
    {
      if (signer != null) 
      {
        buffer.append(", ");
      }
      // The label says SHA1, but the value is whatever CryptoUtils.digestDefault produced, or
      // "Error".
      buffer.append("SHA1FingerPrint: " + digestValue);
      buffer.append(", ThisUpdate: ");
      // Write thisUpdate
      buffer.append(CommonUtils.getDateString(crl.getThisUpdate()));
      // Write nextUpdate
      buffer.append(", NextUpdate: ");
      buffer.append(CommonUtils.getDateString(crl.getNextUpdate()));
    }
    if (response != null) 
    {
      if (signer != null) 
      {
        buffer.append(", ");
      }
      buffer.append("SHA1FingerPrint: " + digestValue);
      buffer.append(", ThisUpdate: ");
      // Write thisUpdate
      buffer.append(CommonUtils.getDateString(response.getThisUpdate()));
      // Write nextUpdate
      buffer.append(", NextUpdate: ");
      Date nextUpdate = response.getNextUpdate();
      // An OCSP nextUpdate is optional, so a missing one prints as "null".
      if (nextUpdate != null) 
      {
        buffer.append(CommonUtils.getDateString(nextUpdate));
      } else 
      {
        buffer.append("null");
      }
    }
    return buffer.toString();
  }

  private void markUnknownIfUnset() 
  {
    if (this.status == STATUS_UNINITIALIZED) 
    {
        this.status = STATUS_UNKNOWN;
    }
  }

  /**
   * Format: "SigningTime: <date>, Revocation: <state>", then ", [<message>]" when a message
   * exists. The message already carries its own brackets, so it appears double-bracketed.
   */
  public String getSummary() 
  {
    StringBuffer buffer = new StringBuffer();
    // Sign time
    buffer.append("SigningTime: ");
    buffer.append(CommonUtils.getDateString(this.referenceTime));
    // Revocation status
    buffer.append(", Revocation: ");
    if (this.status == STATUS_INVALID) 
    {
      buffer.append("Invalid");
    } else 
    {
      if (this.status == STATUS_VALID) 
      {
        buffer.append("Valid");
      } else 
      {
        if (this.status == STATUS_UNKNOWN) 
        {
          buffer.append("Unknow");
        } else 
        {
          buffer.append("Uninitialized");
        }
      }
    }
    if (this.message != null) 
    {
      buffer.append(", ");
      buffer.append("[" + this.message + "]");
    }
    return buffer.toString();
  }
}
