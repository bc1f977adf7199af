package com.sydenor.dsp.module.motor.asn1.ets;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Datos sobre una respuesta OCSP.
 * 
 */
public class OcspResponseId extends ASN1Encodable
{
  private CrlIdentifier  crlId  = null;
  private ASN1Encodable  hash   = null;

  public static OcspResponseId getInstance(Object obj)
  {
    if (obj == null || obj instanceof OcspResponseId) {
      return (OcspResponseId) obj;
    }
    else if (obj instanceof ASN1Sequence) {
      return new OcspResponseId((ASN1Sequence) obj);
    }

    throw new IllegalArgumentException("unknown object in 'OcspResponsesID' factory : " +
                                       obj.getClass().getName() + ".");
  }

  public OcspResponseId(ASN1Sequence seq)
  {
    // Only one or two elements are accepted: the identifier and an optional hash.
    if (seq.size() < 1 || seq.size() > 2) {
      throw new IllegalArgumentException("Bad sequence size: " +
                                         seq.size());
    }
    
    // Contruccion del identificador de la respuesta OCSP.
    this.crlId = new CrlIdentifier(ASN1Sequence.getInstance(seq.getObjectAt(0)));
    // Opcionalmente se crea el hash de la misma.
    if (seq.size() > 1){
      // Si es un objeto OctectString
      if (seq.getObjectAt(1).getDERObject() instanceof ASN1OctetString)
       this.hash = ASN1OctetString.getInstance(seq.getObjectAt(1)); 
      else
       this.hash = OtherHashAlgAndValue.getInstance(seq.getObjectAt(1));      
    }
  }

  /**
   * Without a hash, toASN1Object writes a one-element sequence and both hash getters return null.
   */
  public OcspResponseId(CrlIdentifier crlId)
  {
    this.crlId = crlId;
  }

  public OcspResponseId(CrlIdentifier crlId, AlgorithmIdentifier hashId, byte[] hash)
  {
    this.crlId = crlId;
    this.hash =  new OtherHashAlgAndValue(hashId, new DEROctetString(hash));
    
  }
  
/**
   * Obtiene el algoritmo usado para el hash, si existe.
   * 
   * @return
   */
  public AlgorithmIdentifier getHashAlgorithm2(){
    if (this.hash != null){
      // A bare octet string carries no algorithm, so SHA-1's OID is reported for it.
      if (this.hash.getDERObject() instanceof ASN1OctetString){
        // El algoritmo por defecto es SHA1
        return new AlgorithmIdentifier("1.3.14.3.2.26");
      }
      else{
        OtherHashAlgAndValue oh = OtherHashAlgAndValue.getInstance(this.hash);
        return oh.getHashAlgorithm();
      }
    }
    return null;
  }  
  
  /**
   * Obtiene el valor del hash, si existe.
   *  
   * @return
   */
  public byte[] getHashValue2(){
    if (this.hash != null){
      // For a bare octet string, the value is its raw octets.
      if (this.hash.getDERObject() instanceof ASN1OctetString)
        return ((ASN1OctetString)this.hash.getDERObject()).getOctets();
      else{ 
        OtherHashAlgAndValue oh = OtherHashAlgAndValue.getInstance(this.hash);
        return oh.getHashValue().getOctets();
      }
    }
    return null;
  }      
  
  public CrlIdentifier getCrlId()
  {
    return this.crlId;
  }

  /**
   * Produce an object suitable for an ASN1OutputStream.
   * 
   * Returns:
   * 
   * <pre>
   * OcspListID ::= SEQUENCE OF OcspResponsesID
   * 
   * OcspResponsesID ::= SEQUENCE {
   * ocspIdentifier    OcspIdentifier,
   * ocspRepHash       OCTET STRING OPTIONAL
   * }
   * 
   * OcspIdentifier ::= SEQUENCE {
   * ocspResponderID   ResponderID,
   * producedAt        GeneralizedTime
   * }
   * </pre>
   */
  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(this.crlId);
    // The hash is written only when present, keeping the optional field absent.
    if (this.hash != null){
      v.add(this.hash);
    }

    return new DERSequence(v);
  }
}
