/*
 * Models the OCSP ResponderID choice, holding either a key hash as an octet string or a name as an
 * AsnExtensionAdapter. fromObject builds one from parsed ASN.1, and toASN1Object writes it back
 * with explicit tag 2 for the key hash and tag 1 for the name. getIdString and equals work on
 * whichever form is held.
 */
package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.asn1.x509.bc1_38adapted.AsnExtensionAdapter;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

public class ResponderId extends ASN1Encodable implements ASN1Choice
{
	/**
	 * Either an ASN1OctetString (by key) or an AsnExtensionAdapter (by name); only the two
	 * constructors set it.
	 */
	private DEREncodable value;

	public ResponderId(ASN1OctetString name)
	{
		this.value = name;
	}
	
	public ResponderId(
	        AsnExtensionAdapter   name)
	    {
	        this.value = name;
	    }

    /**
     * Checks run in order: null and existing instances are returned as they are, and an untagged
     * DEROctetString becomes a key hash. A tagged object with tag 1 becomes a name, and any other
     * tag an octet string, both read as explicit. Anything else is parsed as a name.
     */
    public static ResponderId fromObject(
        Object  obj)
    {
        if (obj == null || obj instanceof ResponderId)
        {
            return (ResponderId)obj;
        }
        
        if (obj instanceof DEROctetString)
        {
        	return new ResponderId((DEROctetString)obj);
        }

        if (obj instanceof ASN1TaggedObject)
        {
        	ASN1TaggedObject tagged = (ASN1TaggedObject)obj;
        	if (tagged.getTagNo() == 1)
        	    return new ResponderId(AsnExtensionAdapter.getInstance(tagged, true));
        	else
                return new ResponderId(ASN1OctetString.getInstance(tagged, true));
        }

        return new ResponderId(AsnExtensionAdapter.getInstance(obj));
    }

    /**
     * Unwraps the object inside an outer tag and passes it to fromObject, so that inner object
     * must be one of the forms fromObject accepts.
     */
    public static ResponderId fromTagged(
        ASN1TaggedObject   obj)
    {
        return ResponderId.fromObject(obj.getObject());
    }
    
    /**
     * Produce an object suitable for an ASN1OutputStream.
     * <pre>
     *  ResponderID ::= CHOICE {
     *                       byKey      [2] KeyHash,
     *                       byName     [1] Name }
     *
     *  KeyHash ::= OCTET STRING  --(excluding the tag and length fields)
     * </pre>
     * 
     * @return a DERObject
     */
    public DERObject toASN1Object()
    {
    	if (value instanceof ASN1OctetString) {
    		return new DERTaggedObject(true, 2, value);
    	}
        return new DERTaggedObject(true, 1, value);
    }
    
	/**
	 * @return Returns the value.
	 */
	public DEREncodable getValue()
	{
		return value;
	}
	
	public String getIdString() throws EncodingException  {
		if (value instanceof DEROctetString) {
			return StringEncoding.getString(ByteUtils.encode(((DEROctetString)value).getOctets()));
		}
		else
			return ((AsnExtensionAdapter)value).toString(true, AsnExtensionAdapter.DEFAULT_SYMBOLS);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ResponderId)) return false;
		ResponderId right = (ResponderId)o;
		// Values of different runtime classes are never equal, so a key hash never matches a name;
		// octet strings compare by their bytes, names by the value's own equals.
		if (!value.getClass().equals(right.value.getClass())) return false;
		if (value instanceof ASN1OctetString)
			return Arrays.equals(((ASN1OctetString)value).getOctets(), ((ASN1OctetString)right.value).getOctets());
		else
			return (value.equals(right.value));
	}
}
