/*
 * Wraps a SignerReference that identifies a recipient and pulls its issuer and serial number out
 * of it. The constructor reads the issuer both as raw bytes and as a parsed IssuerAndSerialNumber,
 * and the getters expose those two results.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.SignerReference;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.RecipientId;

public class RecipientInfo {

	private static final Log LOG = LogFactory.getLog();
	
	private SignerReference recipientId = null;
	private IssuerAndSerialNumber issuerAndSerial = null;
	private byte[] issuerBytes = null;
	
	/**
	 * Package-private constructor. The issuer bytes are decoded as a DER X509Name and paired with
	 * the serial number. Any IOException from that decoding becomes PKCS7Exception code 3, so an
	 * instance never exists half-built.
	 */
	RecipientInfo(SignerReference recipientRef)
		throws PKCS7Exception {
		try {
			
			this.recipientId = recipientRef;
			
			RecipientId recipientId = this.recipientId.getRecipientId();
			
			issuerBytes = recipientId.getIssuerAsBytes();
			
			issuerAndSerial = new IssuerAndSerialNumber(
					X509Name.getInstance(toDerObject(
							recipientId.getIssuerAsBytes())),
							recipientId.getSerialNumber());
			
			LOG.debug("Receptor        (Issuer): " + this.issuerAndSerial.getName());
			LOG.debug("Receptor (Serial Number): " + this.issuerAndSerial.getSerialNumber().getValue());
		} catch (IOException e) {
			throw new PKCS7Exception(
					3, e);
		}	
	}


		/**
		 * Returns null for null input. Otherwise it parses only the first ASN.1 object in the
		 * bytes and ignores anything after it.
		 */
		private DERObject toDerObject(byte[] data) throws IOException {
			if (data == null)
				return null;
			ByteArrayInputStream inStream = new ByteArrayInputStream(data);
			ASN1InputStream aIn = new ASN1InputStream(inStream);	
			return aIn.readObject();
		}
	
	
	/**
	 * These are the undecoded issuer bytes taken from the RecipientId, not a re-encoding of the
	 * parsed name.
	 */
	public byte[] getIssuerBytes() {
		return issuerBytes;
	}

	public String getIssuerName() {
		return issuerAndSerial.getName().toString();
	}

	public BigInteger getSerialNumber() {
		return issuerAndSerial.getSerialNumber().getValue();
	}

	
}
