/*
 * Identifies a certificate by its X.509 issuer name and serial number; the serial is held as a
 * BigInteger because X.509 serials can exceed a long.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import java.math.BigInteger;

/**
 * Issuer Serial.
 */
public interface IssuerSerial2 {
	String IssuerSerialTag			= "IssuerSerial";
	String X509IssuerNameTag		= "X509IssuerName";
	String X509SerialNumberTag		= "X509SerialNumber";
	
	String getX509IssuerName();
	
	BigInteger getX509SerialNumber();
}
