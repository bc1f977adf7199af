/*
 * Implements InfoSink while keeping no state: every setter, adder and lifecycle method ignores its
 * input, and every getter, as well as toBytes, returns null. It can be passed wherever an InfoSink
 * is expected to stop anything being recorded, but callers must check returned lists and bytes for
 * null.
 */
package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

import java.util.Date;
import java.util.List;

/**
 * Versión vacia del autoinfo que no está activado
 */
public class EmptyInfo implements InfoSink {
	
	/**
	 * The signer certificate is ignored, so both constructors produce identical empty objects.
	 */
	public EmptyInfo(ExtendedCertificate sig){
		
	}
	
	public EmptyInfo(){
		
	}

	public void setSigner(ExtendedCertificate signer) {
		return;
	}

	public void addException(GenericException exception) {
	}

	public void addExceptions(List exceptions) {
	}

	public void addWarning(String warning) {
	}

	public void addWarnings(List warnings) {
	}

	public List getExceptions() {
		// Returns null rather than an empty list, so callers must check before iterating.
		return null;
	}

	public GenericException getException() {
		return null;
	}

	public List getWarnings() {
		return null;
	}

	public void setDate(Date date) {
		return;
	}

	public void setDistributed(boolean b) {
	}

	public void setDistributedStatus(String status) {
		return;
	}

	public void setVerificationStatus(String status) {
		return;
	}

	public byte[] toBytes() throws XMLException {
		return null;
	}

	/**
	 * @see com.sydenor.dsp.module.motor.info.add.InfoSink#finishVerification()
	 */
	public void finishVerification() {
		
	}

	/**
	 * @see com.sydenor.dsp.module.motor.info.add.InfoSink#reset()
	 */
	public void reset() {
		
	}

	/**
	 * Nothing is kept, so there is no certificate information to fill.
	 */
	public void fillBasicInfo() {
	}

	public void fillExtensionsInfo() {
	}

	public void fillEsInfo() {
	}

	/**
	 * @see com.sydenor.dsp.module.motor.info.add.InfoSink#startVerification()
	 */
	public void startVerification() {
		
	}
}
