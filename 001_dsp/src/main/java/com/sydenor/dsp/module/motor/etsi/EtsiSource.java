package com.sydenor.dsp.module.motor.etsi;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

/**
 * Source of stored ETSI validation data: certificates, CRLs and OCSP responses attached to a
 * signature.
 */
public abstract class EtsiSource {
	
  /**Compruba si los datos ETSI se encuentran disponibles
   */
  public abstract boolean isAvailable() throws EtsiException;
  
  /**
   * Recupera los certificados disponibles
   * @return Certificados disponibles
   * @throws EtsiException
   */
  public abstract ExtendedCertificate[] getCertificates()
  throws EtsiException;

  /**Recupera los certificados adicionales que no hayan podido ser 
   * considerados inicialmente de la firma p\u00fablica, sin referncia a 
   * un firmante concreto
   * @return
   * @throws EtsiException
  */
  public abstract ExtendedCertificate[] getOtherCertificates()
  throws EtsiException;
  
  /**
   * Recupera las CRL que faciliten el estudio de la revocaci\u00f3n de los
   * certificados
   * @return
   * @throws EtsiException
   */
  public abstract CrlBase[] getCRLs()
  throws EtsiException;
  
  /**Recupera las respuestas OCSP que faciliten el estudio de la revocaci\u00f3n de los
  * certificados
   * @return
   * @throws EtsiException
  */
  public abstract OcspResponse[] getOCSPResponses()
    throws EtsiException;

  /**
   * Wraps any GenericException so implementations can report errors through the single
   * EtsiException type declared by the abstract methods.
   */
  public EtsiException toEtsiException(
          GenericException ge){
    return new EtsiException(ge);
  }
}
