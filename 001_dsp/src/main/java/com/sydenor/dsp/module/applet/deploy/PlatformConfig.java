package com.sydenor.dsp.module.applet.deploy;

import com.sydenor.dsp.base.utils.StringEncoding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Fichero ini con los datos de configuración de la plataforma.
 * 
 */
public class PlatformConfig {

    private Hashtable versionSections = new Hashtable();
    private List excludedVersions = new ArrayList();
    private Hashtable capabilitySections = new Hashtable();
    
    private static final String VERSION_PREFIX = "java.version" + ":";
    private static final String CAPABILITY_PREFIX = "capability" + ":";
    private static final String KEY_SEPARATOR = ":";
    private static final String EXCLUDE_DOWNLOAD_SUFFIX = "(excludeDownload)";
	
	/**
	 * Sections start at "java.version:" or "capability:" headers, and lines before the first
	 * header are ignored. Inside a section, trimmed lines split at the first colon: "name : a:b"
	 * gives key "name " and value "a:b". A repeated header replaces the earlier section's table.
	 */
	public PlatformConfig( InputStream stream ) throws IOException
	{
        BufferedReader reader = new BufferedReader( new InputStreamReader(stream, StringEncoding.DEFAULT_CHARSET) );
        String currentVersion = null;
        String currentKey = null;
        boolean ready = false;
        String line = reader.readLine();
        while (line != null)
        {
            if ( !( line.startsWith(";") && line.equals("") ) )
            {
                if ( line.startsWith( VERSION_PREFIX ) || line.startsWith( CAPABILITY_PREFIX ) )
                {
                    ready = false;
                    Hashtable taKeys = new Hashtable();
                    if ( line.startsWith( VERSION_PREFIX ) )
                    {
                        currentVersion = null;
                        currentKey = line.substring( VERSION_PREFIX.length()).trim();
                        // "1.4 (excludeDownload)" registers section "1.4" and also adds "1.4" to
                        // the excluded list.
                        if ( currentKey.endsWith( EXCLUDE_DOWNLOAD_SUFFIX ) )
                        {
                            currentKey = currentKey.substring(0, currentKey.length() - EXCLUDE_DOWNLOAD_SUFFIX.length()).trim();
                            this.excludedVersions.add( currentKey );
                        }
                        this.versionSections.put( currentKey, taKeys );
                    }
                    else if ( line.startsWith( CAPABILITY_PREFIX ) )
                    {
                        currentVersion = null;
                        currentKey = line.substring( CAPABILITY_PREFIX.length()).trim();
                        this.capabilitySections.put( currentKey, taKeys );
                    }
                    
                    line = reader.readLine();
                    while (line != null)
                    {
                        if ( !( line.startsWith(";") && line.equals("") ) )
                        {
                            if ( line.startsWith( VERSION_PREFIX ) || line.startsWith( CAPABILITY_PREFIX ) )
                            {
                                // With ready set, the outer loop does not read past the header
                                // just found, so that header is parsed as the next section.
                                ready = true;
                                break;
                            }
                            String ts = line.trim();
                            int pos = ts.indexOf( KEY_SEPARATOR );
                            if ( ( ts.length() > 0 ) && ( pos != -1 ) )
                            {
                                taKeys.put( ts.substring(0,pos), ts.substring(pos + KEY_SEPARATOR.length()).trim() );
                            }
                        }
                        
                        line = reader.readLine();
                    }
                }
            }
            
            if ( !ready )
            {
                line = reader.readLine();
            }
        }
	}

    /**
     * Devuelve las propiedades de la primera sección encontrada cuya versión sea prefijo de la versión indicada.
     * @param pVersion
     * @return Hashtable de los parámetros de la sección encontrada, o null si no hay ninguna.
     */
    public Hashtable findVersionProperties(String pVersion )
    {
        Enumeration allVersions = this.versionSections.keys();
        Hashtable aResult = null;
        while ( null == aResult && allVersions.hasMoreElements() )
        {
            String key = (String)allVersions.nextElement();
            if ( pVersion.startsWith( key ) )
            {
                aResult = (Hashtable) this.versionSections.get( key );
            }
        }
        return aResult;
    }
    
    
    /**
     * Devolvemos todos los parámetros de Java relacionados con la versión indicada.
     * @param pVersion
     * @return Hashtable de los parámetros asociados a la versión indicada.
     */
    public Hashtable getVersionProperties( String pVersion )
    {
        return (Hashtable)this.versionSections.get( pVersion );
    }

    /**
     * Devolvemos todos los parámetros de Java relacionados con la capacidad indicada.
     * @param pCapability
     * @return Hashtable de los parámetros asociados a la capacidad indicada.
     */
    public Hashtable getCapabilityProperties( String pCapability )
    {
        return (Hashtable)this.capabilitySections.get( pCapability );
    }

    /**
     * Comprobamos si una versión está excluida de la descarga, comparando por prefijo.
     * 
     * @param pVersion
     * @return boolean
     */
    public boolean isExcludedFromDownload(String pVersion)
    {
        Iterator iter = this.excludedVersions.iterator();
        while (iter.hasNext())
        {
            String excludedVersion = (String)iter.next();
            if ( pVersion.startsWith( excludedVersion ) )
            {
                return true;
            } //if
        } //while iterador

        return false;
    }


}
