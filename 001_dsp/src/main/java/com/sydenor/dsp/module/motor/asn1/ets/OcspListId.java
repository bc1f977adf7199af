package com.sydenor.dsp.module.motor.asn1.ets;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;

/**
 * Lista de respuestas completas OCSP.
 * 
 *
 */
public class OcspListId extends ASN1Encodable
{
  ASN1Sequence      sequence = null;
  OcspResponseId    entries[] = null;
  private final Log log      = LogFactory.getLog();

  public static OcspListId getInstance(Object o)
  {
    if (o == null || o instanceof OcspListId) {
      return (OcspListId) o;
    }

    if (o instanceof ASN1Sequence) {
      return new OcspListId((ASN1Sequence) o);
    }

    throw new IllegalArgumentException("unknown object in 'OcspListID' factory : " +
                                       o.getClass().getName() + ".");
  }

  /**
   * Tries first to read the entries one level down, inside the first element; if that fails, the
   * whole sequence is read as the entry list.
   */
  public OcspListId(ASN1Sequence seq)
  {	  
	  // Si intanciamos en modo EAS/TSP
	  try { 
	      // Throws if element 0 is not a sequence or if any of its entries fails to parse, which
	      // moves on to the fallback.
	      this.sequence = ASN1Sequence.getInstance(seq.getObjectAt(0));
	      this.getEntries();
	      log.debug("OcspListID instanciado en modo EAS/TSP");
	  }
	  // Si fallo intentamos instanciar en modo lista unica.
	  catch (RuntimeException e){
		  try {
			  this.sequence = seq;	       
			  this.getEntries();
			  log.debug("OcspListID instanciado en modo lista \u00fanica");
		  }
		  // Si vuelve a fallar lanzamos la excepción generada.
		  catch (Exception e1){
			  // Rethrows the first failure, not the fallback's, so the caller sees why the nested
			  // form failed.
			  throw e;
		  }
	  }	  
  }

  public OcspListId(OcspResponseId item)
  {
    
    // The list is always stored here as a sequence of entries, so reparsing the output of
    // toASN1Object uses the nested path.
    this.sequence = new DERSequence(item);
  }

  public OcspListId(OcspResponseId items[])
  {
    this.sequence = new DERSequence(items);
  }

  public OcspResponseId[] getEntries()
  {
    try {
      // Entries are parsed once and cached; on failure the cache is reset so a later call tries
      // again.
      if (this.entries == null) {
        this.entries = new OcspResponseId[this.sequence.size()];
        for (int i = 0; i != this.sequence.size(); i++) {
          entries[i] = OcspResponseId.getInstance(this.sequence.getObjectAt(i));
        }
      }
      return entries;
    } catch (RuntimeException e) {
      this.entries = null;
      throw e;
    }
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
    // Wraps the stored sequence in one more sequence, giving the nested form the first constructor
    // tries.
    v.add( this.sequence);

    return new DERSequence(v);
  }
}
