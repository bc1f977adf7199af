/*
 * Groups up to three revocation reference lists (CRL references, OCSP references and other
 * references), each carried in its own explicitly tagged element of a sequence. Decoding
 * dispatches on the tag number to the matching factory. Encoding emits only the lists that are
 * set, always in tag order 0, 1, 2, whatever order they were read in.
 */
package com.sydenor.dsp.module.motor.asn1.ets;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class RevocationReferences extends ASN1Encodable{
	private OidValueSequence otherRefs;
	private CrlListId crlListId;
	private OcspListId ocspListId;

	public RevocationReferences(ASN1Sequence seq)
    {
        Enumeration         e = seq.getObjects();

        while (e.hasMoreElements())
        {
            // Every element must be a DERTaggedObject or the cast throws ClassCastException; a
            // repeated tag number overwrites the list read earlier.
            DERTaggedObject o = (DERTaggedObject)e.nextElement();

            switch (o.getTagNo()){
            case 0:
            	// CrlListId accepts either a sequence wrapping the list or the list itself, and
            	// tries the wrapped form first.
            	this.crlListId = CrlListId.getInstance(o.getObject());
            	break;
            case 1:
            	this.ocspListId = OcspListId.getInstance(o.getObject());
            	break;
            case 2:
            	this.otherRefs = OidValueSequence.getInstance(o.getObject());
            	break;
            default: throw new IllegalArgumentException("illegal tag");
            }
        }
    }
	
	public RevocationReferences(CrlListId crlListId, OcspListId ocspListId, OidValueSequence otherRefs){
		if(crlListId != null){
			this.crlListId = crlListId;
		}
		if(ocspListId != null){
			this.ocspListId = ocspListId;
		}
		if(otherRefs != null){
			this.otherRefs = otherRefs;
		}
	}
	
	public static RevocationReferences getInstance(Object obj){
		if(obj == null || obj instanceof RevocationReferences){
			return (RevocationReferences) obj;
		}
		// Anything other than null or an existing instance must be convertible by
		// ASN1Sequence.getInstance.
		return new RevocationReferences(ASN1Sequence.getInstance(obj));
	}
	
	public CrlListId getCrlListId() {
		return crlListId;
	}

	public OcspListId getOcspListId() {
		return ocspListId;
	}

	public OidValueSequence getOtherRefs() {
		return otherRefs;
	}

	
	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
        
        if(this.crlListId != null)
        	v.add(new DERTaggedObject(true, 0, this.crlListId));
        if(this.ocspListId != null)
        	v.add(new DERTaggedObject(true, 1, this.ocspListId));        
        if(this.otherRefs != null)
        	v.add(new DERTaggedObject(true, 2, this.otherRefs));
        
        return new DERSequence(v);
    }

}
