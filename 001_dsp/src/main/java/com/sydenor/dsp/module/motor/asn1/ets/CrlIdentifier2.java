package com.sydenor.dsp.module.motor.asn1.ets;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.text.ParseException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * <B>CrlIdentifier</B>
 * 
 * <br>
 * <code>
 *  CrlIdentifier ::= SEQUENCE {
 *  	crlissuer 	       Name,
 *  	crlIssueTime       UTCTime,
 *  	crlNumber	       INTEGER OPTIONAL }
 * </code><br>
 * <p>
 * La comparación de emisores no tiene en cuenta el orden de los componentes
 * del DN.
 * </p>
 */
public class CrlIdentifier2 extends ASN1Encodable
{
  private Log log = LogFactory.getLog();

  private X509Name issuer = null;

  // time updated
  private DERUTCTime thisUpdate = null;

  // optional field
  private DERInteger crlNumber = null;

  public CrlIdentifier2(X509Name issuer, DERUTCTime updated, DERInteger number)
  {
    this.issuer = issuer;
    this.thisUpdate = updated;
    this.crlNumber = number;
  }

  /**
   * <br>
   * <code>
   * CrlIdentifier ::= SEQUENCE {
   * 	     crlissuer 	      Name, 
   * 	     crlIssueTime     UTCTime, 
   * 	     crlNumber 	      INTEGER OPTIONAL}
   * </code><br>
   * 
   * @param seq
   *          DERSequence
   */
  public CrlIdentifier2(ASN1Sequence seq)
  {
    int i = 0;
    // The issuer must come first, since i moves on so that the issue time is read from position 1.
    // A sequence with fewer than two elements fails here or on the next read.
    this.issuer = X509Name.getInstance(seq.getObjectAt(i++));

    DEREncodable item = seq.getObjectAt(i++);
    // Only a UTCTime is accepted as the issue time, so a GeneralizedTime in this position is
    // rejected.
    if (item instanceof DERUTCTime)
    {
      this.thisUpdate = (DERUTCTime) item;
    }
    else
    {
      throw new IllegalArgumentException("unknown object passed to CrlIdentifier");
    }

    // The CRL number is read only when there are exactly three elements. With any other size it
    // stays null.
    if (seq.size() == 3)
    {
      item = seq.getObjectAt(i++);
      // A DERNull in the third position counts as an absent number. Any other non-integer value
      // fails the cast with ClassCastException.
      if (item != null && !(item instanceof DERNull))
      {
        this.crlNumber = (DERInteger) item;
      }
    }
  }

  /**
   * Retorna una instancia de tipo CrlIdentifier2 a partir de un
   * objeto DER-serializado.
   * 
   * @param obj
   *          DEREncoded
   * @param isExplicit
   *          boolean
   * @return CrlIdentifier2
   */
  public static CrlIdentifier2 getInstance(ASN1TaggedObject obj,
      boolean isExplicit)
  {
    return getInstance(ASN1Sequence.getInstance(obj, isExplicit));
  }

  /**
   * Retorna una instancia de tipo CrlIdentifier2
   * 
   * @param obj
   *          CrlIdentifier2 o ASN1Sequence
   * @return CrlIdentifier2
   */
  public static CrlIdentifier2 getInstance(Object obj)
  {
    // A null argument gives back null instead of throwing.
    if (obj == null || obj instanceof CrlIdentifier2)
    {
      return (CrlIdentifier2) obj;
    }
    else if (obj instanceof ASN1Sequence)
    {
      return new CrlIdentifier2((ASN1Sequence) obj);
    }

    throw new IllegalArgumentException("Invalid CrlIdentifier: "
        + obj.getClass().getName());
  }

  public X509Name getIssuer()
  {
    return this.issuer;
  }

  public DERUTCTime getThisUpdate()
  {
    return this.thisUpdate;
  }

  public DERInteger getCrlNumber()
  {
    return this.crlNumber;
  }

  /**
   * @see org.bouncycastle.asn1.ASN1Encodable#toASN1Object()
   */
  public DERObject toASN1Object()
  {
    ASN1EncodableVector values = new ASN1EncodableVector();

    values.add(this.issuer);
    values.add(this.thisUpdate);
    values.add(this.crlNumber);

    return new BERSequence(values);
  }

  /**
   * Determina si este es el mismo objeto que obj.
   * <br>
   * 
   * @param obj
   *          Object
   * @return boolean true: es el mismo objeto,false: no es el mismo objeto
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean isEqual = false;
    if (obj instanceof CrlIdentifier2)
    {
      try
      {
        // Comprobamos si es mismo CRL: fecha, emisor y, si ambos lo tienen, numero
        CrlIdentifier2 crlId1 = (CrlIdentifier2) obj;
        // Issuers are compared with inOrder false, so the same RDNs in a different order still
        // match. Both objects need issuer and time set. An unparsable time ends in the catch below
        // as "not equal".
        isEqual = (crlId1.thisUpdate.getDate().equals(this.thisUpdate.getDate()) && crlId1.issuer.equals(this.issuer, false));
        // The number decides only when both sides carry one. If either lacks it, time and issuer
        // alone decide.
        if (isEqual && crlId1.crlNumber != null && this.crlNumber != null)
        {
          log.debug("Comparando crlNumber:" + crlId1.crlNumber.getValue().toString() + " con " + this.crlNumber.getValue().toString());
          isEqual = crlId1.crlNumber.getValue().equals(this.crlNumber.getValue());
        }
      }
      catch (ParseException ex)
      {
        // Se considera que no puede ser el mismo CRL
        isEqual = false;
      }
    }

    return isEqual;
  }

}
