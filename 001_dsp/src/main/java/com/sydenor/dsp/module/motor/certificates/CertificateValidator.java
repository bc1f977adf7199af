/*
 * Validates a certificate and, through recursive calls, its chain and the signers of its CRL or
 * OCSP data, recording the problems it finds in a shared VerificationInfoHandler instead of
 * stopping at the first one. The public entry points pick a ValidityPeriod: a default one, one
 * from a not-before signing time, or one from a timestamp's not-after date. They then delegate to
 * validateWithDates, and the non-throwing entry points turn checked exceptions into recorded
 * entries. validateWithDates reads per-certificate flags, runs the trust, date and revocation
 * checks, and then validates each chain member. checkRevocationStatus validates the signer of any
 * CRL or OCSP answer with its own dates. One caller-owned list of CertificateEntry objects is
 * passed through all these calls, so a certificate already seen with equivalent dates is skipped,
 * and this is what ends the recursion.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.sigtime.SigningTimeRevocationChecker;
import com.sydenor.dsp.module.motor.certificates.val.ValidityPeriod;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampFailure;
import com.sydenor.dsp.module.motor.etsi.EtsiException;
import com.sydenor.dsp.module.motor.etsi.EtsiSource;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.RevokedCertificateException;
import com.sydenor.dsp.module.motor.info.CertificateVerificationInfo;
import com.sydenor.dsp.module.motor.info.VerificationInfoHandler;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CertificateValidator {
	
	private final Log logger = LogFactory.getLog();
	private static final Log staticLogger = LogFactory.getLog();
	
	/**
	 * Source of data stored in the signed document. When it is available and the DSS source is not
	 * activated, getCertificateChain and checkRevocationStatus use it instead of the search
	 * engine's own lookups and requests.
	 */
	protected EtsiSource etsiPolicy = null;
	/**
	 * Collector shared by the whole recursive validation: exceptions, warnings, certificates, CRLs
	 * and OCSP responses for the certificate and all its issuers end up here.
	 */
	protected VerificationInfoHandler validationInfo = null;
	/**
	 * Engine used for the per-certificate flags, for chain building and for revocation checks.
	 */
	protected CertificateSearchEngine checker = null;
    private static final String KEY_COMPROMISE_PROPERTY = "EAS_TSP_KEYCOMPROMISE_TSA_INVALIDITY_ALL";
    /**
     * Starts as true and keeps that value unless the system property is present when the class is
     * loaded.
     */
    private static boolean invalidityAllEnabled = true;
    
    static {
    	// Boolean.getBoolean reads the named system property itself and returns true only for the
    	// text "true" in any letter case. So an unset property keeps the default true, while a
    	// value such as "yes" or "1" turns the setting off.
    	String value = System.getProperty(KEY_COMPROMISE_PROPERTY);
    	if(value != null) {
    		staticLogger.info("Encontrada variable " + KEY_COMPROMISE_PROPERTY + " con valor " + value);
    		invalidityAllEnabled = Boolean.getBoolean(KEY_COMPROMISE_PROPERTY);
    	}
    }
	
	public VerificationInfoHandler getValidationInfo() {
		return validationInfo;
	}
    
    public static boolean isInvalidityAllEnabled() {
    	return invalidityAllEnabled;
    }
	
	public CertificateValidator (CertificateSearchEngine checker, VerificationInfoHandler validationInfo ) {	
		this.checker = checker;
		this.validationInfo = validationInfo;
	}

    /**
	 * Valida el certificado con las fechas de referencia indicadas y devuelve la información de verificación obtenida.
	 */
	public static CertificateVerificationInfo validateCertificate(ExtendedCertificate signerCertificate, 
			CertificateSearchEngine certChecker, RevocationDates revocationDates) throws XMLException
	{
		// Starts with an empty list, so this signer and everything reached from it are validated
		// once for this call only; nothing is shared with other calls.
		List certificateList = new ArrayList();
		// The verification info is built for the signer at the current reference date and then
		// used as the validator's collector, so everything the recursion records lands in the
		// returned object.
		CertificateVerificationInfo verifCertInfo =  new CertificateVerificationInfo(signerCertificate, revocationDates.getCertCurrentDate());  
		CertificateValidator certValido = new CertificateValidator (certChecker, verifCertInfo);
		certValido.validateCertificateList(signerCertificate, revocationDates, certificateList);
		
		return verifCertInfo;
	}
	
	public void validateCertificateList(ExtendedCertificate certificate, 
			RevocationDates revocationDates, List certificateList)
	{
		// A null not-before date means the SigningTime warnings in checkRevocationStatus are never
		// produced for this path.
		Date notBefore = null;
		validateAtDate(certificate, revocationDates, certificateList, notBefore);
	}
	
	public void validateAtDate(ExtendedCertificate certificate, 
			RevocationDates revocationDates, List certificateList, Date notBefore)
	{
		// The exceptions caught here stop the validation of this certificate and of any chain
		// members still pending. They are stored in validationInfo instead of reaching the caller.
		try 
		{
			boolean activarDssSiDisponible = true;
			validateWithDates(certificate, revocationDates, activarDssSiDisponible, certificateList, ValidityPeriod.fromNotBefore(notBefore));
		} 
		catch (ConnectionException e) 
		{
			this.validationInfo.addException(e);
		} 
		catch (CertificateException e) 
		{
			this.validationInfo.addException(e);
		} 
		catch (OCSPException e) 
		{
			this.validationInfo.addException(e);
		}
		catch (EtsiException e) 
		{
			// An EtsiException is not stored as it is; its generic exception is stored instead.
			EtsiException etsiException = e;
			this.validationInfo.addException(etsiException.getGenericException());
		}
	}
	
	/**
	 * Valida el certificado como certificado de sello de tiempo, tomando la fecha indicada como fecha del sello.
	 * @param certificate
	 * @param revocationDates
	 * @param certificateList
	 * @param day
	 */
	public void validateAtGivenDate(ExtendedCertificate certificate, 
			RevocationDates revocationDates, List certificateList, Date day)
	{
		try 
		{
			boolean activarDssSiDisponible = true;
			validateTimeStampCertificate(certificate, revocationDates, activarDssSiDisponible, certificateList, day);
		} 
		catch (ConnectionException e) 
		{
			this.validationInfo.addException(e);
		} 
		catch (CertificateException e) 
		{
			this.validationInfo.addException(e);
		} 
		catch (OCSPException e) 
		{
			this.validationInfo.addException(e);
		}
		catch (EtsiException e) 
		{
			EtsiException etsiException = e;
			this.validationInfo.addException(etsiException.getGenericException());
		}
	}

	/**
	 * Marca el certificado como certificado de sello de tiempo y lo valida tomando la fecha indicada
	 * como fecha del sello.
	 */
	public void validateTimeStampCertificate(ExtendedCertificate certificate, 
			RevocationDates revocationDates, boolean activateDssSource, 
			List certificateList, Date timeStampDate) throws ConnectionException, CertificateException, OCSPException, EtsiException
	{
		// The flag has to be set before validateWithDates runs, because both the date check and
		// the revocation check switch to their timestamp branches when it is set.
		certificate.getState().setIssuerTimeStamp(true);
		// The timestamp date becomes validityPeriod.getNotAfter(), which is compared later with
		// the revocation date reported for this certificate.
		validateWithDates(certificate, revocationDates, activateDssSource, certificateList, ValidityPeriod.fromNotAfter(timeStampDate));
	}

	/**
	 * Valida el certificado con las fechas de referencia indicadas y un periodo de vigencia por defecto.
	 * 
	 * @param certificate Certificado a validar.
	 * @param revocationDates Fechas de referencia para realizar la validación.
	 * @param activateDssSource Si es false y la política ETSI está disponible, se usan los datos almacenados en ella.
	 * @param certificateList Lista de certificados ya validados.
	 * @throws CertificateException 
	 * @throws ConnectionException 
	 * @throws OCSPException 
	 * @throws EtsiException 
	 */
	public void validateWithDefaults(ExtendedCertificate certificate, 
			RevocationDates revocationDates, boolean activateDssSource, 
			List certificateList) throws ConnectionException, CertificateException, OCSPException, EtsiException
	{
		// Used for chain members and for CRL and OCSP signers, which have no signing-time or
		// timestamp date of their own.
		validateWithDates(certificate, revocationDates, activateDssSource, certificateList, ValidityPeriod.create());
	}
	
	public void validateWithDates(ExtendedCertificate certificate, 
			RevocationDates revocationDates, boolean activateDssSource, 
			List certificateList, ValidityPeriod validityPeriod) throws ConnectionException, CertificateException, OCSPException, EtsiException
	{
		try
		{
			logger.debug("Inicio de proceso de validaci\u00f3n de certificado: "+certificate.getSubjectDN().getName() + ", n\u00famero de serie: "+ certificate.getSerialNumber() + ". Fechas verificaci\u00f3n: " + revocationDates.toString());
			
			// The entry stores the three reference dates together with the certificate, so the
			// same certificate checked at clearly different dates is validated again.
			CertificateEntry certEntry = new CertificateEntry(certificate, revocationDates); 
			
			// The entry is added before any check runs. Chain members, CRL signers and OCSP
			// signers are validated recursively with this same list, so a certificate that comes
			// back, for example as the signer of its own CRL, is skipped instead of recursing
			// without end. If a match is found the method returns, which still runs the finally
			// log.
			if(isAlreadyValidated(certEntry, certificateList))
			{
				logger.debug("El certificado ya se ha validado previamente en el mismo contexto");
				return;
			}
			else
				certificateList.add(certEntry);
		    
			// Attribute certificates are not loaded as certificates here, and they are also left
			// out of addCertificateInfo in checkRevocationStatus.
			if(!(certificate instanceof AttributeCertificate2))
				this.validationInfo.loadCertificate(certificate);
			
		    // Adds one warning for each check that is switched off. Note that isRevoked() gates
		    // the date check below and isExpired() gates the revocation check.
		    CertificateFlags activos = getValidationFlags(certificate);
		    ExtendedCertificate[] chain = null;
		    
		    /********************************************* Trusted *********************************************/
	       	CertificateValidation statusResponse = null;
		    
		    if(activos.isTrusted())
		    {
		    	try
		    	{
		    		logger.debug("Validando confianza de certificado: "+certificate.getSubjectDN().getName());
		    		// The chain stays null when trust is not checked or when the lookup fails. The
		    		// revocation step then passes a null chain to findIssuerIn, and the final
		    		// chain loop does nothing.
		    		chain = getCertificateChain(certificate, activateDssSource);
		    		if (chain == null){
		    			// Code 2 marks a certificate for which no trusted chain could be built. It
		    			// is recorded, and validation goes on with the date and revocation checks.
		    			this.validationInfo.addException(new CertificateException(2, "Certificate not trusted: " + certificate.getSubjectDN().getName()));
		    		} else{
		    			// The return value is not used; only a CertificateException from this call
		    			// has an effect, and it is recorded below.
		    			this.checker.findVerifiedIssuer(certificate);
		    		}
		    	} catch (CertificateException e) {
		    		this.validationInfo.addException(e);
				}		        
		    } else {
		    	logger.debug("Validación de confianza no activada para certificado: "+certificate.getSubjectDN().getName());
		    }
		    
		    /********************************************* Date validation *********************************************/
		    CertificateExpiredException caducado = null;
		    if(activos.isRevoked())
		    {
		    	// Timestamp certificates are checked with the plain validity check so that expiry
		    	// can be judged against their revocation data later. Other certificates get an
		    	// immediate verdict from checkValidityAt.
		    	if (certificate.getState().getIssuerTimeStamp()) 
		    	{
		    		try
		    		{
		    			logger.debug("Validando fecha de certificado: "+certificate.getSubjectDN().getName()+" en fecha:"+revocationDates.getCertCurrentDate().toString());
		    			try 
		    			{
		    				certificate.checkValidity(revocationDates.getCertCurrentDate());
		    			} catch (CertificateExpiredException e) 
		    			{
		    				logger.debug("Certificado caducado (en fecha "+revocationDates.getCertCurrentDate()+"): "+certificate.getSubjectDN().getName());
		    				// Expiry is not recorded here. It is kept in caducado and reported
		    				// only by the timestamp revocation branch, and only if revocation data
		    				// does not excuse it. So when the revocation check is off, an expired
		    				// timestamp certificate adds no exception.
		    				caducado = e;
		    			} 
		    			catch (CertificateNotYetValidException e) 
		    			{
		    				logger.debug("Certificado aún no válido (en fecha "+revocationDates.getCertCurrentDate()+"): "+certificate.getSubjectDN().getName());
		    				// Not-yet-valid is always a fault for a timestamp certificate. It is
		    				// thrown with code 4 and then caught just below, so it is recorded and
		    				// validation continues.
		    				throw new CertificateException(4, "Certificado aún no válido (fecha de referencia "+CommonUtils.getDateString(revocationDates.getCertCurrentDate())+"):"+certificate.getSubjectDN().getName(), e);
		    			} 
		    		}
		    		catch (CertificateException e)
		    		{
		    			this.validationInfo.addException(e);
		    		}
		    	} //Certificados normales
		    	else
		    	{
		    		try 
		    		{
		    			logger.debug("Validando fecha de certificado: "+certificate.getSubjectDN().getName()+", con fecha:"+revocationDates.toString());
		    			// Any CertificateException from this check is recorded and validation
		    			// continues.
		    			CertificateSearchEngine.checkValidityAt(certificate, revocationDates.getCertCurrentDate());
					} 
		    		catch (CertificateException e) 
		    		{
		    			this.validationInfo.addException(e);
					}
		    	}
		    }
		    else
		    {
		    	logger.debug("Validación de caducidad no activada para certificado: "+certificate.getSubjectDN().getName());
		    }
		    
		    /********************************************* Revocation *********************************************/
		    if(activos.isExpired())
		    {
		    	logger.debug("Validando revocación de certificado: "+certificate.getSubjectDN().getName()+" en fecha:"+revocationDates.toString());
		    	// The two info lines only record that revocation will be looked up without a
		    	// chain, and whether trust checking was on.
		    	if (null==chain) logger.info("No se ha recuperado la cadena de certificación de certificado: "+certificate.getSubjectDN().getName());
		    	if (null==chain) logger.info("Valor de validando confianza: "+activos.isTrusted());
		    	if (certificate.getState().getIssuerTimeStamp()) 
		    	{
		    		// For timestamp certificates checkRevocationStatus records none of its own
		    		// exceptions, so the whole decision about what to record is made here.
		    		statusResponse = checkRevocationStatus(certificate, CertificateSearchEngine.findIssuerIn(certificate, chain), revocationDates, activateDssSource, certificateList, validityPeriod);
		    		TimeStampFailure prueba = statusResponse.getTimeStamp();
		    		// A revocation date is reported as a warning every time, whatever is decided
		    		// afterwards.
		    		if (null != prueba && null != prueba.getDate()) {
		    			this.validationInfo.addWarning("Certificado de TSA aparece revocado en fecha: "+ prueba.getDate().toString() +" . Raz\u00f3n: "+prueba.getReason()+", Certificado TSA: "+certificate.getSubjectDN().getName());
		    		}
		    		
		    		// When the status is valid but carries a TimeStampFailure with an exception,
		    		// the outcome depends on the revocation date. With no date, only expiry is
		    		// reported. Example: a stamp at t=100 and a revocation at t=200 gives 100
		    		// before 200, so only a warning if the certificate expired. A stamp at t=250
		    		// gives an error instead.
		    		if (statusResponse.isValid())
		    		{
		    			if (null != prueba && null != prueba.getException()) {
		    				if (prueba.getDate() == null) { //Sin fecha de revocación
		    					if (caducado!=null) 
		    						this.validationInfo.addException(new CertificateException(4, "Certificado timestamp caducado sin informaci\u00f3n de revocaci\u00f3n (fecha de referencia "+CommonUtils.getDateString(revocationDates.getCertCurrentDate())+"): "+certificate.getSubjectDN().getName(), caducado));
		    				}
		    				else if (validityPeriod.getNotAfter().before( prueba.getDate() )) { //la fecha del sello es anterior a la revocación
		    					if (caducado!=null) {
		    						logger.info("Certificado de TSA caducado pero revocado correctamente para no invalidar los sellos. DN cert: "+certificate.getSubjectDN().getName());
		    						this.validationInfo.addWarning("Certificado de TSA caducado pero revocado correctamente para no invalidar los sellos. Raz\u00f3n: "+ prueba.getReason()+", Certificado TSA: "+certificate.getSubjectDN().getName());
		    					}
		    				}//la fecha del sello no es anterior a la revocación
		    				else {
		    					// When the certificate expired, the code 4 exception wraps the
		    					// failure's own exception. Otherwise the status response's
		    					// exception is recorded.
		    					if (caducado!=null) 
		    						this.validationInfo.addException(new CertificateException(4, "El sello ha sido realizado posteriormente a la revocaci\u00f3n del certificado. Fecha del sello: "+CommonUtils.getDateString(validityPeriod.getNotAfter())+"): "+certificate.getSubjectDN().getName(), prueba.getException()));
		    					else
		    						this.validationInfo.addException(statusResponse.getException());
		    				}
		    			}
		    			else if (caducado!= null) { //No hay información de revocación, por tanto adjuntamos la caducidad
		    				this.validationInfo.addException(new CertificateException(4, "Certificado timestamp caducado sin informaci\u00f3n de revocaci\u00f3n (fecha de referencia "+CommonUtils.getDateString(revocationDates.getCertCurrentDate())+"): "+certificate.getSubjectDN().getName(), caducado));
		    			}
		    		} else {
		    			// An invalid status for a timestamp certificate is recorded here, because
		    			// checkRevocationStatus leaves it out.
		    			this.validationInfo.addException(statusResponse.getException());
		    		}
		    	}
		    	else
		    	{
		    		// For ordinary certificates checkRevocationStatus has already recorded any
		    		// failure, so the returned status is not inspected.
		    		statusResponse = checkRevocationStatus(certificate, CertificateSearchEngine.findIssuerIn(certificate, chain), revocationDates, activateDssSource, certificateList, validityPeriod);
		    	}
		    	
		    } else {
		    	logger.debug("Validación de revocación no activada para certificado: "+certificate.getSubjectDN().getName());
		    }
		    
		    /***************************************** Validación de la cadena de certificación ******************************************/
		    if (chain != null){

		        // Each chain member is marked as a CA and validated with the default period and
		        // the same reference dates. Members that are already in the list are skipped.
		        for (int i = 0; i < chain.length; i++) {
		        	chain[i].getState().setCa(true);
		            validateWithDefaults(chain[i], revocationDates, activateDssSource, certificateList);
		        }
			}    
		    
		}catch (ConnectionException e)
		{
			// These three are rethrown unchanged, so only the finally log is added on their way
			// out. EtsiException propagates through the throws clause.
			throw e;
		}catch (CertificateException e)
		{
			throw e;
		}catch (OCSPException e)
		{
			throw e;
		}finally {
			logger.debug("Fin de proceso de validaci\u00f3n de certificado: "+certificate.getSubjectDN().getName() + ", n\u00famero de serie: "+ certificate.getSerialNumber() + ". Fechas verificaci\u00f3n: " + revocationDates.toString());
		}
	}
	


	/**
	 * The source of revocation data is decided first: data stored in the document when the DSS
	 * source is off and the ETSI policy is available, and otherwise requests made by the checker.
	 * Each result type sets a status text, may record its exception, stores its CRL or OCSP, and
	 * validates the signer of that data recursively. It then adds SigningTime warnings and records
	 * the certificate's status.
	 */
	protected CertificateValidation checkRevocationStatus(ExtendedCertificate certificate, ExtendedCertificate issuer, RevocationDates fechas, boolean activateDssSource, List certificateList, ValidityPeriod fechasVigencia) throws ConnectionException,  CertificateException, OCSPException, EtsiException
	{
		CertificateValidation certStatus = null;
		
		try
		{
			boolean activarValidacion = true;
			boolean validarConInfoAlmacenada = true;
			
			// This is the same choice getCertificateChain makes, so the chain and the revocation
			// data come from the same place.
			validarConInfoAlmacenada = !activateDssSource && this.etsiPolicy.isAvailable();
			activarValidacion = true;
			
			
			if(activarValidacion)
			{
				// Starts as OK and only changes on a failure. Revoked is used when the exception
				// is a RevokedCertificateException, and otherwise "Incomplete: " is followed by
				// the exception message.
				String status = "OK";
				
				if(validarConInfoAlmacenada)
				{
					logger.debug("La validación se realizará con datos almacenados en el documento.");
					// Uses the certificates, CRLs and OCSP responses stored in the policy. The
					// not-before date, which may be null, is passed for the signing-time check.
					certStatus = checker.checkRevocation(certificate, issuer, this.etsiPolicy.getCertificates(), this.etsiPolicy.getCRLs(), this.etsiPolicy.getOCSPResponses(), fechas, checker.getSearchEngine(), fechasVigencia.getNotBefore());
					
					//revocation CRL
					if(certStatus instanceof CrlCheck )
					{
						CrlCheck check = (CrlCheck)certStatus;
						if(!certStatus.isValid()) 
						{
							//Para certificados de sello de tiempo no se añade la excepción
							if(!certificate.getState().getIssuerTimeStamp())
							{
								// Timestamp certificates skip this, because validateWithDates
								// weighs their failure against the stamp date.
								validationInfo.addException(check.getException());
							}
							
							if (check.getException() instanceof RevokedCertificateException)
							{
								status = "Revoked";
							}else{
								status = "Incomplete: " + check.getException().getMessage();
							}
						}
						
						ExtendedCertificate crlIssuer = check.getCrlSigner();
						//Almacenamos la CRL del certificado
						validationInfo.addCRL(check.getCrl(), certificate, crlIssuer, fechas.getCertCurrentDate());
						// The CRL is stored, and its signer is marked, even when the check failed.
						crlIssuer.getState().setIssuerCrl(true);
						//Cada certificado debe ser validado con su propia fecha de referencia
						RevocationDates fechasCrlIssuers = fechas.copy();
						fechasCrlIssuers.setCertCurrentDate(fechas.getRevocEndDate());
						
						logger.debug("Cambio en fechas para validación de certificado emisor de CRL almacenado, fechas recibidas: " + fechas.toString() + " , fechas para CRLIssuer: " + fechasCrlIssuers.toString());
						// The recursion uses the same list, so a signer that has already been
						// validated with equivalent dates is not checked again.
						validateWithDefaults(crlIssuer, fechasCrlIssuers, activateDssSource, certificateList);
					}
					//revocation OCSP
					else if(certStatus instanceof OCSPStatus)
					{
						OCSPStatus check = (OCSPStatus)certStatus;
						if(!check.isValid())
						{
							//Para certificados de sello de tiempo no se añade la excepción
							if(!certificate.getState().getIssuerTimeStamp())
							{
								validationInfo.addException(check.getException());
							}
							
							if (check.getException() instanceof RevokedCertificateException)
							{
								status = "Revoked";
							}else{
								status = "Incomplete: " + check.getException().getMessage();
							}
						}
						//almacenamos la info del ocsp
						validationInfo.addOCSP(check.getOcspResponse(), certificate, issuer, fechas.getCertCurrentDate());
						
						//Obtenemos el certificado firmante del OCSP
						ExtendedCertificate ocspIssuer = CertificateSearchEngine.toOwnCertificate((Certificate) check.getOcspResponse().getSigner());
						ocspIssuer.getState().setIssuerOcsp(true);
						//Cada certificado debe ser validado con su propia fecha de referencia
						RevocationDates fechasOcspIssuers = fechas.copy();
						// As with CRL signers, the OCSP signer is checked at the end of the
						// revocation range on a copy of the dates.
						fechasOcspIssuers.setCertCurrentDate(fechas.getRevocEndDate());
						
						logger.debug("Cambio en fechas para validación de certificado emisor de OCSP almacenado, fechas recibidas: " + fechas.toString() + " , fechas para CRLIssuer: " + fechasOcspIssuers.toString());
						validateWithDefaults(ocspIssuer, fechasOcspIssuers, activateDssSource, certificateList);
					}
					else if (certStatus instanceof StatusError)
					{
						StatusError error = (StatusError)certStatus;
						//Para certificados de sello de tiempo no se añade la excepción
						if(!certificate.getState().getIssuerTimeStamp())
						{
							validationInfo.addException(error.getException());
						}
						status = "Incomplete: " + error.getException().getMessage();
					}
					else if (certStatus instanceof AlwaysValidCheck)
					{
						status = "OK";
					}
					else
					{
						//Para certificados de sello de tiempo no se añade la excepción
						if(!certificate.getState().getIssuerTimeStamp())
						{
							// Code 7 is used for a status type that none of the branches handle;
							// the status text carries the class name.
							this.validationInfo.addException(new CertificateException(7, "Status certificate instance not inplemented: " + certStatus.getClass().getName()));
						}
						status = "Incomplete: Status certificate instance not inplemented: " + certStatus.getClass().getName();						
					}
					
					/*SigningTime*/
					if(fechasVigencia.getNotBefore()!=null)
					{
						SigningTimeRevocationChecker sigTime = certStatus.getSigTime();
						if(sigTime!=null)
						{
							validationInfo.addWarning(sigTime.getSummary());
							String msgVigencia = "SigningTime: " + CommonUtils.getDateString(fechasVigencia.getNotBefore());
							try 
							{
								certificate.checkValidity(fechasVigencia.getNotBefore());
								msgVigencia += ", Caducity: Valid";
							}
							catch (CertificateExpiredException e) 
							{
								msgVigencia += ", Caducity: Expired";
							}
							catch (CertificateNotYetValidException e) 
							{
								msgVigencia += ", Caducity: NotYetValid";
							}
							validationInfo.addWarning(msgVigencia);
						}
					}
				}
				else
				{
					logger.debug("La validación se realizará con datos externos al documento.");
					// External path: the checker queries the revocation services itself and
					// receives the same four kinds of result.
					certStatus = checker.checkRevocationFromRequests(certificate,issuer,fechas, fechasVigencia.getNotBefore());
					
					//revocation CRL
					if(certStatus instanceof CrlCheck )
					{
						logger.debug("Validamos utilizando CRL");
						CrlCheck check = (CrlCheck)certStatus;
						if(!certStatus.isValid()) 
						{
							//Para certificados de sello de tiempo no se añade la excepción
							if(!certificate.getState().getIssuerTimeStamp())
							{
								validationInfo.addException(check.getException());
							}
							
							if (check.getException() instanceof RevokedCertificateException)
							{
								status = "Revoked";
							}else{
								status = "Incomplete: " + check.getException().getMessage();
							}
						}
						
						ExtendedCertificate crlIssuer = check.getCrlSigner();
						crlIssuer.getState().setIssuerCrl(true);
						//Almacenamos el CRL para el certificado
						validationInfo.addCRL(check.getCrl(), certificate, crlIssuer, fechas.getCertCurrentDate());
						//Cada certificado debe ser validado con su propia fecha de referencia
						RevocationDates fechasCrlIssuers = fechas.copy();
						// As in the stored-data path, the CRL signer is validated at the end of
						// the revocation range.
						fechasCrlIssuers.setCertCurrentDate(fechas.getRevocEndDate());
						
						logger.debug("Cambio en fechas para validación de certificado emisor de CRL, fechas recibidas: " + fechas.toString() + " , fechas para CRLIssuer: " + fechasCrlIssuers.toString());
						validateWithDefaults(crlIssuer, fechasCrlIssuers, activateDssSource, certificateList);						
					}
					//revocation OCSP
					else if(certStatus instanceof OCSPStatus)
					{
						logger.debug("Validamos utilizando OCSP");
						OCSPStatus check = (OCSPStatus)certStatus;
						if(!check.isValid())
						{
							//Para certificados de sello de tiempo no se añade la excepción
							if(!certificate.getState().getIssuerTimeStamp())
							{
								validationInfo.addException(check.getException());
							}
							
							if (check.getException() instanceof RevokedCertificateException)
							{
								status = "Revoked";
							}else{
								status = "Incomplete: " + check.getException().getMessage();
							}
						}
						//Almacenamos el OCSP para el certificado
						validationInfo.addOCSP(check.getOcspResponse(), certificate, issuer, fechas.getCertCurrentDate());
						
						//Obtenemos el certificado firmante del OCSP
						ExtendedCertificate ocspIssuer = CertificateSearchEngine.toOwnCertificate((Certificate) check.getOcspResponse().getSigner());
						ocspIssuer.getState().setIssuerOcsp(true);
						// The log text speaks of the current date, but the dates actually used are
						// the copy whose current date is set to the end of the revocation range.
						logger.debug("Validamos certificado OCSP (" + ocspIssuer.getSubjectDN() + ") respecto a fecha actual, puesto que se acaba de solicitar el OCSPResponse");
						//Cada certificado debe ser validado con su propia fecha de referencia
						RevocationDates fechasOcspIssuers = fechas.copy();
						fechasOcspIssuers.setCertCurrentDate(fechas.getRevocEndDate());
						logger.debug("Cambio en fechas para validación de certificado emisor de OCSP, fechas recibidas: " + fechas.toString() + " , fechas para OCSPIssuer: " + fechasOcspIssuers.toString());
						validateWithDefaults(ocspIssuer, fechasOcspIssuers, activateDssSource, certificateList);
					}
					else if (certStatus instanceof StatusError)
					{
						StatusError error = (StatusError)certStatus;
						//Para certificados de sello de tiempo no se añade la excepción
						if(!certificate.getState().getIssuerTimeStamp())
						{
							validationInfo.addException(error.getException());
						}
						status = "Incomplete: " + error.getException().getMessage();
						
						//Si ha habido algún servicio de estado que haya informado correctamente, nos quedamos con la información
						CertificateStatusResult[] results = error.getStatuses();
						if(null != results)
						{
							for(int i=0; i<results.length; i++)
							{
								if(null != results[i].getOcspResponse())
								{
									validationInfo.addOCSP(results[i].getOcspResponse(), certificate, issuer, fechas.getCertCurrentDate());
								}
								if(null != results[i].getCrl())
								{
									validationInfo.addCRL(results[i].getCrl(), certificate, null, fechas.getCertCurrentDate());
								}
							}
						}
					}
					else if (certStatus instanceof AlwaysValidCheck)
					{
						status = "OK";
					}
					else
					{
						//Para certificados de sello de tiempo no se añade la excepción
						if(!certificate.getState().getIssuerTimeStamp())
						{
							this.validationInfo.addException(new CertificateException(7, "Status certificate instance not implemented: " + certStatus.getClass().getName()));
						}
						status = "Incomplete: Status certificate instance not implemented: " + certStatus.getClass().getName();						
					}
					
					/*SigningTime*/
					if(fechasVigencia.getNotBefore()!=null)
					{
						SigningTimeRevocationChecker sigTime = certStatus.getSigTime();
						if(sigTime!=null)
						{
							validationInfo.addWarning(sigTime.getSummary());
							String msgVigencia = "SigningTime: " + CommonUtils.getDateString(fechasVigencia.getNotBefore());
							try 
							{
								certificate.checkValidity(fechasVigencia.getNotBefore());
								msgVigencia += ", Caducity: Valid";
							}
							catch (CertificateExpiredException e) 
							{
								msgVigencia += ", Caducity: Expired";
							}
							catch (CertificateNotYetValidException e) 
							{
								msgVigencia += ", Caducity: NotYetValid";
							}
							validationInfo.addWarning(msgVigencia);
						}
					}
				}
				// The final status is recorded together with the result's source at the reference
				// date, for every certificate except attribute certificates.
				if(!(certificate instanceof AttributeCertificate2))
					this.validationInfo.addCertificateInfo(certificate, status, certStatus.getSource(), fechas.getCertCurrentDate());
			}
		} 
		catch(Exception e)
		{
			// Any exception raised here, including those from the recursive signer validations,
			// reaches the caller wrapped as CertificateException with code 1.
			throw new CertificateException(1, e);
		}
	    
		return certStatus;
	}
	
	/**
	 * Comprueba si el certificado pasado por parámetro ya se ha validado previamente, con las mismas fechas de referencia,
	 * en el mismo contexto.
	 * 
	 * @param certEntry Certificado actual que se va a validar.
	 * @param certificateList Certificados ya validados.
	 * @return True si el certificado ya se ha procesado previamente, en cuyo caso no será necesario volver a validarlo, false
	 * en caso contrario.
	 */
	public boolean isAlreadyValidated(CertificateEntry certEntry, List certificateList)
	{
		// The loop stops at the first match.
		boolean validated = false;
		
		//Consultamos todos los demás certificados
		Iterator iter = certificateList.iterator();
		while(!validated && iter.hasNext())
		{
			Object object = iter.next();
			// The list may hold bare certificates, which match by encoded bytes whatever the
			// dates, or entries, which match only when the dates are equivalent as well.
			if (object instanceof ExtendedCertificate) {
				ExtendedCertificate otherCert = (ExtendedCertificate)object;
				try {
					// An encoding failure is ignored, and that element simply counts as no match.
					if (Arrays.equals(certEntry.getCertificate().getEncoded(), otherCert.getEncoded())) {
						logger.debug("El certificado "+certEntry.getCertificate().getSubjectDN().getName()+" ya se validó previamente");
						validated = true;
					}

				}catch (CertificateEncodingException e){}
			} else if (object instanceof CertificateEntry) {
				CertificateEntry otherCertEntry = (CertificateEntry)object;
        
				// isEquivalentTo compares the encoded certificates and allows each of the three
				// dates to differ by up to five minutes. A null date is treated as now, unless
				// both dates are null.
				if (otherCertEntry.isEquivalentTo(certEntry)){
					logger.debug("El certificado "+certEntry.getCertificate().getSubjectDN().getName()+" ya se validó previamente con DateRef="+certEntry.getDateRef()+", DateInitRange="+certEntry.getDateInitRange()+" y DateEndRange="+certEntry.getDateEndRange() );
					validated = true;
				}
			}
		}
		
		if (!validated) {
			logger.debug("El certificado "+certEntry.getCertificate().getSubjectDN().getName()+" no se ha validado hasta ahora con DateRef="+certEntry.getDateRef()+", DateInitRange="+certEntry.getDateInitRange()+" y DateEndRange="+certEntry.getDateEndRange() );
		}
		return validated;
	}
	
	/**
	 * Obtiene los flags de validación del certificado y los muestra en los warnings de validación.
	 * 
	 * @param certificate Certificado a consultar.
	 * @return CertificateFlags Flags de validación.
	 * @throws CertificateException 
	 */
	public CertificateFlags getValidationFlags(ExtendedCertificate certificate) throws CertificateException
	{
		// The flags are read once for each validation, and this same object drives all three check
		// blocks in validateWithDates.
		CertificateFlags activos = checker.getCertificateInfo(certificate);
	    
		if(!activos.isTrusted()) this.validationInfo.addWarning("Trusted validation is not activated for certificate: "+certificate.getSubjectDN().getName());
	    // The warning names match how the flags are used: isRevoked() gates the date check and
	    // isExpired() gates the revocation check.
	    if(!activos.isRevoked()) this.validationInfo.addWarning("Date validation is not activated for certificate: "+certificate.getSubjectDN().getName());
	    if(!activos.isExpired()) this.validationInfo.addWarning("Revocation validation is not activated for certificate: "+certificate.getSubjectDN().getName());
	    
	    return activos;
	}


	protected ExtendedCertificate[] getCertificateChain(ExtendedCertificate certificate, boolean activateDssSource) throws CertificateException, EtsiException {
		
		// With the stored-data source in use, the chain is resolved only from the certificates in
		// the document, with expiry taken into account; otherwise the checker builds the chain.
		boolean isEtsiPolicyCache = !activateDssSource && this.etsiPolicy.isAvailable(); // if etsi policy is available
		
		return isEtsiPolicyCache ? resolveChain(certificate, this.etsiPolicy.getCertificates(), false)
				: checker.buildChain(certificate, false);
		
		
	}
	
	protected ExtendedCertificate[] resolveChain(ExtendedCertificate certificate, ExtendedCertificate[] collection, boolean ignoreExpirationDate) throws CertificateException {
		// The ignoreExpirationDate argument is passed through unchanged to the static builder,
		// which searches the given collection.
		return CertificateSearchEngine.buildChainFromTrusted(certificate, collection, ignoreExpirationDate);
	}

	public CertificateSearchEngine getChecker() {
		return checker;
	}

}
