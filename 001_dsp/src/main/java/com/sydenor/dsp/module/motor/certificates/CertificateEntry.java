package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Date;

/**
 * Entrada compleja que permite almacenar tanto el certificado como las fechas utilizadas en su validación.
 */
public class CertificateEntry {
	
	private final Log logger = LogFactory.getLog();
	private ExtendedCertificate certificate = null;
	private Date dateRef = null;
	private Date dateInitRange = null;
	private Date dateEndRange = null;
	
	public CertificateEntry (ExtendedCertificate certificate, RevocationDates revocationDates)
	{
		this.certificate = certificate;
		this.dateRef = revocationDates.getCertCurrentDate();
		this.dateInitRange = revocationDates.getRevocInitDate();
		this.dateEndRange = revocationDates.getRevocEndDate();
	}
	
	public ExtendedCertificate getCertificate(){
		return certificate;
	}
	
	public void setCertificate(ExtendedCertificate certificate){
		this.certificate = certificate;
	}
	
	public Date getDateRef() {
		return dateRef;
	}
	
	public void setDateRef(Date fechaRef) {
		this.dateRef = fechaRef;
	}
	
	
	public Date getDateInitRange() {
		return dateInitRange;
	}
	
	public void setDateInitRange(Date fechaRefEmisReavoc) {
		this.dateInitRange = fechaRefEmisReavoc;
	}
	
	public Date getDateEndRange() {
		return dateEndRange;
	}
	
	
	public void setDateEndRange(Date fechaRefVigencia) {
		this.dateEndRange = fechaRefVigencia;
	}
	
	/**
	 * Permite comparar si el CertificateEntry pasado por parámetro es equivalente al objeto que ejecuta el método.
	 * El argumento se considera equivalente si pertenece a un certificado equivalente y las fechas DateRef,
	 * DateInitRange y DateEndRange coinciden con un margen de cinco minutos.
	 * @param otherCertEntry CertificateEntry que se va a comparar con el objeto origen.
	 * @return True si ambos son equivalentes, false en caso contrario.
	 */
	public boolean isEquivalentTo(CertificateEntry otherCertEntry){
		boolean entryEquivalente = false;
		
		try {
			// Logs this entry's certificate subject only when there is a certificate, so an entry
			// without a certificate reaches the null checks below.
			logger.debug("Comparando CertificateEntry, Certificado: "+(getCertificate() != null ? getCertificate().getSubjectDN().getName() : null));
			if (otherCertEntry == null) {
				logger.debug("CertificateEntry distinta porque el certificado pasado es null.");
				return false;
			}
			
			if (getCertificate() == null && otherCertEntry.getCertificate() != null) {
				//Si sólo UNO es nulo, false
				logger.debug("CertificateEntry distinta porque alguno de los certificados comparados es null.");
				return false;
				
			}
			if (getCertificate() != null && otherCertEntry.getCertificate() == null) {
				//Si sólo UNO es nulo, false
				logger.debug("CertificateEntry distinta porque alguno de los certificados comparados es null.");
				return false;
				
			}
			
			// Both null counts as the same certificate; mixed null has already returned false.
			entryEquivalente  |= (getCertificate() == null && otherCertEntry.getCertificate() == null); 
			entryEquivalente  |=  ( getCertificate() != null && otherCertEntry.getCertificate() != null  && Arrays.equals(certificate.getEncoded(), otherCertEntry.getCertificate().getEncoded()) ); 
	
			/*
			 *  Las fechas se consideran equivalentes si difieren como máximo en cinco minutos;
			 *  una fecha null se toma como la fecha actual, salvo que ambas sean null.
			 */
			boolean fechaRefEquivalente = false;
			boolean fechaRefEmisReavocEquivalente = false;
			boolean fechaRefVigenciaEquivalente = false;
	
			fechaRefEquivalente = datesMatch(getDateRef(), otherCertEntry.getDateRef());
			fechaRefEmisReavocEquivalente = datesMatch(getDateInitRange(), otherCertEntry.getDateInitRange());
			fechaRefVigenciaEquivalente = datesMatch(getDateEndRange(), otherCertEntry.getDateEndRange());
			
			if (!entryEquivalente || !fechaRefEquivalente || !fechaRefEmisReavocEquivalente || !fechaRefVigenciaEquivalente) {
				logger.debug("CertificateEntry distinta porque alguna fecha de referencia no coincide.");
				logger.debug("this.getDateRef()="+getDateRef()+",  otherCertEntry.getDateRef()="+otherCertEntry.getDateRef());
				logger.debug("this.getDateRefIssuingRevocation()="+getDateInitRange()+",  otherCertEntry.getDateRefIssuingRevocation()="+otherCertEntry.getDateInitRange());
				
				return false;
			}
				
			logger.debug("Las dos CertificateEntry son iguales.");
		} 
		catch (CertificateEncodingException e) 
		{
			logger.debug("No es posible comparar los certificados por problemas en su parseo. "+ e.getMessage());
			logger.debug("Las dos CertificateEntry son distintas.");
			return false;
		}
        return entryEquivalente;
	}


	/**
	 * Two nulls match. A single null is replaced by the current time, so it matches only a date
	 * within five minutes of now, and the result depends on when the comparison runs. The limit is
	 * inclusive: 300000 ms apart matches, 300001 does not.
	 */
	private boolean datesMatch(Date date1, Date date2)
	{
		final long PERMITIDO = 5 * 60 * 1000; //cinco minutos en mili segundos
		long date1Millis = 0;
		long date2Millis = 0;
		final long ahora = DateFactory.now().getTime();
		
		if (date1 == null && date2 == null)
			return true;
		
		date1Millis = date1 == null ? ahora : date1.getTime();
		date2Millis = date2 == null ? ahora : date2.getTime();
		
		long diferencia = Math.abs(date1Millis - date2Millis);
		
		if (diferencia <= PERMITIDO)
			return true;
		
		return false;
	}

}
