/*
 * Carries an object identifier and three ordered lists of raw hash values, converting them to and
 * from a DER sequence of the identifier followed by three sequences of octet strings. The sequence
 * form is parsed only through getInstance, which calls the private constructor. The public
 * constructor and the getters pass the caller's byte arrays through as they are, so changes to
 * them after construction or after a get alter what the next encoding writes.
 */
package com.sydenor.dsp.module.motor.asn1.ets;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;

public class ValidationHashes extends ASN1Encodable{

	// OID por defecto, tomado del algoritmo de resumen por defecto
	private DERObjectIdentifier oid = new DERObjectIdentifier(DigestAlgorithm.DEFAULT.getOid());
	private byte[][] firstHashes;
	private byte[][] secondHashes;
	private byte[][] thirdHashes;

	/**
	 * Reads the four elements by fixed position with direct casts, so a list that is not a
	 * sequence or an entry that is not an octet string throws ClassCastException. For example,
	 * {oid, {h1, h2}, {}, {h3}} gives firstHashes of length 2, secondHashes of length 0 and
	 * thirdHashes of length 1.
	 */
	private ValidationHashes(ASN1Sequence seq) {
		this.oid = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
		
		ASN1Sequence firstSequence = (ASN1Sequence) seq.getObjectAt(1);
		firstHashes = new byte[firstSequence.size()][];
		for (int i = 0; i < firstSequence.size(); i++) {
			firstHashes[i] = ((ASN1OctetString) firstSequence.getObjectAt(i)).getOctets();
		}
		
		ASN1Sequence secondSequence = (ASN1Sequence) seq.getObjectAt(2);
		secondHashes = new byte[secondSequence.size()][];
		for (int i = 0; i < secondSequence.size(); i++) {
				secondHashes[i] = ((ASN1OctetString) secondSequence.getObjectAt(i)).getOctets();				
		}
		
		ASN1Sequence thirdSequence = (ASN1Sequence) seq.getObjectAt(3);
		thirdHashes = new byte[thirdSequence.size()][];
		for (int i = 0; i < thirdSequence.size(); i++) {
			thirdHashes[i] = ((ASN1OctetString) thirdSequence.getObjectAt(i)).getOctets();
		}

	}
	
	public ValidationHashes(DERObjectIdentifier oid, byte[][] firstHashes, byte[][] secondHashes, byte[][] thirdHashes){
		this.oid = oid;
		this.firstHashes = firstHashes;
		this.secondHashes = secondHashes;
		this.thirdHashes = thirdHashes;
	}
	
	/**
	 * null is returned as null here; any other object that is not a ValidationHashes goes through
	 * ASN1Sequence.getInstance.
	 */
	public static ValidationHashes getInstance(Object obj) {
		if (obj instanceof ValidationHashes) {
			return (ValidationHashes) obj;
		} else if (obj != null) {
			return new ValidationHashes(ASN1Sequence.getInstance(obj));
		} else {
			return null;
		}
	}
	
	/**
	 * Obtiene el OID del tipo de dato
	 * 
	 * @return
	 */ 
	public DERObjectIdentifier getOid() {
		return oid;
	}

	/**
	 * Obtiene el array con los hashes del primer nivel
	 * 
	 * @return
	 */
	public byte[][] getFirstHashes() {
		return firstHashes;
	}
	
	/**
	 * Obtiene el array con los hashes del segundo nivel
	 * 
	 * @return
	 */
	public byte[][] getSecondHashes() {
		return secondHashes;
	}
	
	/**
	 * Obtiene el array con los hashes del tercer nivel
	 * 
	 * @return
	 */
	public byte[][] getThirdHashes() {
		return thirdHashes;
	}

	@Override
	/**
	 * Produce an object suitable for an ASN1OutputStream.
	 * 
	 * ValidationHashes ::= SEQUENCE {
	 *   oid          OBJECT IDENTIFIER
	 * 	 firstHashes 	OCTET STRING[],
	 * 	 secondHashes   OCTET STRING[],
	 *   thirdHashes    OCTET STRING[]
	 * }
	 * 
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		v.add(this.oid);
		
		// Each level becomes its own sequence even when empty, which keeps the identifier and the
		// three lists at positions 0 to 3, as the constructor expects.
		ASN1EncodableVector firstVector = new ASN1EncodableVector();
		for (int i = 0; i < firstHashes.length; i++) {
			firstVector.add(new DEROctetString(firstHashes[i]));
		}
		v.add(new DERSequence(firstVector));
		
		ASN1EncodableVector secondVector = new ASN1EncodableVector();
		for (int i = 0; i < secondHashes.length; i++) {
			secondVector.add(new DEROctetString(secondHashes[i]));
		}
		v.add(new DERSequence(secondVector));
		
		ASN1EncodableVector thirdVector = new ASN1EncodableVector();
		// A null thirdHashes is written as an empty sequence, so decoding that output yields an
		// empty array rather than null.
		if (thirdHashes != null) {
			for (int i = 0; i < thirdHashes.length; i++) {
				thirdVector.add(new DEROctetString(thirdHashes[i]));
			}
		}
		v.add(new DERSequence(thirdVector));

		return new DERSequence(v);
	}

}
