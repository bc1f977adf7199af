/*
 * Keeps a certificate if a configured CA issued it and the certificate meets that CA's key-usage
 * and DN conditions. A certificate that no CA signed is checked against the optional default
 * conditions instead. loadConfig reads an INI stream. Its Default section may give KeyUsageList
 * and DNConditionList, and each section named with the CA_ prefix supplies a Cert value plus the
 * same optional lists; each of these becomes an X509CertFilterUnit. filter tests every input
 * certificate against the units in order, using signature verification to decide who issued it. If
 * the INI stream cannot be parsed, showAll makes filter return its input unchanged.
 */
package com.sydenor.dsp.module.motor.certificates.filter;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.IniException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.ini.IniFile;
import com.sydenor.dsp.base.utils.ini.IniSection;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CertificateException;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Class used to verify matching certificates for an issuer.
 */
public class X509CertFilterImplByIssuer extends CertFilter {
  final Log log = LogFactory.getLog();
  // Chequeo por defecto.
  private X509CertFilterImplByIssuer.X509CertFilterUnit defaultFilter = null;
  /**
   * Holds units built from CA_ sections or from the cas array, in insertion order; filter tries
   * them in this order.
   */
  List issuerFilters = new ArrayList();
  // Para casos de errores en la lectura del fichero de inicializacion.
  private boolean showAll = false;
  
  /**
   * The stream goes to loadConfig rather than to the base constructor, so the base debug log shows
   * a null stream.
   */
  public X509CertFilterImplByIssuer(final InputStream input) throws Exception {
    super(null);
    loadConfig(input);
  }
  /**
   * Builds one unit per CA with no key-usage or DN conditions, so a certificate passes if it
   * verifies against any of them. No default unit is set and showAll stays false.
   */
  public X509CertFilterImplByIssuer(final X509Certificate[] cas) throws Exception {
    super(null);
    for (int i = 0; i < cas.length; i++) {
      issuerFilters.add(new X509CertFilterImplByIssuer.X509CertFilterUnit(cas[i], null, null));
    }
  }
  private void loadConfig(final InputStream input) throws Exception {
    IniFile iniFile = null;
    try {
      iniFile = new IniFile(input);
    } catch (IniException ex) {
      // A parse failure is not rethrown; showAll turns filter into a pass-through for the life of
      // this instance.
      showAll = true;
      log.info("Error en la lectura del fichero de inicialización. Se presentarán todos los certificados. Error: " +
              ex.getMessage());
    }
    if ( iniFile != null ) {
    	IniSection section = iniFile.getSection("Default");
    	if ( section != null ) {
    		// Cargar las condiciones para una CA por defecto. 
    		String keyUsageList = section.getValue("KeyUsageList");
    		String dnConditions = section.getValue("DNConditionList");
    		// The default unit is created only if at least one list is present. A Default section
    		// with neither leaves defaultFilter null, so certificates that no CA signed are
    		// dropped.
    		if ( keyUsageList != null || dnConditions != null ) {
    			List keyUsages = null;
    			if ( keyUsageList != null ) {
    				// Convertir la lista de propositos separados por comas en arrays de booleanos.
    				keyUsages = X509CertFilterImplByKeyUsage.parseKeyUsages(keyUsageList);
    			}
    			// A null CA certificate makes matchesIssuer always false and makes accepts skip
    			// the signature check, so this unit judges only key usage and DN.
    			defaultFilter = new X509CertFilterUnit(null, keyUsages, dnConditions);
    		}
    	}
      // Obtiene clave/valor con los emisores autorizados.
      final Enumeration enm = iniFile.getSections();
      while (enm.hasMoreElements()) {
        // Reuses the variable that held the Default section; Default itself is skipped below
        // because its name lacks the CA_ prefix.
        section = (IniSection) enm.nextElement();
        final String key = section.getName();
        if (null != key && key.startsWith("CA_")) {
          final String certValue = section.getValue("Cert");
          try {
            // Cert text is turned into bytes and decoded before parsing. A CertificateException or
            // EncodingException skips only this section and logs its key.
            final X509Certificate cert = ExtendedCertificate.from(ByteUtils.decode(StringEncoding.getBytes(certValue)));
            log.debug("Certificado emisor: " + cert.getSubjectDN().getName());
            // KeyUsagelist es opcional
            final String keyUsages = section.getValue("KeyUsageList");
            // DNConditions es un campo opcional
            final String dnConditions = section.getValue("DNConditionList");
            List keyList = null;
            if (keyUsages != null) {
              keyList = X509CertFilterImplByKeyUsage.parseKeyUsages(keyUsages);
            }
            
            issuerFilters.add(new X509CertFilterImplByIssuer.X509CertFilterUnit(cert, keyList, dnConditions));
            
          } catch (CertificateException ex) {
            log.error("Error al añadir certificado en lista de certificados emisores, clave: " + key +
                    " , Error: " + ex.getMessage());
          } catch (EncodingException ex) {
            log.error("Error al añadir certificado en lista de certificados emisores, clave: " + key +
                    " , Error: " + ex.getMessage());
          }
        }
      }
    }
    
  }
  /**
   * Verify if a certificate is valid. 
   */
  @Override
  public X509Certificate[] filter(final X509Certificate[] certs) throws CertificateException {
    if ( showAll )
    	return certs;
    
    final List certList = new ArrayList();
    // Verificación contra el emisor.
    for (int i = 0; i < certs.length; i++) {
    	ExtendedCertificate eCert = ExtendedCertificate.from(certs[i]);
    	log.debug("Analizando si certificado cumple el filtro: " + eCert.getSubjectDN().getName());
    	boolean matchesIssuers = false;
    	// Once a unit matches, the guard skips every later unit. A certificate is therefore judged
    	// only by the first CA that verifies it: if that CA's conditions fail, later CAs are not
    	// tried and the default is not consulted either.
    	for ( int j = 0; j < issuerFilters.size(); j++ ) {
    		if ( ! matchesIssuers ) {
    			final X509CertFilterImplByIssuer.X509CertFilterUnit issuer = (X509CertFilterImplByIssuer.X509CertFilterUnit)
    				issuerFilters.get(j);
    			log.debug("Comprobando si el certificado está emitido por CA configurada: " +
    					issuer.getCertificate().getSubjectDN().getName());
    			matchesIssuers = issuer.matchesIssuer(eCert);
    			if ( matchesIssuers ) {
    				log.debug("Certificado " + eCert.getSubjectDN().getName() + " emitido por CA configurada: " +
    						issuer.getCertificate().getSubjectDN().getName());
    				// Comprobar el resto de condiciones.
    				boolean matches = issuer.accepts(eCert);
    				if ( matches ) {
    					log.debug("Certificado " + eCert.getSubjectDN().getName() + " cumple los chequeos de este filtro");
    					certList.add(certs[i]);
    				}
    			}
    		}
    	}
    	// Si el certificado no ha sido emitido por ninguna CA, comprobar el
    	// el filtro por defecto si existe.
		if ( !matchesIssuers && defaultFilter != null ) {
			log.debug("Certificado no emitido por ninguna CA configurada, comprobando configuración por defecto.");
			boolean matches = defaultFilter.accepts(eCert);
			if ( matches ) {
				log.debug("Certificado " + eCert.getSubjectDN().getName() +
						" cumple los chequeos de la configuración por defecto de este filtro");
				certList.add(certs[i]);
				}
		}
    }
    // When nothing passes, including on an empty input array, the result is an empty array and
    // never null.
    if (certList.size() > 0) {
      return (X509Certificate[]) certList.toArray(new X509Certificate[0]);
    } else {
      // Si no hay definido ningun certificado se devuelve una lista vacia, NO NULL
      return new X509Certificate[0];
    }
  }
  @Override
  public String toString() {
	  // Lists the default unit first, then the CA units in the order filter tries them.
	  StringBuffer sb = new StringBuffer();
	  sb.append("X509CertFilterImplByIssuer[");
	  if ( null != defaultFilter ) {
		  sb.append(defaultFilter.toString());
	  }
	  for ( int i = 0; i < issuerFilters.size(); i++ ) {
		  final X509CertFilterUnit unit = (X509CertFilterUnit) issuerFilters.get(i);
		  sb.append(unit.toString());
	  }
	  sb.append("]");
	  return sb.toString();
  }
  /**
   * Holds one CA with its conditions; a null certificate marks the default unit. As an inner
   * class, it logs through the enclosing filter's log.
   */
  private class X509CertFilterUnit {
	  // Certificado CA (puede ser default)
	  private X509Certificate certificate = null;
	  private List keyUsages = new ArrayList();
	  // DNConditionList (null es sin condiciones)
	  private String dnConditions = null;
	  // Connversion del parametro DNConditions en filtro para el chequeo de DN.
	  private X509CertFilterImplByDN dnFilter = null;
	  public X509CertFilterUnit(final X509Certificate cert, final List keyUsageList, final String dnCondList)
		  	throws Exception {
		  certificate = cert;
		  keyUsages = keyUsageList;
		  dnConditions = dnCondList;
		  if ( this.dnConditions != null ) {
			  // Building the DN filter from the condition string can throw, which aborts
			  // loadConfig or the array constructor.
			  dnFilter = new X509CertFilterImplByDN(dnConditions);
		  }
	  }
	  public X509Certificate getCertificate() {
		  return certificate;
	  }
	  public List getKeyUsages() {
		  return keyUsages;
	  }
	  /**
	   * Issuance here means the candidate's signature verifies with this CA's public key. Every
	   * caught exception, runtime ones included, is logged at debug level and counts as no match.
	   */
	  public boolean matchesIssuer(X509Certificate cert) {
		  // Sin CA especificada no se considera emitido por ella.
		  boolean verifyOk = false;
		  if ( certificate != null ) {
			  try {
				  cert.verify(getCertificate().getPublicKey());
				  verifyOk = true;
			  } catch (InvalidKeyException e) {
			      log.debug("InvalidKeyException al comprobar posible emisor: " + e.getLocalizedMessage());
			  } catch (java.security.cert.CertificateException e) {
			      log.debug("CertificateException al comprobar posible emisor: " + e.getLocalizedMessage());
			  } catch (NoSuchAlgorithmException e) {
			      log.debug("NoSuchAlgorithmException al comprobar posible emisor: " + e.getLocalizedMessage());
			  } catch (NoSuchProviderException e) {
			      log.debug("NoSuchProviderException al comprobar posible emisor: " + e.getLocalizedMessage());
			  } catch (SignatureException e) {
				  log.debug("SignatureException al comprobar posible emisor: " + e.getLocalizedMessage());
			  } catch ( java.lang.RuntimeException e ) {
				  log.debug("Excepción en ejecución al comprobar posible emisor: " + e.getLocalizedMessage());
			  }
		  }
		  return verifyOk; 
	  }
	  /**
	   * Runs up to three checks, each only if the previous one passed: the signature against the
	   * CA (skipped for the default unit), then key usage, then DN conditions. For example, with
	   * the list from "[digitalSignature]|[ANY]", a certificate whose usage bits are
	   * digitalSignature plus nonRepudiation fails the first spec because bits 0 to 8 must be
	   * equal. It passes the second spec because index 9 is set.
	   */
	  public boolean accepts(X509Certificate cert) {
		  boolean matches = true;
		  // 1.- Verificar propositos de la clave.
		  if ( certificate != null ) {
			  try {
				  cert.verify(getCertificate().getPublicKey());
				  matches = true;
			  } catch (Exception ex) {
				  matches = false;
			  }
		  } else {
			  matches = true;
		  }

		  if ( matches ) {
			  // X509Certificate returns null when the certificate has no key usage extension.
			  // keyUsageMatches then fails unless the spec has ANY set.
			  boolean [] keyUsage = cert.getKeyUsage();
			  List keyUsages = getKeyUsages();
			  // A null list means no key-usage constraint. An empty list rejects, because the loop
			  // body never runs to reset matches.
			  if ( keyUsages != null ) {
				  if ( keyUsages.size() == 0 )
					  matches = false;
				  for ( int i = 0; i < keyUsages.size(); i++ ) {
					  boolean [] expectedKeyUsage = (boolean []) keyUsages.get(i);
					  log.debug("KeyUsages del certificado: " + X509CertFilterImplByKeyUsage.describeKeyUsage(keyUsage));
					  log.debug("KeyUsages esperados: " + X509CertFilterImplByKeyUsage.describeKeyUsage(expectedKeyUsage));
					  if ( X509CertFilterImplByKeyUsage.keyUsageMatches(keyUsage, expectedKeyUsage) ){
						  matches = true;
						  log.debug("Este certificado cumple el filtro: " + cert.getSubjectDN().getName());
						  break;
					  } else {
						  log.debug("No contiene KeyUsage esperado.");
						  matches = false;
					  }
				  }
			  }
		  }
		  
		  // 2.- Verificar condiciones sobre el DN.
		  if ( matches && dnFilter != null ) {
			  log.debug("Chequeando filtro de DN.");
			  try {
				  // The DN check reuses the DN filter on a one-element array. A null or empty
				  // result, or a CertificateException, counts as rejection.
				  final X509Certificate[] filtered = dnFilter.filter( new X509Certificate[] {cert});
				  if ( filtered == null || filtered.length == 0 )
					  matches = false;
			  } catch (CertificateException e) {
				  matches = false;
			  }
		  }
		  return matches;
	  }
	  @Override
	  public String toString() {
		  StringBuffer sb = new StringBuffer();
		  sb.append("[CA=");
		  // A null CA prints as default, and a null or empty key-usage list or DN condition prints
		  // as empty.
		  if ( certificate != null ) {
			  sb.append(certificate.getSubjectDN().getName());
		  } else {
			  sb.append("default");
		  }
		  
		  sb.append(", KeyUsageList=");
		  if ( null != keyUsages && keyUsages.size() > 0 ) {
			  sb.append(keyUsages.toString());
		  } else {
			  sb.append("empty");
		  }
		  sb.append(", DNConditions=");
		  if ( null != dnConditions ) {
			  sb.append(dnConditions);
		  } else {
			  sb.append("empty");
		  }
		  sb.append("]");
		  return sb.toString();
		  
	  }
  }
}
