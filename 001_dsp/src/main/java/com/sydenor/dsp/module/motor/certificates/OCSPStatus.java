package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.RevokedCertificateException;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.ocsp.SingleResp;

/**
*
* <p/> Modelo de los datos relativos a un Status.
*
* <br/><b>Nota:</b> Validated se define como transient porque no se
* serializa.
*/
public class OCSPStatus extends CertificateValidation
{
 /**
  * Artifacts de Logging.
  */
 private static final Log log = LogFactory.getLog();

    /**
     * Status validado.
     */
    private transient boolean validated = false;

    /**
     * Excepción de validación.
     */
    private GenericException error = null;

    /**
     * Respuesta del OCSP.
     */
    private transient OcspResponse ocspResponse = null;
    
    /**
     * Indica si se ha obtenido estado para el certificado.
     */
    private transient boolean revoked = false;	
    
    /**
     * Indica el estado del emisor del OCSP.
     */
    private transient boolean trustedSigner = true;	
    
    /**
     * Constructor. Usado para la validación de los status devueltos por el
     * OCSP.
     *
     * @param cert Certificado a validar.
     * @param issuer Emisor del certificado.
     * @param validationCerts Certificados con los que validar el firmante del OCSP.
     * @param ocspResponse Respuesta del OCSP.
     * @param revocationDates Fechas de revocación.
     * @param cs Servicio de certificados.
     * @throws OCSPException Error de validación.
     * @throws CertificateException Certificate error en verificación OCSP.
     */
    public OCSPStatus(ExtendedCertificate cert,
    				  ExtendedCertificate issuer,
    				  ExtendedCertificate[] validationCerts,
                      OcspResponse ocspResponse,
                      RevocationDates revocationDates,
                      CertificateService cs)
       throws OCSPException, CertificateException
    {
        // Precondition: cert and ocspResponse must be non-null, because both are dereferenced
        // before any check.
        this.source = "OCSP";
        log.debug("CertificateStatusInOCSP, cert: " + cert.getSubjectDN().getName());
        
        log.debug("OCSP ProducedAt: " + ocspResponse.getProducedAt().toString());

        this.setGeneralInfoValidation("Verificación de certificado: " + cert.getSubjectDN().getName() +
			", con OCSP" + (null == ocspResponse.getSigner() ? "" : " generado por: " +
			ocspResponse.getSigner().getSubjectDN().getName()));

         this.ocspResponse = ocspResponse;
         
         // Without explicit validationCerts, trust is checked only against the response's own
         // signer.
         if (null == validationCerts)
         {
            this.trustedSigner = CertificateSearchEngine.isTrustedOcspSigner(ocspResponse, 
                               new ExtendedCertificate [] {ExtendedCertificate.getInstance (ocspResponse.getSigner())});
         }
         else
         {
        	 this.trustedSigner = CertificateSearchEngine.isTrustedOcspSigner(ocspResponse, validationCerts);
         }
         
         // SingleResps are examined only when the signer is trusted. Otherwise the branch near the
         // end sets the error and validated stays false.
         if (this.trustedSigner)
         {
            SingleResp [] singResp = ocspResponse.getRevokedResponses(cert, issuer);
            
            // When no SingleResp matches, no status exists: both flags are false and the error
            // code is 3.
            if (null == singResp || singResp.length == 0)
            {
            	this.revoked = false;
                this.validated = false;
	            this.setException ( //
	                    new OCSPException ( //
	                        3, //
	                    		"Certificate status not found in OCSPResponse: " + cert.getSubjectDN()));
            }
            else
            {
            	//Ahora comprobamos que hay al menos un SingleResp que responda a unas fechas validas del cert/issuer 
            	try 
            	{
            		// Holds one code-3 OCSPException for each in-range SingleResp that fails the
            		// status check. The first entry becomes the cause if none succeeds.
            		List singReplyList = new ArrayList();
            		for (int s=0 ; s<singResp.length ; s++)
            		{
            			SingleResp sResp = singResp[s];
            			// Comprobamos validez del SingleResp
            			if (isWithinValidityRange(
            				                      revocationDates.getRevocInitDate(), 
            				                      revocationDates.getRevocEndDate(), 
            									  sResp.getThisUpdate(), 
            									  sResp.getNextUpdate(), 
            									  cs.getNotBeforeTime(issuer), 
            									  cs.getNotAfterTime(issuer)))
            			{
            				try 
            				{
            					// Judging by the catch blocks, a revoked status throws
            					// RevokedCertificateException and other failures throw
            					// OCSPException. A normal return means the status was accepted at
            					// getCertCurrentDate.
            					ocspResponse.checkRevocationStatus(cert, sResp.getCertStatus(), revocationDates.getCertCurrentDate());	            					
            					
	            		    	// Establecer timeStamp y signatureTime
	            		    	this.setTimeStamp(ocspResponse.getRevocationInfo());
	            		    	
	            		    	// setTimeStamp receives the revocation info even when it is null;
	            		    	// the signature time is set only when the info is present.
	            		    	if (null != ocspResponse.getRevocationInfo())
	            		    	{
	            		    		this.setSigTime(ocspResponse.getRevocationInfo().getRevokedEntries());
	            		    	}
	            		    	
	            		    	// Se ha verificado un singleResp válido --> el certificado está OK
	            					this.revoked = true;
	            					// revoked is set just above and means a status was found,
	            					// which is what existCertificateStatus reports. It does not
	            					// mean the certificate is revoked.
	            					this.validated = true;
	            					// The first accepted SingleResp ends the loop, and the
	            					// remaining ones are not examined.
	            					break;
            				}
            				catch (OCSPException oe)
            				{
            					this.validated = false;
            					singReplyList.add (new OCSPException(3,oe));
            				}
	            		    catch (RevokedCertificateException re)
	            		    {
	            		    	// El status es revocado el certificado se da por invalido y se aborta la 
	            		    	// comprobación.
	            		    	throw re;
	            		    }
            			}
            			else
            			{
            				// An out-of-range SingleResp records code 7 only if no earlier error
            				// exists, then the loop moves on to the next one.
            				this.setException(new OCSPException(7,
            						                        "OCSP SingleResp date not valid. Range init: " + revocationDates.getRevocInitDate() +
            						                        ", Range end: " + revocationDates.getRevocEndDate() + 
            						                        ", SingleResp ThisUpdate: " + sResp.getThisUpdate() + 
            						                        ", SingleResp NextUpdate: " + sResp.getNextUpdate()));
            			}
            		}
	            	
	            	// setException keeps only the first error, so an earlier code-7 error wins
	            	// over the ones set here.
	            	if (!this.validated)
	            	{
	            		// An empty list means every SingleResp was outside the valid range.
	            		if (singReplyList.size() == 0)
	            		{
	            			this.setException( //
	            				    new OCSPException ( //
	            				        3, //
	            				        new org.bouncycastle.ocsp.OCSPException("OCSP response not contains status about certificate: " + cert.getSubjectDN())));
	            		}
	            		else
	            		{
        				// Only the first collected failure becomes the cause.
        				this.setException( //
		            				    new OCSPException ( //
		            				        3, //
	            				        		"OCSP response not contains status about certificate: " + cert.getSubjectDN(), (Throwable) singReplyList.get(0)));
	            		}
	            	}
            	} catch (RevokedCertificateException rce)	
            	{
            		// Certificado revocado: hay estado pero no es válido.
	            	this.revoked = true;
	                // A revoked status counts as a status found (revoked true) but not valid.
	                // Later SingleResps are not checked.
	                this.validated = false;
	                
	                log.debug("El certificado está revocado");
	                
	                // Kept only if no error was set before, for example by an out-of-range
	                // SingleResp.
	                this.setException(rce);
	            }
            }
        }
        else
        {
            // With an untrusted signer, existCertificateStatus stays false.
            this.validated = false;
            this.setException( //
                    new OCSPException( //
                        3, //
                        "OCSP Certificate generator is not trusted: " + (null == ocspResponse.getSigner() ? "" : ocspResponse.getSigner().getSubjectDN().getName()) + " ---- Cerfificate verified: " + cert.getSubjectDN().getName()));
        }
    }

    /**
     * Obtiene la respuesta del OCSP.
     * @return Respuesta del OCSP.
     */
    public OcspResponse getOcspResponse()
    {
        return this.ocspResponse;
    }

    /**
     * Asigna la excepción del status.
     *
     * @param error Excepción.
     */
    @Override
    public final void setException(GenericException error)
    {
        // Sólo asignar si está a null.
        if (null == this.error)
        {
            // The first error wins and later calls are ignored, so the order of the setException
            // calls decides which cause is reported.
            this.error = error;
        }
    }

    /**
     * Obtiene si se ha validado correctamente.
     *
     * @return True si se ha validado correctamente; false en caso contrario.
     */
    @Override
    public boolean isValid()
    {
        return this.validated;
    }

    /**
     * Obtiene la excepción.
     *
     * @return Excepción o null si no la hay.
     */
    @Override
    public GenericException getException()
    {
        return this.error;
    }
    
    /**
     * Indica si el emisor del OCSP es correcto.
     * @return True si el emisor del OCSP es correcto, false en caso contrario.
     */
    @Override
    public boolean isSignedCorrectly()
    {
    	return this.trustedSigner;
    }
    
    /**
     * Indica si existe estado para este certificado.
     * @return True si hay estado para este certificado, false en caso contrario.
     */
    @Override
    public boolean existCertificateStatus()
    {
    	return this.revoked;
    }
    
}
