package com.sydenor.dsp.module.motor.certificates.filter;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.CertificateException;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.X509Certificate;

/**
 * Abstract class used to verify whether accept certificates or not.
 */
public abstract class CertFilter {
  private static final Log log = LogFactory.getLog();
  /**
   * Create a new instance for a filter.
   * @param filterClassName
   * @return
   * @throws GenericException
   */
  public static CertFilter createFilter( 
          final String filterClassName, final InputStream is
  ) throws 
          GenericException, NoSuchMethodException, ClassNotFoundException, InstantiationException, 
          IllegalAccessException, InvocationTargetException {
      // The class is instantiated through a constructor taking a single InputStream. The stream
      // may be null.
      CertFilter filter = null;
      filter = (CertFilter) BasicUtils.getObjectInstance(
              filterClassName, 
              new Object[] {is},
              new Class[] {InputStream.class}
      );
      return filter;
  }
  /**
   * Logs the creation of a new filter instance.
   */
  protected CertFilter(final InputStream iStream) throws Exception {
      // Subclasses pass null when they have no configuration stream. The base class only logs the
      // value.
      log.debug("Nueva instancia, InputStream=" + iStream);
  }
  /**
   * Filter a list of certificates.
   */
  public abstract X509Certificate[] filter(final X509Certificate[] certs) throws CertificateException;
  
}
