package com.sydenor.dsp.module.motor.asn1.ets;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Información de una CRL.
 * 
 */
public class CrlValidatedId extends ASN1Encodable
{
  private ASN1Encodable   hash           = null;
  private CrlIdentifier2  validationInfo = null;

  public static CrlValidatedId getInstance(Object obj)
  {
    if (obj == null || obj instanceof CrlValidatedId) {
      return (CrlValidatedId) obj;
    }
    else if (obj instanceof ASN1Sequence) {
      return new CrlValidatedId((ASN1Sequence) obj);
    }

    throw new IllegalArgumentException("unknown object in 'CrlValidatedID' factory : " +
                                       obj.getClass().getName() + ".");
  }

  public CrlValidatedId(ASN1Sequence seq)
  {
    // Only one or two elements are accepted: the hash and optional CRL identifier data.
    if (seq.size() < 1 || seq.size() > 2) {
      throw new IllegalArgumentException("Bad sequence size: " +
                                         seq.size());
    }
    
    // Contruccion la representacion del hash de la crl.
    DEREncodable first = seq.getObjectAt(0);
    // The hash may be a bare OCTET STRING or an OtherHashAlgAndValue; the decoded form is kept so
    // it encodes back unchanged.
    if (first.getDERObject() instanceof ASN1OctetString) {
      this.hash = ASN1OctetString.getInstance(first);
    } else {
      this.hash = OtherHashAlgAndValue.getInstance(first);
    }
    
    // Opcionalmente se anade informacion de validacion de la crl.
    if (seq.size() > 1){
      // Element 1 must be a sequence; it is read as a CrlIdentifier2.
      this.validationInfo = new CrlIdentifier2(ASN1Sequence.getInstance(seq.getObjectAt(1)));
    }
  }

  /**
   * With no identifier given, toASN1Object writes a one-element sequence.
   */
  public CrlValidatedId(AlgorithmIdentifier hashAlg, byte[] hash)
  {
    this.hash =  new OtherHashAlgAndValue(hashAlg, new DEROctetString(hash));
  }

  public CrlValidatedId(AlgorithmIdentifier hashAlg, byte[] hash, CrlIdentifier2 crlIdentifier)
  {
    this.hash =  new OtherHashAlgAndValue(hashAlg, new DEROctetString(hash));
    this.validationInfo = crlIdentifier;
  }

  
/**
   * Obtiene el algoritmo usado para el hash.
   * 
   * @return
   */
  public AlgorithmIdentifier getHashAlgorithm3(){
      // hash is always set by every constructor, so no null check is needed. A bare octet string
      // carries no algorithm, so SHA-1's OID is reported for it.
      if (this.hash.getDERObject() instanceof ASN1OctetString){
        // El algoritmo por defecto es SHA1
        return new AlgorithmIdentifier("1.3.14.3.2.26");
      }
      else{
        OtherHashAlgAndValue oh = OtherHashAlgAndValue.getInstance(this.hash);
        return oh.getHashAlgorithm();
      }
  }  
  
  /**
   * Obtiene el valor del hash.
   *  
   * @return
   */
  public byte[] getHashValue3(){
      // For a bare octet string, the value is its raw octets.
      if (this.hash.getDERObject() instanceof ASN1OctetString)
        return ((ASN1OctetString)this.hash.getDERObject()).getOctets();
      else{ 
        OtherHashAlgAndValue oh = OtherHashAlgAndValue.getInstance(this.hash);
        return oh.getHashValue().getOctets();
      }
  }      
  
  public CrlIdentifier2 getValidationInfo()
  {
    return this.validationInfo;
  }

  /**
   * Produce an object suitable for an ASN1OutputStream.
   * 
   * Returns:
   * 
   * <pre>
   * CrlValidatedID::= SEQUENCE {
   *    crlHash             OtherHashAlgAndValue,
   *    crlIdentifier       CrlIdentifier OPTIONAL
   * }
   * OtherHashAlgAndValue ::= SEQUENCE {
   * 	 hashAlgorithm	   AlgorithmIdentifier,
   * 	 hashValue		   OCTET STRING
   * }
   * CrlIdentifier ::= SEQUENCE {
   * 	 crlissuer		   Name,
   * 	 crlIssuedTime	   UTCTime OPTIONAL,
   * 	 crlNumber		   INTEGER Optional
   * }
   * </pre>
   */
  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    
    // Referencia a la CRL firmada.
    v.add(this.hash);
    
    // The identifier is written only when present, keeping the optional field absent.
    if (this.validationInfo != null){
      v.add(this.validationInfo);
    }

    return new DERSequence(v);
  }
}
