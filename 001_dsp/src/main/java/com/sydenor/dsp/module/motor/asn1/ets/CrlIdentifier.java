/*
 * Models a pair of an OCSP ResponderID and a GeneralizedTime, built either from its two parts or
 * from an ASN.1 sequence, and written back as a BER sequence of the same two elements. The
 * tagged-object getInstance unwraps the tag and delegates to the Object overload. OcspResponseId
 * in this package parses its first element into this type.
 */
package com.sydenor.dsp.module.motor.asn1.ets;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.ocsp.ResponderID;

/**
 * 
 * <p>Title: CrlIdentifier</p>
 */
public class CrlIdentifier extends ASN1Encodable
{
   private ResponderID    responderId  = null;
   private DERGeneralizedTime producedAt = null;

   public CrlIdentifier(ResponderID responderId, DERGeneralizedTime producedAt)
   {
      this.responderId = responderId;
      this.producedAt = producedAt;
   }

   public CrlIdentifier(ASN1Sequence seq)
   {
     // ptr advances by one per element read, so the responder ID is element 0 and the time is
     // element 1; further elements are never read.
     int ptr = 0;

     this.responderId = ResponderID.getInstance(seq.getObjectAt(ptr++));
     DEREncodable o = seq.getObjectAt(ptr++);

     // The second element is kept only when it is already a DERGeneralizedTime object; any other
     // encoding of it is rejected.
     if (o instanceof DERGeneralizedTime) {
       this.producedAt = (DERGeneralizedTime) o;
     } else {
       throw new IllegalArgumentException(
         "unknown object passed to OcspIdentifier");
     }
   }

   /**
    * explicit is passed through to ASN1Sequence.getInstance, which decides how the sequence is
    * taken out of the tagged object.
    */
   public static CrlIdentifier getInstance(ASN1TaggedObject obj, boolean explicit)
   {
     return getInstance(ASN1Sequence.getInstance(obj, explicit));
   }

   public static CrlIdentifier getInstance(Object obj)
   {
     // A null argument comes back as null rather than as an exception.
     if (obj == null || obj instanceof CrlIdentifier) {
       return (CrlIdentifier) obj;
     }
     if (obj instanceof ASN1Sequence) {
       return new CrlIdentifier((ASN1Sequence) obj);
     }

     throw new IllegalArgumentException("Invalid CrlIdentifier: " +
                                        obj.getClass().
                                        getName());
   }

  /**
  * @return Returns the responderId.
  */
  public ResponderID getResponderId() {
    return this.responderId;
  }

  /**
  * @return Returns the producedAt.
  */
  public DERGeneralizedTime getProducedAt() {
    return this.producedAt;
  }

  /**
   * Produce an object suitable for an ASN1OutputStream.
   * 
   * Returns:
   * 
   * <pre>
   * OcspIdentifier ::= SEQUENCE {
   * ocspResponderID   ResponderID,
   * producedAt        GeneralizedTime
   * }
   *  
   * </pre>
   */
  public DERObject toASN1Object() {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(this.responderId);
    v.add(this.producedAt);

    return new BERSequence(v);
  }
}
