/*
 * Counts OCSP, CRL and TSA requests and OCSP and CRL cache hits in static state shared across the
 * JVM. Each count method first makes sure the five per-key Properties tables have been loaded from
 * directory, then stamps the first call of its kind. It bumps a per-key counter only while the
 * EAS_TSP_COUNT_TSA_AND_REVOC_STAT_REQUEST system property is true. On every hundredth call of
 * that kind it writes all tables back through saveTables. The count methods and saveTables are
 * synchronized on the class, so counters and tables are updated by one thread at a time.
 */
package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

/** Guarda los timestamps de la primera petición de TSA y revocación y el número
 * de peticiones de cada uno de esos servicios.
 */
public class ConnectionUrlRecorder
{
    private static final Log logger = LogFactory.getLog();

    /**
     * Session totals per service kind. They start at zero in every JVM, drive the first-call
     * timestamp and the save on every 100th call, and are never read back from the saved tables.
     */
    private static int ocspCount = 0;
    private static int crlCount = 0;
    private static int tsaCount = 0;
    /**
     * Time of the first call of each kind in this JVM, set while the matching counter is still
     * zero and null until then.
     */
    private static Date firstOcspDate = null;
    private static Date firstCrlDate = null;
    private static Date firstTsaDate = null;
    
    /**
     * A separate counter and first-time pair for cache hits, kept apart from the request counters
     * so hits and real requests are reported separately.
     */
    private static int ocspCacheCount = 0;
    private static int crlCacheCount = 0;
    private static Date firstOcspCacheDate = null;
    private static Date firstCrlCacheDate = null;

    /**
     * Appended to directory both when loading and when storing, one file per table.
     */
    private static String ocspTableFileName = "siaval.ocspTable.properties";
    private static String ocspCacheTableFileName = "siaval.ocspCacheTable.properties";
    private static String tsaTableFileName = "siaval.tsaTable.properties";
    private static String crlTableFileName = "siaval.crlTable.properties";
    private static String crlCacheTableFileName = "siaval.crlCacheTable.properties";
    
    /**
     * Per-key counts stored as decimal strings, since Properties holds strings; when a saved file
     * was loaded, the counts continue from earlier runs.
     */
    private static Properties ocspTable = new Properties();
    private static Properties ocspCacheTable = new Properties();
    private static Properties tsaTable = new Properties();
    private static Properties crlTable = new Properties();    
    private static Properties crlCacheTable = new Properties();
    
    /**
     * Defaults to the JVM temporary directory and ends with a separator so file names can be
     * appended directly.
     */
    private static String directory = System.getProperty("java.io.tmpdir") + File.separator;

    /**
     * Set after the first load attempt even if files were missing or unreadable, so later calls
     * never read the files again.
     */
    private static boolean loaded = false;
    /**
     * Three states: null means counting has never been seen enabled and saveTables writes nothing;
     * TRUE or FALSE means it was enabled at least once.
     */
    private static Boolean countingEnabled = null;

    
    /** Sobrecarga el directory donde se guardan los registros de peticiones
     * haciendo que se relea lo almacenado con anterioridad.
     * @param d
     */
    public static void setDirectory(String d)
    {
        // The separator is appended here. loadTables reads files only if no load has happened yet,
        // so a directory set after the first count changes where tables are saved but not what was
        // loaded.
        directory = d + File.separator;
        loadTables();
    }
    
    private static void loadTables()
    {
        if (!loaded)
        {
            // Only decides whether missing files are logged; it reads the same property that
            // isCountingEnabled checks.
            boolean isDebug = Boolean.getBoolean("EAS_TSP_COUNT_TSA_AND_REVOC_STAT_REQUEST");
            logger.info("Dir Counter revocation status: " + directory);
            
            String tablePropFilename;
            
            // A missing file is not an error, and that table starts empty. Each table has its own
            // try, so one unreadable file does not stop the others from loading.
            try
            {
                tablePropFilename = directory + ocspTableFileName;
                if ((new File(tablePropFilename)).exists())
                    ocspTable.load(new FileInputStream(tablePropFilename));
                else if (isDebug)
                    logger.debug("Fichero no existe: " + tablePropFilename);
            }
            catch (Exception e)
            {
                logger.info("Lectura de ocspTablePropFileName: " + e.getMessage());
            }

            try
            {
                tablePropFilename = directory + ocspCacheTableFileName;
                if ((new File(tablePropFilename)).exists())
                    ocspCacheTable.load(new FileInputStream(tablePropFilename));
                else if (isDebug)
                    logger.debug("Fichero no existe: " + tablePropFilename);
            }
            catch (Exception e)
            {
                logger.info("Lectura de ocspCacheTablePropFileName: " + e.getMessage());
            }
            
            try
            {
                tablePropFilename = directory + tsaTableFileName;
                if ((new File(tablePropFilename)).exists())
                    tsaTable.load(new FileInputStream(tablePropFilename));
                else if (isDebug)
                    logger.debug("Fichero no existe: " + tablePropFilename);
            }
            catch (Exception e)
            {
                logger.info("Lectura de tsaTablePropFileName: " + e.getMessage());
            }

            try
            {
                tablePropFilename = directory + crlTableFileName;
                if ((new File(tablePropFilename)).exists())
                    crlTable.load(new FileInputStream(tablePropFilename));
                else if (isDebug)
                    logger.debug("Fichero no existe: " + tablePropFilename);
            }
            catch (Exception e)
            {
                logger.info("Lectura de crlTablePropFileName: " + e.getMessage());
            }
            
            try
            {
                tablePropFilename = directory + crlCacheTableFileName;
                if ((new File(tablePropFilename)).exists())
                    crlCacheTable.load(new FileInputStream(tablePropFilename));
                else if (isDebug)
                    logger.debug("Fichero no existe: " + tablePropFilename);
            }
            catch (Exception e)
            {
                logger.info("Lectura de crlCacheTablePropFileName: " + e.getMessage());
            }
            
            loaded = true;
        }
    }
    


    /** Guarda los timestamps de la primera petición de OCSP y el número
     * de peticiones a un servicio.
     * @param key
     */
	public synchronized static void countOcspRequest(String key)
	{
        // Loading first means an existing saved count for the key is incremented instead of being
        // replaced by 1.
        loadTables();
        if (ocspCount == 0)
        {
            // primera vez
            firstOcspDate = new Date();
            logger.info("First OCSP request: " + firstOcspDate.toString());
        }
        
        // The first-call stamp and session counter are updated even when per-key counting is off;
        // only the table update depends on the property.
        if (isCountingEnabled())
        {
            
            if (ocspTable.containsKey(key))
            {
                // The stored string is parsed and incremented, so "41" becomes "42"; a stored
                // value that is not a number makes valueOf throw NumberFormatException out of this
                // method.
                Integer value = Integer.valueOf(ocspTable.getProperty(key));
                value++;
                ocspTable.setProperty(key, value.toString());     	            		
            }
            else 
            {
                ocspTable.setProperty(key, Integer.toString(1));
            }
        }

        ocspCount ++;
        // ocspCount is the session total, so with 250 calls the tables are written at the 100th
        // and 200th call, and the last 50 reach disk only if saveTables is called directly.
        if ((ocspCount%100) == 0) // cada 100 peticiones se guarda en disco
        {
            logger.info("First OCSP request in this session: " + firstOcspDate.toString());
            logger.info("OCSP request count: " + ocspCount);
            // Writes all five tables, not just the OCSP one.
            saveTables();
        }
	}

    /** Guarda los timestamps de la primera petición de CRL y el número
     * de peticiones a un servicio.
     * @param key
     */
	public synchronized static void countCrlRequest(String key) {

        // Same sequence as countOcspRequest, applied to crlCount, firstCrlDate and crlTable.
        loadTables();
        if (crlCount == 0)
        {
            // primera vez
            firstCrlDate = new Date();
            logger.info("First CRL request: " + firstCrlDate.toString());
        }
        if (isCountingEnabled())
        {
            
            if (crlTable.containsKey(key))
            {
                Integer value = Integer.valueOf(crlTable.getProperty(key));
                value++;
                crlTable.setProperty(key, value.toString());     	            		
            }
            else 
            {
                Integer value = new Integer(1);
                crlTable.setProperty(key, value.toString());
            }
        }

        crlCount ++;
        if ((crlCount%100) == 0) // cada 100 peticiones se guarda en disco
        {
            logger.info("First CRL request in this session: " + firstCrlDate.toString());
            logger.info("CRL request count: " + crlCount);
            saveTables(); 
	    }
	}

	
	
    /** Guarda los timestamps de la primera petición de TSA y el número
     * de peticiones a un servicio.
     * @param key
     */
    public synchronized static void countTsaRequest(String key) {

        // Same sequence for TSA requests, using tsaCount, firstTsaDate and tsaTable.
        loadTables();
        if (tsaCount == 0)
        {
            // primera vez
            firstTsaDate = new Date();
            logger.info("First TSA request: " + firstTsaDate.toString());
        }
        if (isCountingEnabled())
        {
            
            if (tsaTable.containsKey(key))
            {
                Integer value = Integer.valueOf(tsaTable.getProperty(key));
                value++;
                tsaTable.setProperty(key, value.toString());             
            }
            else 
            {
                tsaTable.setProperty(key, Integer.toString(1));
            }
        }

        tsaCount ++;
        if ((tsaCount%100) == 0) // cada 100 peticiones se guarda en disco
        {
            logger.info("First TSA request in this session: " + firstTsaDate.toString());
            logger.info("TSA request count: " + tsaCount);
            saveTables(); 
        }
    }
    

    
    /** Guarda los timestamps del primer acceso a la caché de OCSP y el número
     * de accesos por servicio.
     * @param key
     */
    public synchronized static void countOcspCacheHit(String key)
    {
        // Counts cache hits rather than requests, with the same load, first-time stamp, optional
        // per-key increment and save every 100 hits.
        loadTables();
        if (ocspCacheCount == 0)
        {
            // primera vez
            firstOcspCacheDate = new Date();
            logger.info("First OCSP Cache: " + firstOcspCacheDate.toString());
        }
        
        if (isCountingEnabled())
        {
            
            if (ocspCacheTable.containsKey(key))
            {
                Integer value = Integer.valueOf(ocspCacheTable.getProperty(key));
                value++;
                ocspCacheTable.setProperty(key, value.toString());                 
            }
            else 
            {
                ocspCacheTable.setProperty(key, Integer.toString(1));
            }
        }

        ocspCacheCount ++;
        if ((ocspCacheCount%100) == 0) // cada 100 accesos se guarda en disco
        {
            logger.info("First OCSP Cache in this session: " + firstOcspCacheDate.toString());
            logger.info("OCSP Cache count: " + ocspCacheCount);
            saveTables();
        }
    }

    /** Guarda los timestamps del primer acceso a la caché de CRL y el número
     * de accesos por servicio.
     * @param key
     */
    public synchronized static void countCrlCacheHit(String key) {

        // Same steps as countOcspCacheHit, applied to the CRL cache counter and table.
        loadTables();
        if (crlCacheCount == 0)
        {
            // primera vez
            firstCrlCacheDate = new Date();
            logger.info("First CRL Cache: " + firstCrlCacheDate.toString());
        }
        if (isCountingEnabled())
        {
            
            if (crlCacheTable.containsKey(key))
            {
                Integer value = Integer.valueOf(crlCacheTable.getProperty(key));
                value++;
                crlCacheTable.setProperty(key, value.toString());                 
            }
            else 
            {
                crlCacheTable.setProperty(key, Integer.toString(1));
            }
        }

        crlCacheCount ++;
        if ((crlCacheCount%100) == 0) // cada 100 accesos se guarda en disco
        {
            logger.info("First CRL Cache in this session: " + firstCrlCacheDate.toString());
            logger.info("CRL Cache count: " + crlCacheCount);
            saveTables(); 
        }
    }
	
	
	/**
	 * Writes each non-empty table to its file in directory, replacing the file, with the current
	 * time in the header comment. It runs on every hundredth count of any kind and can also be
	 * called directly.
	 */
	public static synchronized void saveTables()
	{
        
        // Nothing is written until isCountingEnabled has once seen the property true. For example,
        // if the property is set true and later false, countingEnabled becomes FALSE (not null),
        // so saving continues.
        if (countingEnabled != null) // hay algo que guardar
        {
        
        
        logger.info("Almacenando datos de contador de peticiones en directorio: " + directory);
        
        // If the directory is not writable, the tables are only logged; their counts stay in
        // memory and are lost when the JVM ends.
        if ((new File(directory)).canWrite())
        {
            String comment = "Fecha de almacenado: " + (new Date()).toString();
            try
            {
                // Empty tables are skipped, so no file is created for a kind that was never
                // counted.
                if (ocspTable.size() > 0)
                    ocspTable.store(new FileOutputStream(directory + ocspTableFileName), comment);
            }
            catch (Exception e)
            {
                logger.info("Escritura de ocspTablePropFileName: " + e.getMessage());
            }
    
            try
            {
                if (ocspCacheTable.size() > 0)
                    ocspCacheTable.store(new FileOutputStream(directory + ocspCacheTableFileName), comment);
            }
            catch (Exception e)
            {
                logger.info("Escritura de ocspCacheTablePropFileName: " + e.getMessage());
            }
            
            try
            {
                if (tsaTable.size() > 0)
                    tsaTable.store(new FileOutputStream(directory + tsaTableFileName), comment);
            }
            catch (Exception e)
            {
                logger.info("Escritura de tsaTablePropFileName: " + e.getMessage());
            }
    
            try
            {
                if (crlTable.size() > 0)
                    crlTable.store(new FileOutputStream(directory + crlTableFileName), comment);
            }
            catch (Exception e)
            {
                logger.info("Escritura de crlTablePropFileName: " + e.getMessage());
            }
            
            try
            {
                if (crlCacheTable.size() > 0)
                    crlCacheTable.store(new FileOutputStream(directory + crlCacheTableFileName), comment);
            }
            catch (Exception e)
            {
                logger.info("Escritura de crlCacheTablePropFileName: " + e.getMessage());
            }
        }
        else
        {
            logger.info("No es posible guardar los resultados del contador de peticiones.");
            logger.info(ocspTable.toString());
            logger.info(ocspCacheTable.toString());
            logger.info(tsaTable.toString());
            logger.info(crlTable.toString());
            logger.info(crlCacheTable.toString());
        }
        
        }
	}
	
	
	/**
	 * Reads the system property again on every call, so counting can be switched on or off at
	 * runtime; it returns the property value, not countingEnabled.
	 */
	private static synchronized boolean isCountingEnabled()
	{
		boolean count = Boolean.getBoolean("EAS_TSP_COUNT_TSA_AND_REVOC_STAT_REQUEST");
		if (count) // está habilitado y hay que cargar las tablas
		{
		    // On the first enabled call, loadTables is invoked; it does nothing if a count method
		    // has already loaded the tables.
		    if (countingEnabled == null)
		        loadTables();
            countingEnabled = new Boolean(count);
		}
		else
		{
		    // Solo se actualiza si el contador ya se había inicializado
            if (countingEnabled != null)
                countingEnabled = new Boolean(count);
		}
		return count;
	}
}
