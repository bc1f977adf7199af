package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.util.lunasa.LunaSAVersionDelegate;
import com.sydenor.dsp.module.motor.crypto.util.lunasa.LunaSAVersionRouter;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.LunaSAException;

import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acceso al repositorio de LunaSA.
 */
public class LunaSAStore extends LunaCredentialFactory {
    /** identificador de particion */
    private int partition;
    /** PIN de particion LunaSA (necesario para firmar) */
    private char[] password;
    /** etiqueta de partición (para logging, etc) */
    private String partitionLabel = "No inicializada.";
    /** store interno de particion de LunaSA */
    private Hashtable objects = new Hashtable();
    /** store interno (accesible para logica de particiones) de claves privadas de la particion de LunaSA */
    Hashtable privateKeyHandles = null;
    /** almacen en caliente de referencias a credenciales accesibles */
    private Vector certificates = new Vector();
    /** almacen en caliente de referencias pareja clave-cert para una particion */
    private Hashtable keyObjects = new Hashtable();
    /** tokens disponibles en LunaSA */
    private Vector tokens = new Vector();

    int initCount=1;
    
	// Variable con objeto de clase de log
	private static final Log log = LogFactory.getLog();

	// Para el modo de una sola partición de la base de datos.
	private static boolean singlePartitionMode = false;
	private static String singlePartitionModeValue = null;
	static {
		// Sin la property, se mantiene el valor por defecto false.
		singlePartitionModeValue = System.getProperty("EAS_TSP_LUNASA_SINGLE_PARTITION_MODE");
		if (singlePartitionModeValue != null) {
			log.info("Encontrada variable EAS_TSP_LUNASA_SINGLE_PARTITION_MODE con valor " + singlePartitionModeValue);
			// Boolean.getBoolean reads the same property again and is true only for "true",
			// ignoring case. Any other value, such as "1", gives false.
			singlePartitionMode = Boolean.getBoolean("EAS_TSP_LUNASA_SINGLE_PARTITION_MODE");
		}
	}
	// Para loggear sólo una vez el valor del modo de una sola partición.
	private static boolean singlePartitionModeLogged = false;

    /** Crea un objeto vacio para una credencial en una particion de LunaSA */
    protected LunaSAStore()
    {
    }

    /**
     * Construye e inicializa un LunaSAStore sobre el token PKCS#11 del slot indicado
     * @param slot numero de slot donde se encuentra el token PKCS#11
     * @param password PIN de acceso al token en formato ASCII
     * @throws LunaSAException en cualquier condicion de error
     */
    protected LunaSAStore(int slot, char [] password) throws LunaSAException {

    	try {
            // Recuperamos los datos.
            this.partition = slot;

    		// desclonado del password para disponer de su valor hasta destruir la particion.
            this.password = new char[password.length];
            // The PIN is copied so that changes to the caller's array do not affect this store.
            System.arraycopy(password, 0, this.password, 0, password.length);

            // Inicializa las estructuras de datos.
            reset();
    	}
    	catch (Throwable t) {
            throw (new LunaSAException(1, t.toString()));
    	}
    }

    /**
     * Este método se utiliza para refrescar el contenido de las certificates y de los objects
     * @throws LunaSAException si fallan las rutinas de acceso a LunaSA
     */
    public void reset() throws LunaSAException {
        try {

            // Para refrescar el contenido de certificates y de objects se descartan los datos
            // anteriores de manera indiscriminada.
            objects = new Hashtable();
            keyObjects = new Hashtable();
            tokens = new Vector();
            privateKeyHandles = new Hashtable();
            LunaSAVersionRouter.initSlotData(partition, password, keyObjects, tokens, objects, privateKeyHandles);

            certificates = new Vector();
            // Recorremos los objetos de la hashtable para obtener los certificados almacenados
            Enumeration e = objects.elements();
            for (; e.hasMoreElements(); ) {
                 Object key = e.nextElement();// esta clave es un certificado
                 certificates.add(key);
            }
            // Obtenemos la etiqueta asociada a la partición.
            partitionLabel = LunaSAVersionRouter.getSlotLabel(partition);
            log.info("GetTokenLabel en LunaSA. partitionLabel: " + partitionLabel);
        }
        catch (LunaSAException t) {
            log.error("Problema al realizar el reset contra LunaSA. " + t.getMessage());

            // Lanzamos la misma excepción.
            throw t;
        }
        catch (Throwable t) {
            log.error("Problema en ejecución al realizar el reset contra LunaSA. " + t.getMessage());
            if (log.isDebugEnabled())
            	t.printStackTrace();

        	LunaSAException exception = new LunaSAException(1, t.toString());
        	log.info("Se devolverá excepción: " + exception.getDescription());
            throw exception;
        }
    }

    public ExtendedCertificate[] listCertificates(){

      return (ExtendedCertificate[])certificates.toArray(new ExtendedCertificate[certificates.size()]);
    }

    
    public Credential  getCredential (ExtendedCertificate cert) throws CryptoException {
    	try{
			// Without a private key this returns null instead of throwing, unlike NssStore.
			if (!this.hasPrivateKey(cert)) {
				log.error("No se encuentra clave privada asociada al certificado: " + cert.getSubjectDN().getName().toString());
				return null;
			}
			else {
				// The lookup uses the certificate's equals. hasPrivateKey compares encodings, so
				// both can disagree if equals does not compare bytes, and that case gives
				// CryptoException(4).
				Integer objectHandle = (Integer) privateKeyHandles.get(cert);
				if (objectHandle == null) {
					throw new CryptoException(4, new LunaSAException(1, "Error recuperando manejador de clave privada para certificado con clave privada asignada: " + cert.getSubjectDN().getName()));
				}
				else {
					int objectInstance = objectHandle.intValue();
					ExtendedCertificate [] caCertchain = null;
					try {
						// If the chain cannot be built, the credential is created with a null
						// chain.
						caCertchain = CertificateSearchEngine.buildChainFromTrusted(cert, (ExtendedCertificate [])certificates.toArray(new ExtendedCertificate[certificates.size()]), false);
					}
					catch (CertificateException ce) {
						// Certificate Chain incompleta
						caCertchain = null;
					}
					LunaSACredential credential = new LunaSACredential(this,
							cert,
							caCertchain,
							objectInstance);
					return credential;
				}
			}
    	}
    	catch (Throwable t) {
    		 // Every error, including the CryptoException thrown above, ends up wrapped again with
    		 // code 4.
    		 throw new CryptoException(4, new LunaSAException(1, t.toString()));
    	}
    }

    /**
     * Determina si el certificado pasado como parámetro tiene una clave privada correspondiente en la hsm
     * @param certificate el certificado para el cual se quiere saber si tiene una clave privada asociada en la hsm
     * @return si el certificado pasado tiene una clave privada correspondiente en la hsm
     * @throws CryptoException en caso de error al codificar los certificados
     */
    public boolean hasPrivateKey(ExtendedCertificate certificate) throws CryptoException {
    	try {
			for (Enumeration e = privateKeyHandles.keys(); e.hasMoreElements(); ) {
				 Object key = e.nextElement();// esta clave es un certificado
			   // This is a linear comparison of DER encodings. A null argument throws a
			   // NullPointerException that is not caught here.
			   if(Arrays.equals(((ExtendedCertificate)key).getEncoded(), certificate.getEncoded()))
				   return true;
			}
    	}
    	catch (CertificateEncodingException e) {
    		throw new CryptoException(4, e);
    	}
    	return false;
    }

    /**
     * Obtiene el listado de los certificados de usuario que tienen una clave privada asociada en la HSM
     * @return los certificados de usuario alojados en la HSM
     */
    public ExtendedCertificate[] listKeyCertificates(){
    	if (null == privateKeyHandles) return null;

      return (ExtendedCertificate[])privateKeyHandles.keySet().toArray(new ExtendedCertificate[privateKeyHandles.size()]);
    }

    /**
     * Recupera la tabla de credenciales de la partición en forma de tabla hash.
     * @return la tabla de credenciales de la partición
     * @throws LunaSAException en caso de alguna inconsistencia, como que no se pudiera conectar a la HSM
     */
	public static Hashtable getPartitionObjects() throws LunaSAException 
    {
    	try {
    		return LunaSAVersionRouter.getCredentialTable();
		}
		catch (LunaSAException le) {
			throw le;
		}
		catch (Throwable t) {
			throw new LunaSAException(1, t);
		}

    }

    /**
     * Carga los datos de una partición de LunaSA en las estructuras pasadas
     * @param partition la partición de LunaSA donde está montado este objeto
     * @throws LunaSAException en caso de error al recuperar los datos de la partición
     */
    public static void initPartition(int partition, char[] password, Hashtable keyObjects, Vector tokens, Hashtable certs, Hashtable privateKeyHandles) throws LunaSAException {
        try {
            // Refrescamos el vector de certificates 
        	LunaSAVersionRouter.initSlotData(partition, password, keyObjects, tokens, certs, privateKeyHandles);
        }
        catch (LunaSAException le) {
        	throw le;
        }
        catch (Throwable t) {
            throw (new LunaSAException(1, t.toString()));
        }
    }

    public static int getPartitionSlot(String label) throws LunaSAException {
    	try {
			return LunaSAVersionRouter.findSlot(label);
    	}
        catch (LunaSAException t) {
            throw t;
        }
        catch (Throwable t) {
            throw (new LunaSAException(1, t.toString()));
        }
    }

    /**
     * Devuelve el PIN de la partición
     * @return el PIN de la partición
     */
	@Override
	public char[] getPassword() {
		// This returns the internal array, not a copy. Modifying it changes the PIN used for
		// signing.
		return password;
	}

	/** 
	 * Aquí nos devolverá el identificador de la partición que ocuparemos 
	 * @return el identificador de la partición que ocuparemos 
	 */
	@Override
	public int getSlot() {
		return partition;
	}
	
	public String getPartitionLabel(){
		return partitionLabel;
	}
	
	public ExtendedCertificate [] listCertificatesFor(String listado) throws CryptoException{
		return listCertificates();		
	}

	/**
	 * Método de conveniencia para no usar directamente property del sistema. Centralizamos aquí su obtención y el log.
	 * @return true si y sólo si la property del sistema está establecida a true.
	 */
	public static boolean isSinglePartitionMode() {
		if (!singlePartitionModeLogged) {
			// Mostrar por los log el modo de una sola partición.
			String infoMode = null;
			if (singlePartitionMode) {
				infoMode = "Implementación LunaSA en modo una sola partición";
			} else {
				infoMode = "Implementación LunaSA en modo múltiples particiones";
			}
			// Meter el valor en el logging
			if (singlePartitionModeValue != null) {
				infoMode = 
					infoMode + ", valor de la variable EAS_TSP_LUNASA_SINGLE_PARTITION_MODE: " + singlePartitionModeValue + ".";
			} else {
				infoMode = 
					infoMode + ", No hay variable establecida.";
			}
			log.info(infoMode);
			singlePartitionModeLogged = true;
		}
		return singlePartitionMode;
	}
	
	/**
	 * Devuelve una cadena con la versión de la implementación que se está usando de la interfaz LunaSA.
	 * @return la cadena de versión de la implementación
	 */
	public String getLibraryVersion() {
		return LunaSAVersionDelegate.getJcaProvider();
    }
	
	/**
	 * Devuelve el identificador de la librería LunaSA usada
	 * @return el identificador de la librería usada
	 */
	public String getLibraryPath() {
		return LunaSAVersionDelegate.getJceProvider();
	}

	/**
	 * Añade una nueva credencial a la partición, según el modo de una sola partición o de múltiples
	 * @param alias un alias para la credencial
	 * @param certificate el certificado que asociaremos con la clave
	 * @param privateKey la clave privada
	 * @throws LunaSAException en caso de alguna inconsistencia
	 */
    @Override
    public void addCredential(String alias, ExtendedCertificate certificate, PrivateKey privateKey) throws LunaSAException {
		// In single-partition mode the credential goes to LunaSAVersionDelegate. Otherwise the
		// router chooses the implementation.
		if (isSinglePartitionMode()) {
			LunaSAVersionDelegate.addCredential(partition, password, alias, certificate, privateKey);
		}
		else {
			LunaSAVersionRouter.addCredential(partition, password, alias, certificate, privateKey);
		}
    }

}
