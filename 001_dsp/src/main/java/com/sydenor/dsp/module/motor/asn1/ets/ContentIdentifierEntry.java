/*
 * Holds an ASN.1 entry made of an object identifier, a ContentIdentifier and a digest octet
 * string, and converts it both ways with the Bouncy Castle ASN.1 types. Parsing goes through
 * getInstance, which hands a sequence to the private constructor. Encoding rebuilds a DER sequence
 * from the current fields on every call, so values changed through the setters appear in the next
 * encoding.
 */
package com.sydenor.dsp.module.motor.asn1.ets;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ess.ContentIdentifier;

public class ContentIdentifierEntry extends ASN1Encodable{

	private DERObjectIdentifier oid;
	private ContentIdentifier contentIdentifier;
	private ASN1OctetString digest;
	
	/**
	 * Entrada personalizada para CAdES-C timestamps
	 * 
	 * ContentIdentifierEntry  ::= SEQUENCE {
	 *   oid            OBJECT IDENTIFIER,
	 *   contentIdentifier   ContentIdentifier,
	 *   digest		   OCTET STRING
	 *  }
	*/
	public ContentIdentifierEntry(DERObjectIdentifier oid, ContentIdentifier contentIdentifier, ASN1OctetString digest) {
		super();
		this.oid = oid;
		this.contentIdentifier = contentIdentifier;
		this.digest = digest;
	}

	/**
	 * Reads the first three elements strictly by position and converts each with its own type's
	 * getInstance; any element after the third is ignored.
	 */
	private ContentIdentifierEntry(ASN1Sequence seq)
    {
		Enumeration e = seq.getObjects();
		this.oid = DERObjectIdentifier.getInstance(e.nextElement());
		this.contentIdentifier = ContentIdentifier.getInstance(e.nextElement());
		this.digest = ASN1OctetString.getInstance(e.nextElement());
		
    }
	
	/**
	 * Returns an existing entry unchanged and parses a sequence; any other type ends in
	 * IllegalArgumentException naming its class.
	 */
	public static ContentIdentifierEntry getInstance(Object o){
		if(o instanceof ContentIdentifierEntry){
			return (ContentIdentifierEntry) o;
		} else if (o instanceof ASN1Sequence){
			return new ContentIdentifierEntry((ASN1Sequence) o);
		}
		throw new IllegalArgumentException("Invalid object: " + o.getClass().getName());
	}
	
	@Override
	public DERObject toASN1Object() {

		// Writes the fields in the same order the sequence constructor reads them, so an encoded
		// entry parses back into the same three fields.
		ASN1EncodableVector s = new ASN1EncodableVector();
		s.add(oid);
		s.add(contentIdentifier);
		s.add(digest);
		return new DERSequence(s);
	}

	public DERObjectIdentifier getOid() {
		return oid;
	}

	public void setOid(DERObjectIdentifier oid) {
		this.oid = oid;
	}

	public ContentIdentifier getContentIdentifier() {
		return contentIdentifier;
	}

	public void setContentIdentifier(ContentIdentifier contentIdentifier) {
		this.contentIdentifier = contentIdentifier;
	}

	public ASN1OctetString getDigest() {
		return digest;
	}

	public void setDigest(ASN1OctetString digest) {
		this.digest = digest;
	}

}
