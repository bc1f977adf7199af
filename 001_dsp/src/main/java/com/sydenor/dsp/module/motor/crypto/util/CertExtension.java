/*
 * Holds a certificate extension as an OID, a critical flag and value bytes. The byte constructor
 * stores the array as given. The String constructor wraps the text's bytes in a DER OCTET STRING
 * and stores that full encoding, tag and length included. getValue returns the stored array
 * itself.
 */
package com.sydenor.dsp.module.motor.crypto.util;

import com.sydenor.dsp.base.utils.StringEncoding;

import java.io.IOException;

import org.bouncycastle.asn1.DEROctetString;

public class CertExtension
{

	private String oid = null;
	private boolean critical = false;
	private byte[] value = null;
	
	public CertExtension(String oid,
						boolean critical,
						byte[] value) throws IOException
	{
		this.oid = oid;
		this.critical = critical;
		this.value = value;
	}
	
	public CertExtension(String oid,
						boolean critical,
						String value) throws IOException
	{
		this.oid = oid;
		this.critical = critical;
		DEROctetString extValue = new DEROctetString(
				StringEncoding.getBytes(value));
		this.value = extValue.getEncoded();
	}

	public String getOid()
	{
		return this.oid;
	}

	public boolean getCritical()
	{
		return this.critical;
	}

	public byte[] getValue()
	{
		return this.value;
	}

	public String toString()
	{
		String strValue = "";
		if (value != null) {
			// Decodes the stored bytes as text, so for the String constructor the octet-string
			// header bytes appear in the output too.
			strValue = StringEncoding.getString(value);
		}
		return "Ext: " + this.oid + ", critical: "
				+ this.critical + ", value: " + strValue;
	}
}
