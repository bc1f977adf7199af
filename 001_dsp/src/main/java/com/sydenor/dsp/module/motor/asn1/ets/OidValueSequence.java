/*
 * Uses the same two-field layout as OidValuePair, an object identifier followed by any ASN.1
 * value, read from and written as a DER sequence; RevocationReferences uses this type for the
 * entry under tag 2.
 */
package com.sydenor.dsp.module.motor.asn1.ets;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;

/**
 * Par <oid,objeto>.
 * 
 */
public class OidValueSequence extends ASN1Encodable
{
  private DERObjectIdentifier oid;
  private DEREncodable value;

  public static OidValueSequence getInstance(Object obj)
  {
    // A null argument yields null.
    if (obj == null || obj instanceof OidValueSequence) {
      return (OidValueSequence) obj;
    }

    if (obj instanceof ASN1Sequence) {
      return new OidValueSequence((ASN1Sequence) obj);
    }

    throw new IllegalArgumentException("unknown object in factory: " +
                                       obj.getClass().getName());
  }

  public OidValueSequence(ASN1Sequence seq)
  {
    // The cast requires element 0 to already be a DERObjectIdentifier, else ClassCastException;
    // element 1 is stored untyped, and a sequence with fewer than two elements fails on
    // getObjectAt.
    this.oid = (DERObjectIdentifier) seq.getObjectAt(0);
    this.value = seq.getObjectAt(1);
  }

  public OidValueSequence(DERObjectIdentifier oid, DEREncodable value)
  {
    this.oid = oid;
    this.value = value;
  }

  public DERObjectIdentifier getOid() {
    return oid;
  }

  public DEREncodable getValue() {
    return value;
  }

  public DERObject toASN1Object() {
    ASN1EncodableVector v = new ASN1EncodableVector();

    v.add(this.oid);
    v.add(this.value);

    return new DERSequence(v);
  }
}
