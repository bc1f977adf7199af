/*
 * Groups four dates used in revocation checks: the date a certificate must be current, the start
 * and end of the revocation status range, and the validation date. Setters store clones, so later
 * changes to a passed Date do not alter this object.
 */
package com.sydenor.dsp.module.motor.util;

import java.util.Date;

/**
 * Estructura para las fechas de validación.
 */
public class RevocationDates {
	
	Date certCurrentDate = null;
	Date revocInitDate = null;
	Date revocEndDate = null;
	Date validationDate = null;
	
	public static RevocationDates now(){
		return new RevocationDates(DateFactory.now());
	}
	
	/**
	 * Constructor por defecto.
	 */
	public RevocationDates(){
		
	}
	
	/**
	 * Agrega la fecha para el establecimiento de todas las otras..
	 * 
	 * @param date
	 */
	public RevocationDates(Date date){
		// Each setter clones, so the four fields hold separate Date objects with the same time.
		this.setCertCurrentDate(date);
		this.setRevocInitDate(date);
		this.setRevocEndDate(date);
		this.setValidationDate(date);
	}
	
	
	public Date getCertCurrentDate() {
		return certCurrentDate;
	}
	public void setCertCurrentDate(Date date) {
		// A null date clears the field; any other date is stored as a clone.
		if(date == null){
			this.certCurrentDate = null;
		}else{
			this.certCurrentDate = (Date)date.clone();
		}
	}
	public Date getRevocInitDate() {
		return revocInitDate;
	}
	public void setRevocInitDate(Date date) {
		if(date == null){
			this.revocInitDate = null;
		}else{
			this.revocInitDate = (Date)date.clone();
		}
	}
	public Date getRevocEndDate() {
		return revocEndDate;
	}
	public void setRevocEndDate(Date date) {
		if(date == null){
			this.revocEndDate = null;
		}else{
			this.revocEndDate = (Date)date.clone();
		}
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("dateMustBeCurrentCert: ").append(this.certCurrentDate).append(", ");
		sb.append("dateInitRevocStatusInfoRange: ").append(this.revocInitDate).append(", ");
		sb.append("dateEndRevocStatusInfoRange: ").append(this.revocEndDate);
		return sb.toString();
	}
	
	/**
	 * Because each setter clones, the copy shares no Date instance with this object.
	 */
	public RevocationDates copy(){
		RevocationDates dates = new RevocationDates();
		dates.setRevocEndDate(this.getRevocEndDate());
		dates.setRevocInitDate(this.getRevocInitDate());
		dates.setCertCurrentDate(this.getCertCurrentDate());
		dates.setValidationDate(this.getValidationDate());
		return dates;
	}

	public Date getValidationDate() {
		return this.validationDate;
	}

	public void setValidationDate(Date date) {
		// Unlike the other setters, null leaves the current value unchanged instead of clearing
		// it.
		if(date != null){
			this.validationDate = (Date)date.clone();
		}
	}

}
