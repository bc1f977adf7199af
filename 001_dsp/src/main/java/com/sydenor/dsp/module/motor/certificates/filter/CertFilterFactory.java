package com.sydenor.dsp.module.motor.certificates.filter;

import com.sydenor.dsp.base.utils.ini.IniEntry;
import com.sydenor.dsp.base.utils.ini.IniFile;
import com.sydenor.dsp.base.utils.ini.IniSection;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.util.ResourceLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class used to instantiate a CertFilter taking information from a INI file.
 * In the file you must indicate all useful filters and the configuration for each one.
 * 
 * In this way, we create a chain that will apply all filters.
 * 
 * [Implementations]
 * implementationName=filterClassName
 * 
 * [implementationName]
 * IniFileName=fileName
 */
public class CertFilterFactory {
  private static final Log log = LogFactory.getLog();
  private static final String IMPLEMENTATIONS_SECTION = "Implementations";
  	private static final String INI_FILE_NAME_KEY = "IniFileName";
  /**
   * List of available filterClasses.
   */
  public final static List filterClasses = new ArrayList();
  static {
    filterClasses.add(X509CertFilterImplByIssuer.class);
    filterClasses.add(X509CertFilterImplByKeyUsage.class);
    filterClasses.add(X509CertFilterImplByDN.class);
    filterClasses.add(X509CertFilterImplByDate.class);
    filterClasses.add(X509CertFilterImplByExtension.class);
  }
    /**
     * Never throws. A null stream, or any failure while parsing, yields an AcceptAllCertFilter, so
     * a broken configuration lets every certificate through.
     */
    public static CertFilter loadFilter (final InputStream ini) {
    	CertFilter filter = null;
    	try {
    		// Obtain current filter, in any case.
    		if (ini != null ) {
    			//  Ok, there is information.
    			filter = parseFilters(ini, CertFilterFactory.class.getClassLoader());
    		} else {
    			log.info("No existe fichero de definición de filtros.");
    			try {
    				filter = new AcceptAllCertFilter();
    			} catch (Exception e) {
    				// Nothing.
    			}
    		}
    	} catch ( Throwable e ) {
    		log.error("Error al determinar el filtro de certificados a aplicar.");
    		try {
    			filter = new AcceptAllCertFilter();
    		} catch (Exception t) {
    			// Nothing.
    		}
    	}
    	return filter;
    }
    /**
     * Versión del método que lanza excepción.
     * @param ini
     * @return
     * @throws Exception
     */
    public static CertFilter loadFilterChecked (final InputStream ini) throws Exception {
    	// Same parsing without the fallback. A null stream raises CertificateException with code
    	// 10.
    	CertFilter filter = parseFilters(ini, CertFilterFactory.class.getClassLoader());
    	return filter;
    }
  /**
   * Build the chain of filters described in the INI file.
   * @param conf
   * @param classLoader
   * @return
   * @throws Exception
   */
  public static CertFilter parseFilters(final InputStream conf, final ClassLoader classLoader)
  	throws Exception {
	if ( conf == null  ) {
		throw new CertificateException(10, "InputStream is null");
	}
    final CertFilterChain chain = new CertFilterChain();
	final IniFile iniFile = new IniFile(conf);
	// Each entry maps a section name to a filter class. Filters join the chain in entry order, and
	// the chain applies them in that order.
	final Vector entries = iniFile.getSection(IMPLEMENTATIONS_SECTION).getEntries();
	for ( int i = 0; i < entries.size(); i++ ) {
		final IniEntry entry = (IniEntry) entries.get(i);
		final String filterConfigName = entry.getKey();
		if ( filterConfigName != null ) {
			final String implClass = entry.getValue();
			log.debug("Implementacion a instanciar: " + implClass);
			// Stays null when the section, its IniFileName key or the file is missing. The filter
			// is then built with a null stream.
			InputStream filterConfig = null;
			final IniSection section = iniFile.getSection(filterConfigName);
			if ( null == section ) {
				log.info("No existe fichero de inicialización para filtro: " + implClass);
				chain.addFilter(CertFilter.createFilter(implClass, filterConfig));
			} else {
				final String iniFileName = (String) section.toProperties().get(INI_FILE_NAME_KEY);
				if ( iniFileName != null ) {
					// Looked up first as a resource rooted at /, then as a file path.
					filterConfig = ResourceLoader.openResource("/" + iniFileName);
					if ( null == filterConfig ) {
						// Intentar como File.
						try {
							filterConfig = new FileInputStream(iniFileName);
						} catch (FileNotFoundException e) {
						}
					}
					if ( null == filterConfig ) {
						log.info("No existe recurso para inicialización de filtro: " + implClass);
					} 
				} else {
					log.info("No existe sección de inicialización para filtro: " + implClass);
				}
				chain.addFilter(CertFilter.createFilter(implClass, filterConfig));
			}
		}
	}
	return chain;
  }
}
