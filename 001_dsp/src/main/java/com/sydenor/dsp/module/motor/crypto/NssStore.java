package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.ini.IniFile;
import com.sydenor.dsp.base.utils.ini.IniSection;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.NssException;

import java.io.File;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acceso a credenciales a traves de un store NSS en disco
 */
public final class NssStore implements CertificateSource {

    /** descripcion */
    public static final String DESCRIPTION =
        "NSS User Private Key and Certificate Services                  ";
    /** log */
    private final Log log = LogFactory.getLog();

    /** manejador NSS para trabajar con el store */
    private transient long handle = 0;
    /** password del token, necesario para las operaciones de firma */
    private transient String encodedPassword = null;
    /** parametros para acceso a un token PKCS#11 */
    private NssStoreSlotSettings slotSettings = null;
    /** determina el modo de apertura del keyStore */
    private boolean readOnly = true;

    /**
     * Crea una instancia del keyStore NSS con el PIN de acceso al token PKCS#11
     * @param password PIN de acceso al token en formato ASCII
     * @param readOnly determina si la apertura es de solo lectura
     */
    public NssStore(final String password, final boolean readOnly) {
        encodedPassword = StringUtils.copy(password);
        this.readOnly = readOnly;
    }

    /**
     * Crea en estado inicial una instancia del keyStore NSS.
     */
    public NssStore() {
    }

    /**
     * Crea en estado inicial una instancia del keyStore NSS con los parametros
     * para acceso a token PKCS#11
     * @param slotSettings parametros del slot PKCS#11
     */
    public NssStore(final NssStoreSlotSettings slotSettings) {
        this.slotSettings = slotSettings;
    }

    /**
     * Abre un keyStore nss en un path determinado
     * @param path directorio donde se encuentra el <code>.db</code>
     * @throws NssException en cualquier error (NSS asociado o de acceso)
     */
    public void open(final String path) throws NssException {
        // The password is cloned before being handed to native code, so the stored field is never
        // passed directly.
        String secret = null;
        if (null != encodedPassword) {
            secret = StringUtils.clone(encodedPassword);
        }
        try {
            // The "sql:" prefix makes NSS open the SQLite-format database (cert9.db/key4.db) in
            // the given directory. Keys and values are passed as two parallel arrays, or null when
            // no slot settings exist.
            handle = initJNI("sql:" + path,
                             secret,
                             readOnly,
                             (slotSettings == null ? null : slotSettings.getKeys()),
                             (slotSettings == null ? null : slotSettings.getValues()));
            // Each configured slot is queried only to log its status. A failure here ends up as
            // NssException(1) just like a failure in initJNI, even though the handle was already
            // assigned.
            if (slotSettings != null) {
                String[] names = slotSettings.getKeys();
                for (int i = 0; i < names.length; i++) {
                    long status = getSlotStatus(names[i]);
                    log.info("Slot: '" + names[i] + "', status: '" + status + "'");
                }
            }
        } catch (Exception e) {
            // Every failure, including a native NssException, is rewrapped with code 1.
            throw new NssException(1, e);
        }
    }

    /**
     * lista todos los certificados del store
     * @return lista de certificados
     * @throws CryptoException en cualquier condicion de error
     */
    public ExtendedCertificate[] listCertificates() throws CryptoException {
    	log.debug("Recuperando lista completa de certificados");
        // With no open handle this returns null rather than an empty array. Callers that merge
        // lists, such as getOtherCertificates, need an open store.
        if (0 == this.handle) {
            return null;
        }
        byte[][] encodedCerts = getAllCertificatesJNI(handle);
        // A null result from native code means there are no certificates, and this is reported as
        // an empty array.
        if (encodedCerts == null) {
        	log.debug("No se han encontrado certificados de procedencia nativa");
            return new ExtendedCertificate[0];
        }
        log.debug("Número de certificados de procedencia nativa: " + encodedCerts.length);
        List certificateList = new ArrayList();
        for (int i = 0; i < encodedCerts.length; i++) {
            try {
                // Null entries and entries that fail to parse are skipped, so the result can be
                // shorter than encodedCerts.
                if (encodedCerts[i] == null) {
                    log.debug("Un binario de certificado de procedencia nativa es null");
                } else {
                    log.debug("Longitud del binario del certificado: " + encodedCerts[i].length);
                    ExtendedCertificate ec = ExtendedCertificate.from(encodedCerts[i]);
                    log.debug("Instancia de certificado correcta: " + ec.getSubjectDN().getName());
                    certificateList.add(ec);
                }
            } catch (CertificateException e) {
            	log.error("Problema al instanciar un certificado de procedencia nativa: " + e.getMessage());
            	try {
            		// The failing binary is logged after encoding, split into 64-character lines
            		// so it can be inspected.
            		String[] aCert = StringUtils.splitByLength(StringEncoding.getString(ByteUtils.encode(encodedCerts[i])), 64 );
            		for (int j = 0; j < aCert.length; j++) {
            			log.error(aCert[j]);
            		}
            	}
            	catch (Exception cryptoe) {
            		log.error("Error realizando escritura de certificado en log.error: " + cryptoe.getMessage());
            	}
            }
        }
        log.debug("Final de listado de certificados: " + certificateList.size());
        return (ExtendedCertificate[]) certificateList.toArray(new ExtendedCertificate[0]);
    }

    /**
     * Lista los certificados del almacén según el tipo de solicitud pasada: 
     * Certificados de cliente (USER_CERTS),
     * Certificados de CA (CA_CERTS),
     * Otros certificados (OTHER_CERTS),
     * Certificados de cliente y otros (USER_AND_OTHER_CERTS) o
     * Todos los certificados (ALL_CERTS)
     * @param listado el tipo de certificados que se quiere
     * @return los certificados obtenidos por el sistema nativo dependiendo del tipo de solicitud pasada
     * @throws CryptoException en caso de error al recuperar los certificados
     */
    public ExtendedCertificate[] listCertificatesFor(String listado) throws CryptoException
    {
    	log.debug("getCertificateListFromKeyStore NSS Inicio");
    	log.debug("Keystore " + listado);
    	
    	// Matching is case-insensitive. An unrecognised value falls through to the empty array at
    	// the end rather than throwing.
    	if (listado.equalsIgnoreCase("USER_CERTS"))
    		return listKeyCertificates();
    	if (listado.equalsIgnoreCase("CA_CERTS"))
    		return getCACertificates();
    	if (listado.equalsIgnoreCase("OTHER_CERTS"))
    		return getOtherCertificates();
    	if (listado.equalsIgnoreCase("USER_AND_OTHER_CERTS"))
    	{
    		int i = 0;
    		int j = 0;
    		// Both lists must be non-null. listKeyCertificates returns null when the store is not
    		// open, which would make .length fail here.
    		ExtendedCertificate[] kcList = listKeyCertificates();
    		ExtendedCertificate[] oList = getOtherCertificates();
    		// Nothing is deduplicated. getOtherCertificates already excludes certificates that
    		// have a key, so the two parts do not normally overlap.
    		ExtendedCertificate[] cList = new ExtendedCertificate[kcList.length + oList.length];
    		for (i = 0; i < kcList.length; i++) {
    			cList[j++] = kcList[i];
    		}
    		for (i = 0; i < oList.length; i++) {
    			cList[j++] = oList[i];
    		}
    		return cList;
    	}
    	if (listado.equalsIgnoreCase("ALL_CERTS"))
    		return listCertificates();
    	
    	log.debug("No se ha encontrado certificados para " + listado);
    	return new ExtendedCertificate[0];
    }
	
    /**
     * Obtiene los certificados CA
     * @return los certificados de CA
     * @throws CryptoException en caso de error al recuperar los certificados
     */
    private ExtendedCertificate[] getCACertificates() throws CryptoException
    {
    	log.debug("getCertificateListCA NSS Inicio");
        ExtendedCertificate[] caCerts = null;
        // Unlike listCertificates, the CA listing throws when the store is not open instead of
        // returning null.
        if (0 == this.handle) {
        	throw new CryptoException(5);
        }
        byte[][] encodedCerts = getAllCertificatesCA(handle);
        if (encodedCerts == null) {
        	log.debug("No se han encontrado certificados de CA");
            return new ExtendedCertificate[0];
        }
        else
        {
	        caCerts = new ExtendedCertificate[encodedCerts.length];
	        for (int i = 0; i < caCerts.length; i++) {
	            try {
	                if (null == encodedCerts[i]) {
	                }
	                // A single invalid entry aborts the whole CA listing with CryptoException(5).
	                // The other listings skip such entries instead.
	                caCerts[i] = ExtendedCertificate.from(encodedCerts[i]);
	            } catch (CertificateException e) {
	                throw new CryptoException(5, e);
	            }
	        }
    	log.debug("getCertificateListCA Final");
        }
        return caCerts;
    }
    
    /**
     * Intenta recuperar la clave privada asociada al certificado pasado dentro del almacén
     * @param certificate el certificado del cual se quiere extraer la clave privada
     * @return la credencial para realizar operaciones de firma del certificado pasado sobre un store de claves NSS,
     * 			está atributo interno de la clase sólo será válido si el certificado obtenido realmente tiene 
     * 			una clave privada.
     * @throws CryptoException si el store no está abierto o el certificado es nulo
     */
	public Credential getCredential(ExtendedCertificate certificate) throws CryptoException
	{
        // A credential is created without checking that the certificate actually has a private
        // key. Use hasPrivateKey for that check.
        if (0 != this.handle && null != certificate) {
            return new NssCredential(this, handle, certificate);
        } else {
            throw new CryptoException(4);
        }
    }
	
	/**
	 * Verifica si el certificado pasado tiene clave privada almacenada
	 * @param certificate el certificado a verificar
	 * @return el resultado de haber comprobado si el certificado pasado tiene clave privada
	 * @throws CryptoException si el certificado es nulo o el store no está abierto
	 */
	public boolean hasPrivateKey(ExtendedCertificate certificate)throws CryptoException
	{
		if (0 != this.handle && null != certificate) {
            try {
				return havePrivateKeyJNI(handle, certificate.getEncoded());
			} catch (CertificateEncodingException e) {
				throw new CryptoException(5);
			}
        } else {
            throw new CryptoException(5);
        }
	}
	
	/**
	 * Obtiene los certificados que pueden firmar.
	 * @return los certificados que pueden firmar alojados en el keystore
	 * @throws CryptoException en caso de alguna inconsistencia
	 */
	public ExtendedCertificate[] listKeyCertificates()throws CryptoException
	{
        if (0 == this.handle) {
            return null;
        }
        byte[][] encodedCerts = getAllCertificatesWithKeyJNI(handle);
        if (encodedCerts == null) {
        	log.debug("No se han encontrado certificados de procedencia nativa");
            return new ExtendedCertificate[0];
        }
        log.debug("Número de certificados de procedencia nativa: " + encodedCerts.length);
        List certificateList = new ArrayList();
        for (int i = 0; i < encodedCerts.length; i++) {
            try {
                if (encodedCerts[i] == null) {
                    log.debug("Un binario de certificado de procedencia nativa es null");
                } else {
                    log.debug("Longitud del binario del certificado: " + encodedCerts[i].length);
                    ExtendedCertificate ec = ExtendedCertificate.from(encodedCerts[i]);
                    log.debug("Instancia de certificado correcta: " + ec.getSubjectDN().getName());
                    certificateList.add(ec);
                }
            } catch (CertificateException e) {
            	log.error("Problema al instanciar un certificado de procedencia nativa: " + e.getMessage());
            	try {
            		String[] aCert = StringUtils.splitByLength(StringEncoding.getString(ByteUtils.encode(encodedCerts[i])), 64 );
            		for (int j = 0; j < aCert.length; j++) {
            			log.error(aCert[j]);
            		}
            	}
            	catch (Exception cryptoe) {
            		log.error("Error realizando escritura de certificado en log.error: " + cryptoe.getMessage());
            	}
            }
        }
        log.debug("Final de listado de certificados: " + certificateList.size());
        return (ExtendedCertificate[]) certificateList.toArray(new ExtendedCertificate[0]);
	}
	
	/**
	 * Obtiene los certificados no CA que no son de usuario
	 * @return los certificados no CA que no tengan privada
	 * @throws CryptoException en caso de alguna inconsistencia
	 */
	private ExtendedCertificate[] getOtherCertificates() throws CryptoException
	{
		// The result is all certificates minus those with a key and minus CA certificates. Set
		// subtraction relies on ExtendedCertificate's equals/hashCode.
		ExtendedCertificate[] cList = listCertificates();
		ExtendedCertificate[] ckList = listKeyCertificates();
		ExtendedCertificate[] caList = getCACertificates();
		ExtendedCertificate[] oList = new ExtendedCertificate[0];
		Set allCertificates = new HashSet();
		Set caCertificates = new HashSet();
		Set keyCertificates = new HashSet();
		
		for (int i = 0; i < cList.length; i++)
		{
			allCertificates.add(cList[i]);
		}
		for (int i = 0; i < caList.length; i++)
		{
			caCertificates.add(caList[i]);
		}
		for (int i = 0; i < ckList.length; i++)
		{
			keyCertificates.add(ckList[i]);
		}
		
		allCertificates.removeAll(keyCertificates);
		allCertificates.removeAll(caCertificates);
		
		return ((ExtendedCertificate[])allCertificates.toArray(oList)); 
	}

    /**
     * Destructor del keystore
     */
    public void close() {
        // The handle is not reset to 0 after shutdown, so calling close() twice would call
        // shutdownJNI again with the same handle.
        if (handle != 0) {
            shutdownJNI(handle);
        }
    }

    /**
     * determina si el keystore NSS esta habilitado y disponible
     * @return true siempre
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * The handle is passed through unchanged. Before open() it is 0 and the outcome depends on the
     * native side.
     */
    public long getSlotStatus(final String slot) throws NssException {
        return getSlotStatusJNI(handle, slot);
    }

    private native static byte[][] getAllCertificatesJNI(long handle);
    
    /**
     * Lista todos aquellos certificados de los que sean necesarios para realizar una cadena
     * de confianza superior sin tomar aquellos que sean de usuario que realiza la firma
     * @param handle manejador NSS
     * @return los certificados que serán de CA del repositorio compatibles con NSS
     */
    private native static byte[][] getAllCertificatesCA(long handle);
    
    /**
     * Este método nos determina si tiene clave privada 
     * el certificado pasado como parámetro en el almacén de claves
     * @param certBinary el certificado a analizar
     * @return si se ha logrado enlazar una clave privada al certificado pasado 
     */
    private native static boolean havePrivateKeyJNI(long handle, byte[] certBinary);
    
    /**
     * Este método recuperará todos aquello certificados que poseyendo una clave privada
     * 					puedan firmar.
     * @param handle el manejador NSS dentro del almacén
     * @return los certificados que contengan una clave privada
     */
    private native static byte[][] getAllCertificatesWithKeyJNI(long handle);

    private native static long initJNI(String certdir, String secret,
                                       boolean readOnly,
                                       String[] keys, String[] values)
            throws NssException;

    private native static long getSlotStatusJNI(long handle, String name)
            throws NssException;

    public native static void shutdownJNI(long handle);

    /**
     * Localiza la ruta donde se alojan los perfiles NSS del usuario
     * @return ruta donde se alojan los perfiles NSS
     * @throws NssException si no se ha podido localizar la ruta
     */
    public String findProfilePath() throws NssException {
    	try {
	        final String HOME = System.getProperty("user.home")
	                      + File.separator;
	        String fichero = ""; // algun fichero
	
	        String localPath = "";
	
	        String rutaPerfiles = "";
	
	        // Buscar directorio de datos de Mozilla Firefox
	        boolean esFirefox = false;
	        boolean esChrome = false;
	        // Navegador
	        String userAgent = System.getProperty ("user.Agent");
	        // With no user.Agent property, the Firefox route is taken, because esFirefox is
	        // checked before esChrome.
	        if (userAgent == null ) {
	              // Tratar de asociarlo al navegador Firefox
	              esFirefox = true;
	              esChrome = true;
	        }
	        else {
	              esFirefox = (userAgent.indexOf("Firefox") >= 0);
	              esChrome = (userAgent.indexOf("Chrome") >= 0);
	        }
	        log.debug("userAgent --> " + userAgent);
	        if (esFirefox) {
	        	localPath = "firefox" + File.separator;
	        }
	        else if (esChrome) {
	        	localPath = "nssdb" + File.separator;
	        }
	        // Buscar la versión del Sistema Operativo
	        if (System.getProperty("os.name").equalsIgnoreCase("Linux"))
	        {
	              if (esFirefox) {
	                    rutaPerfiles = HOME + ".mozilla"
	                                   + File.separator
	                                   + localPath;
	              } else {
	            	  // Por defecto, para Chrome (y cualquier otro distinto de Mozilla/Firefox)
	                  rutaPerfiles = HOME + ".pki"
	                  				 + File.separator
	                                   + localPath;
	              }
	        }
	        else if (System.getProperty("os.name").equalsIgnoreCase("Mac OS X"))
	        {
	              // On macOS the Firefox directory is always used, even when the browser is
	              // Chrome.
	              rutaPerfiles = HOME + "Library" +
	                             File.separator
	                             + "Application Support" +
	                             File.separator
	                             + "Firefox" +
	                             File.separator;
	        }
	        else // presumimos Windows
	        {
	              // The localized folder name is tried first, then the English one. If neither
	              // exists, this throws.
	              rutaPerfiles = HOME + "Datos de programa";
	              if (!(new File(rutaPerfiles)).exists()) {
	                    rutaPerfiles = HOME + "Application Data";
	                    if (!(new File(rutaPerfiles)).exists()) {
	                    	throw new NssException(
	                              1,
	                              "No se encontró carpeta de perfiles de Firefox.");
	                    }
	              }
	              rutaPerfiles += File.separator
	            		          + "Mozilla"
	            		          + File.separator
	              				  + localPath;
	        }
	
	        log.debug("rutaPerfiles --> " + rutaPerfiles);
	        GregorianCalendar agregateCalendarAux = null;
	        String agregateCalendarPath = null;
	        // Ya tenemos path a los perfiles de Firefox
	        if (esFirefox) {
	        	log.debug("is Firefox");
	        	// debemos leer la configuración de los perfiles para
	        	// determinar el perfil que se usa
	        	String profilesIniPath = rutaPerfiles + "profiles.ini";
	            IniFile profiles = new IniFile(profilesIniPath);
	            Enumeration sections = profiles.getSections();
				IniSection section;
	            String pathOrig;
	            String path = null;
	            while (sections.hasMoreElements()) {
	                section = (IniSection) sections.nextElement();
	                pathOrig = section.getValue("Path");
	                log.debug("Path --> " + pathOrig);
	                if (pathOrig != null) {
		                	// An absolute path is used as is, whether it starts with the separator
		                	// or with a drive letter such as "C:\". Otherwise it is resolved
		                	// relative to the profiles directory.
		                	if (pathOrig.startsWith( File.separator ) || 
		                		pathOrig.startsWith( ":" + File.separator, 1)) {
		                		path = pathOrig;
		                	} else {
		                		path = rutaPerfiles + pathOrig;
		                	}
	
	                	try {
	                		log.debug("Path --> " + path);
		                    // list() returns null if the path does not exist. The resulting
		                    // NullPointerException is caught below and that profile is skipped.
		                    String[] files = (new File(path)).list();
		                    // Entre los perfiles abiertos se queda el modificado más recientemente
		                    for (int i = 0; i < files.length; i++) {
		                    	log.debug("File --> " + files[i]);
		                        // Si en el perfil se encuentra alguno de estos ficheros
		                        // entonces es un perfil de Firefox en uso
		                        if ("parent.lock".equalsIgnoreCase(files[i])
		                        || "lock".equalsIgnoreCase(files[i])
		                        || ".parentlock".equalsIgnoreCase(files[i])) {
		                        	log.debug("Encontrado perfil usado --> " + path);
		                        	fichero = path + File.separator + files[i];
		                            File f = new File(fichero);
		                            GregorianCalendar currentCalendar = new GregorianCalendar();
		                            currentCalendar.setTimeInMillis(f.lastModified());
		                            if(agregateCalendarPath == null) {
		                            	agregateCalendarAux = (GregorianCalendar) currentCalendar.clone();
		                            	agregateCalendarPath = path;
		                            }
		                            else if(currentCalendar.after(agregateCalendarAux)) {
		                            	agregateCalendarAux = (GregorianCalendar) currentCalendar.clone();
		                            	agregateCalendarPath = path;
		                            }
		                            break;			                            
		                        }
		                    }
	                	}
	                    catch(RuntimeException e) {
	                    	log.debug("Problema comprobando uno de los perfiles...");
	                    }
	                }
	            }
	            // Without a locked profile, this stays null and leads to the exception further
	            // down.
	            localPath = agregateCalendarPath;
	        } else if (esChrome) {
	        	// Para Chrome el path de los perfiles es directo, sin información condicionada
	        	// a los nombres de los ficheros.
	        	String profilesPath = rutaPerfiles;
	        	localPath = profilesPath;
        	} else { // El resto de los navegadores que usan el mismo FS de Firefox
          	  	try {
	    	       // Los nombres de perfil no son fijos: se recorren los directorios de perfiles
	    		   String profilesFolder = "profiles";
	       	       if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
	       	    	   profilesFolder = "";
	       	       }
	    	       // On Linux the profiles are listed directly in rutaPerfiles, with no "profiles"
	    	       // subfolder.
	    	       String[] files = (new File(rutaPerfiles + profilesFolder)).list();
	    	       String profilesPath = "";
	    	       for (int i = 0; i < files.length; i++) 	  
	    	       {
	    	    	   profilesPath = rutaPerfiles + profilesFolder + File.separator + files[i];
	    	    	   File f = new File(profilesPath);
	    	    	   if (f.isDirectory() && !f.getName().equals("firefox")) {
				    	       File[] subFiles = f.listFiles();
				    	   	   // Only the first entry of each directory is inspected. The order of
				    	   	   // list() is not guaranteed.
				    	   	   String path = profilesPath + File.separator + f.list()[0];
				    	       log.debug("Path --> " + path);
				    	       String subfichero;
					    	   String[] subFileList = subFiles[0].list();
		                       for (int j = 0; j < subFileList.length; j++) {
		                       		log.debug("File --> " + subFileList[j]);
			                           if ("parent.lock".equalsIgnoreCase(subFileList[j])
			                           || "lock".equalsIgnoreCase(subFileList[j])
			                           || "parentlock".equalsIgnoreCase(subFileList[j])) {
			                               log.debug("Encontrado perfil --> " + path);
			                               subfichero = path + File.separator + subFileList[j];
			                               File subf = new File(subfichero);
			                               GregorianCalendar currentCalendar = new GregorianCalendar();
			                               currentCalendar.setTimeInMillis(subf.lastModified());
			                               if(agregateCalendarPath == null) {
				                            	agregateCalendarAux = (GregorianCalendar) currentCalendar.clone();
				                            	agregateCalendarPath = path;
				                            }
				                            else if(currentCalendar.after(agregateCalendarAux)) {
				                            	agregateCalendarAux = (GregorianCalendar) currentCalendar.clone();
				                            	agregateCalendarPath = path;
				                            }
				                            break;
			                           } // lock existe
		                       } // for j, lista de ficheros de un perfil
	    	    	   } // f.isDirectory
	    	       } // for files (perfiles, directorios dentro de .mozilla/firefox/)
              	  }
              	  catch(RuntimeException e) {
              		  log.debug("Problema comprobando uno de los perfiles...");
                  }
	              localPath = agregateCalendarPath;
            }
	               
	        if (localPath == null) {
	        	throw new NssException(
                          1,
                          "No se localizó el perfil de mozilla/firefox usado por el usuario");
	        } else {
	        	log.debug("Perfil usado actualmente por Firefox: " + localPath);
	        }
	        return localPath;
    	}
    	catch (RuntimeException e) {
    		
    		log.error(e);
    		throw new NssException(1,e);
    	}
    	catch (Throwable t) {
    		// Checked exceptions, such as NssException from the Windows branch, are rewrapped with
    		// code 1 and an empty message.
    		NssException e = new NssException(1,"",t);
    		log.debug("Excepción al localizar el perfil NSS: " + t.getMessage());
    		throw e;
    	}
    }
}
