/*
 * Maps an extension value holding an optional start and end time to and from DER. getInstance
 * turns an instance, a sequence or an X509Extension into this type, and setters fill either time
 * from a Date. toASN1Object writes back only the times that are set, each under its implicit tag.
 */
package com.sydenor.dsp.module.motor.asn1.ext;

import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.X509Extension;

/**
 * Valor de una extensión X509 con un periodo de validez.
 * 
 * <br> <code>
 *	 ExtensionValue ::= SEQUENCE {
 *			notBefore	[0] IMPLICIT GeneralizedTime OPTIONAL,
 *			notAfter	[1] IMPLICIT GeneralizedTime OPTIONAL }
 * 	</code><br>
 */
public class ExtensionValue extends ASN1Encodable
{
  private DERGeneralizedTime notBefore, notAfter;

  public ExtensionValue()
  {
  }

  public static ExtensionValue getInstance(Object obj)
  {
    if (obj instanceof ExtensionValue)
    {
      return (ExtensionValue) obj;
    }

    else if (obj instanceof ASN1Sequence)
    {
      return new ExtensionValue((ASN1Sequence) obj);

    }

    else if (obj instanceof X509Extension)
    {
      // The extension's octets are decoded and passed back into getInstance, so they must decode
      // to a sequence or the final branch throws.
      return ExtensionValue.getInstance(X509Extension.convertValueToObject((X509Extension) obj));
    }

    else
      throw new IllegalArgumentException(
          "unknown object in getInstance");

  }

  private ExtensionValue(ASN1Sequence seq)
  {
    Enumeration e = seq.getObjects();

    while (e.hasMoreElements())
    {
      // Every element must be a tagged object or the cast fails; tags other than 0 and 1 are
      // skipped, and a repeated tag keeps its last value.
      ASN1TaggedObject o = (ASN1TaggedObject) e.nextElement();

      if (o.getTagNo() == 0)
      {
        // False reads the tag as implicit, so its content is the GeneralizedTime itself.
        notBefore = DERGeneralizedTime.getInstance(o,false);
      }

      else if (o.getTagNo() == 1)
      {
        notAfter = DERGeneralizedTime.getInstance(o,false);
      }
    }

  }

  public DERGeneralizedTime getNotBefore()
  {
    return notBefore;
  }

  public DERGeneralizedTime getNotAfter()
  {
    return notAfter;
  }

  public DERObject toASN1Object()
  {
	  ASN1EncodableVector v = new ASN1EncodableVector();
	  // Unset times are omitted, so a new empty instance encodes as an empty sequence.
	  if (notBefore != null) {
		  v.add(new DERTaggedObject(false,0,notBefore));
	  }
	  if (notAfter != null) {
		  v.add(new DERTaggedObject(false,1,notAfter));
	  }

    return new DERSequence(v);
  }

  public void setNotBefore (Date notBefore) {
	  this.notBefore = new DERGeneralizedTime(notBefore);
  }
  
  public void setNotAfter (Date notAfter) {
	  this.notAfter = new DERGeneralizedTime(notAfter);
  }
}
