package com.sydenor.dsp.module.motor.certificates.filter;

import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CertificateException;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Class used to verify whether to accept a certificate for matching KeyUsage. 
 */
public class X509CertFilterImplByKeyUsage extends CertFilter {
  public static final String KEY_USAGE_LIST = "KeyUsageList";
  private static final Log log = LogFactory.getLog();
  /**
   * All keyUsages accepted for the filter.
   */
  private List keyUsageFilters = new ArrayList();
  /**
   * Maps KeyUsageList names to indices. 0 to 8 follow the X.509 keyUsage bit order, and 9 is the
   * ANY wildcard.
   */
  private static Hashtable keyUsageCodes = new Hashtable();
  /**
   * Index-to-name table for describeKeyUsage. It must keep the same order as keyUsageCodes.
   */
  private static List keyUsageNames = new ArrayList();
  static {
    keyUsageCodes.put("digitalSignature", Integer.valueOf(0));
    keyUsageCodes.put("nonRepudiation", Integer.valueOf(1));
    keyUsageCodes.put("keyEncipherment", Integer.valueOf(2));
    keyUsageCodes.put("dataEncipherment", Integer.valueOf(3));
    keyUsageCodes.put("keyAgreement", Integer.valueOf(4));
    keyUsageCodes.put("keyCertSign", Integer.valueOf(5));
    keyUsageCodes.put("cRLSign", Integer.valueOf(6));
    keyUsageCodes.put("encipherOnly", Integer.valueOf(7));
    keyUsageCodes.put("decipherOnly", Integer.valueOf(8));
    keyUsageCodes.put("ANY", Integer.valueOf(9));
    keyUsageNames.add("digitalSignature");
    keyUsageNames.add("nonRepudiation");
    keyUsageNames.add("keyEncipherment");
    keyUsageNames.add("dataEncipherment");
    keyUsageNames.add("keyAgreement");
    keyUsageNames.add("keyCertSign");
    keyUsageNames.add("cRLSign");
    keyUsageNames.add("encipherOnly");
    keyUsageNames.add("decipherOnly");
    keyUsageNames.add("ANY");
  }
  /**
   * List of key usages (used for description in toString()).
   */
  private String keyUsageSpec = null;
  public X509CertFilterImplByKeyUsage(final InputStream iStream) throws Exception {
    super(null);
    final Properties props = new Properties();
    props.load(iStream);
    setKeyUsages((String) props.get(KEY_USAGE_LIST));
  }
  public X509CertFilterImplByKeyUsage(final Properties props) throws Exception {
    super(null);
    setKeyUsages((String) props.get(KEY_USAGE_LIST));
  }
  public X509CertFilterImplByKeyUsage(final String usageList) throws Exception {
	  super(null);
	  setKeyUsages(usageList);
  }
  private void setKeyUsages(final String usageList) {
    log.debug("Propositos de clave autorizados: " + usageList);
    keyUsageSpec = usageList;
    keyUsageFilters = parseKeyUsages(usageList);
  }
  /**
   * Convierte la definicion de usos de clave desde su definicion en el fichero ini
   * a una lista de arrays de booleanos (uno por cada uso autorizado).
   * @param usageList
   * @return
   */
  public static List parseKeyUsages ( final String usageList ) {
	  // Parsing: Obtain a key usage per definition.
	  // For example, the configuration [digitalSignature,nonRepudiation] | [keyEncipherment,keyAgreement]
	  // defines two keyUsages. The first one for digital signatures. The second one, for encryption of keys.
	  List usageSpecs = new ArrayList();
	  // Each |-separated part becomes one boolean[10]. Example: "[keyEncipherment]|[ANY]" gives
	  // two arrays, one with index 2 set and one with index 9 set.
	  final String [] keyUsageFiltersStr = StringUtils.split(usageList, "|");
      for (int i = 0; i < keyUsageFiltersStr.length; i++) {
        String keyUsageFilterStr = keyUsageFiltersStr[i];
        // Quitar inicio y final.
        if ( keyUsageFilterStr.startsWith("[") )
        	keyUsageFilterStr = keyUsageFilterStr.substring(1);
        // Only one leading [ and one trailing ] are removed, so the brackets are optional.
        if ( keyUsageFilterStr.endsWith("]") )
        	keyUsageFilterStr = keyUsageFilterStr.substring(0, keyUsageFilterStr.length() - 1);
        
        boolean[] keyUsage = new boolean[10];
        for (int j = 0; j < keyUsage.length; j++) {
          keyUsage[j] = false;
        }
        // Unknown names are logged and left out. A part made only of unknown names yields an
        // all-false spec, which matches only a certificate whose key usage extension has none of
        // the nine bits set.
        final String [] keyUsageStrings = StringUtils.split(keyUsageFilterStr, ",");
        for ( int n = 0; n < keyUsageStrings.length; n++ ) {
          final String usage = keyUsageStrings[n];
          if (keyUsageCodes.containsKey(usage)) {
            final int usageCode = ((Integer) keyUsageCodes.get(usage)).intValue();
            try {
              setKeyUsage(usageCode, keyUsage);
            } catch (CertificateException ex) {
              // Nunca lanza esta excepcion porque hemos comprobado los valores menores y mayores
            }
          } else {
            log.error("key not found: " + usage);
          }
        }
        usageSpecs.add(keyUsage);
      }
      return usageSpecs;
  }
  /**
   * Sets list[value]. An index outside the array raises CertificateException with code 10.
   */
  public static void setKeyUsage(final int value, final boolean[] list) throws CertificateException {
    if ((value < list.length) && (value >= 0)) {
      list[value] = true;
    } else {
      throw new CertificateException(10, "index out of keyUsage length: " + value);
    }
  }
  /**
   * Verify if a certificate is valid. 
   */
  @Override
  public X509Certificate[] filter(final X509Certificate[] certs) throws CertificateException {
	  final List certList = new ArrayList();
	  if ( certs != null ) {
		  for (int i = 0; i < certs.length; i++) {
			  ExtendedCertificate eCert = ExtendedCertificate.from(certs[i]);
			  log.debug("Analizando si certificado cumple el filtro: " + eCert.getSubjectDN().getName());
			  boolean[] keyUsage = eCert.getKeyUsage();
			  // There is no break here, so a certificate matching several specs is added once per
			  // matching spec.
			  for (int j = 0; j < keyUsageFilters.size(); j++) {
				  boolean[] facade = (boolean[]) keyUsageFilters.get(j);
				  log.debug("KeyUsages del certificado: " + describeKeyUsage(keyUsage));
				  log.debug("KeyUsages esperados: " + describeKeyUsage(facade));
				  if (keyUsageMatches(keyUsage, facade) ){
					  log.debug("Este certificado cumple el filtro: " + eCert.getSubjectDN().getName());
					  certList.add(certs[i]);
				  }
			  }
		  }
	  }
	  if (certList.size() > 0) {
		  return (X509Certificate[]) certList.toArray(new X509Certificate[0]);
	  } else {
		  // Si no hay definido ningun certificado se devuelve una lista vacia, NO NULL
		  return new X509Certificate[0];
	  }
  }
  /**
   * Verify if there is a valid KeyUsage that is homologate with the input keyUsage.
   * @param keyUsage
   * @return
   */
  public boolean matches(final boolean[] keyUsage) {
	  // Unlike keyUsageMatches, a null key usage is rejected here even against an ANY spec.
	  if ( keyUsage != null ) {
		  for (int i = 0; i < keyUsageFilters.size(); i++) {
			  boolean[] facade = (boolean[]) keyUsageFilters.get(i);
			  log.debug("KeyUsages del certificado: " + describeKeyUsage(keyUsage));
			  log.debug("KeyUsages esperados: " + describeKeyUsage(facade));
			  if (keyUsageMatches(keyUsage, facade) ){
				  return true;
			  }
		  }
	  }
	  return false;
  }
  /**
   * Get a list of the keyUsages enabled in a boolean [], one per position.
   * @param keyUsage
   * @return
   */
  public static String describeKeyUsage(final boolean[] keyUsage) {
    StringBuffer sb = new StringBuffer();
    if ( keyUsage == null ) {
    	sb.append("[NONE]");
    }
    else {
    	// Example: true at 0 and 1 gives "[digitalSignature][nonRepudiation]". Null gives
    	// "[NONE]", and no set bits give an empty string.
    	for (int i = 0; i < keyUsage.length; i++) {
    		if (keyUsage[i]) {
    			sb.append("[" + (String) keyUsageNames.get(i) + "]");
    		}
    	}
    }
    return sb.toString();
  }
  /**
   * Same text as describeKeyUsage.
   */
  public static String keyUsageToString(final boolean[] keyUsage) {
    return describeKeyUsage(keyUsage);
  }
  /**
   * Check if input keyUsage matches "facade" keyUsage (with ANY as a wildcard).
   * @param keyUsage
   * @param facade
   * @return
   */
  public static boolean keyUsageMatches(final boolean[] keyUsage, final boolean[] facade) {
	  // Si viniera mal un keyUsage devolver true.
	  try {
		  // ANY accepts every certificate, even one without key usage. Otherwise the first nine
		  // flags must match exactly, so extra and missing usages both fail. Any runtime error,
		  // such as a too-short array, counts as a match.
		  if ( facade[9] )
			  return true;
		  if ( keyUsage == null )
			  return false;
		  for (int i = 0; i < 9; i++) {
			  if (keyUsage[i] != facade[i]) {
				  return false;
			  }
		  }
		  return true;
	  } catch ( java.lang.RuntimeException e ) {
		  log.info("Se ha producido un error en la consulta del key usage, el certicado se devuelve para su posible uso. Error: " +
				  e.getMessage());
		  return true;
	  }
  }
  @Override
  public String toString() {
	  return "X509CertFilterImplByKeyUsage[KeyUsageList" + keyUsageSpec + "]";
  }
  
}
