package com.sydenor.dsp.module.motor.asn1.ets;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * <B>RevocationValuesBundle</B>
 * 
 * <br>
 * <code>
 *  RevocationValuesBundle ::= SEQUENCE {
 *  	sequenceOne  [0] SEQUENCE OPTIONAL, 
 *  	sequenceTwo  [1] SEQUENCE OPTIONAL,
 *  	detail [2] OidValuePair OPTIONAL }
 * </code><br>
 * This class just directly maps the structure
 */

public class RevocationValuesBundle extends ASN1Encodable
{

  private ASN1Sequence sequenceOne;

  private ASN1Sequence sequenceTwo;

  private OidValuePair detail;

  public RevocationValuesBundle(ASN1Sequence seq)
  {
    Enumeration oneSequence = seq.getObjects();

    while (oneSequence.hasMoreElements())
    {
      // Every element must be an explicitly tagged object, or the cast fails. A repeated tag
      // overwrites the earlier value.
      DERTaggedObject termObj = (DERTaggedObject) oneSequence.nextElement();
      switch (termObj.getTagNo())
      {
        case 0:
          this.sequenceOne = ASN1Sequence.getInstance(termObj.getObject());
          break;
        case 1:
          this.sequenceTwo = ASN1Sequence.getInstance(termObj.getObject());
          break;
        case 2:
          this.detail = OidValuePair.getInstance(termObj.getObject());
          break;
        default:
          // Only tags 0, 1 and 2 are allowed, and any other tag aborts parsing.
          throw new IllegalArgumentException("illegal tag");
      }

    }
  }

  /**
   * Builds the bundle from its optional parts; null parts are left out.
   * 
   * @param sequenceOne
   *          value for tag [0]
   * @param sequenceTwo
   *          value for tag [1]
   * @param detail
   *          value for tag [2]
   */
  public RevocationValuesBundle(ASN1Sequence sequenceOne,
      ASN1Sequence sequenceTwo, OidValuePair detail)
  {

    // A null argument leaves its field null, so toASN1Object omits that part.
    if (sequenceOne != null) 
    {
      this.sequenceOne = ASN1Sequence.getInstance(sequenceOne.toASN1Object());
    }
    if (sequenceTwo != null)
    {
      this.sequenceTwo = ASN1Sequence.getInstance(sequenceTwo.toASN1Object());
    }
    if (detail != null)
    {
      this.detail = OidValuePair.getInstance(detail.toASN1Object());
    }
  }

  public static RevocationValuesBundle getInstance(Object obj)
  {
    // Unlike ExtensionValue, a null argument returns null instead of throwing.
    if (obj instanceof RevocationValuesBundle)
    {
      return (RevocationValuesBundle) obj;
    }
    else if (obj != null)
    {
      return new RevocationValuesBundle(ASN1Sequence.getInstance(obj));
    }

    return null;
  }

  /**
   * @return Returns the sequenceOne.
   */
  public ASN1Sequence getSequenceOne()
  {
    return sequenceOne;
  }

  /**
   * @return Returns the sequenceTwo.
   */
  public ASN1Sequence getSequenceTwo()
  {
    return sequenceTwo;
  }

  /**
   * @return Returns the detail.
   */
  public OidValuePair getDetail()
  {
    return detail;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector values = new ASN1EncodableVector();
    if (sequenceOne != null)
    {
      // Explicit tags match the getObject() reads in the parsing constructor. Parts are always
      // written in tag order 0, 1, 2.
      values.add(new DERTaggedObject(true, 0, sequenceOne));
    }
    
    if (sequenceTwo != null) 
    {
      values.add(new DERTaggedObject(true, 1, sequenceTwo));
    }
    
    if (detail != null) 
    {
     values.add( new DERTaggedObject(true, 2, detail));  
    }
    
    return new DERSequence(values);
  }
}
