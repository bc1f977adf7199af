package com.sydenor.dsp.module.motor.asn1.ets;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;

/**
 * Lista de referencias a CRL.
 * 
 */
public class CrlListId extends ASN1Encodable
{
  ASN1Sequence      sequence = null;
  CrlValidatedId    entries[] = null;
  private final Log log      = LogFactory.getLog();

  public static CrlListId getInstance(Object o)
  {
    if (o == null || o instanceof CrlListId) {
      return (CrlListId) o;
    }

    if (o instanceof ASN1Sequence) {
      return new CrlListId((ASN1Sequence) o);
    }

    throw new IllegalArgumentException("unknown object in 'CRLListID' factory : " +
                                       o.getClass().getName() + ".");
  }

  /**
   * Tries first to read the entries one level down, inside the first element; if that fails, the
   * whole sequence is read as the entry list.
   */
  public CrlListId(ASN1Sequence seq)
  {
	  // Si intanciamos en modo EAS/TSP
	  try { 
	      // Throws if element 0 is not a sequence or if any of its entries fails to parse, which
	      // moves on to the fallback.
	      this.sequence = ASN1Sequence.getInstance(seq.getObjectAt(0));
	      this.getEntries();
	      log.debug("CRLListID instanciado en modo EAS/TSP");
	  }
	  // Si fallo intentamos instanciar en modo lista unica.
	  catch (RuntimeException e){
		  try {
			  this.sequence = seq;	       
			  this.getEntries();
			  log.debug("CRLListID instanciado en modo lista \u00fanica");
		  }
		  // Si vuelve a fallar lanzamos la excepción generada.
		  catch (RuntimeException e1){
			  // Rethrows the first failure, not the fallback's, so the caller sees why the nested
			  // form failed.
			  throw e;
		  }
	  }	  
  }

  public CrlListId(CrlValidatedId item)
  {
    
    this.sequence = new DERSequence(item);
  }

  public CrlListId(CrlValidatedId items[])
  {
    this.sequence = new DERSequence(items);
  }

  public CrlValidatedId[] getEntries()
  {
    try {
      // Entries are parsed once and cached; on failure the cache is reset so a later call tries
      // again.
      if (this.entries == null) {
        this.entries = new CrlValidatedId[this.sequence.size()];
        for (int i = 0; i != this.sequence.size(); i++) {
          entries[i] = CrlValidatedId.getInstance(this.sequence.getObjectAt(i));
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
   * CRLListID:  (No se incluye un tipo explicito, este se hereda de la declaracion en CompleteRevocationRefs de CompleteRevocationRefs
   * " CRLValidatedID ::= SEQUENCE {
   *   crlHash                   OtherHashAlgAndID,
   *   crlIdentifier                   CrlIdentifier OPTIONAL
   *   }
   * 
   * 
   * 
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
