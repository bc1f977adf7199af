/*
 * Runs several CertFilter instances in sequence, and each one receives the array returned by the
 * one before it. Filters are applied in the order they were added to a list. getFilters hands out
 * that list itself, so changes made through it affect later calls to filter. The static factories
 * swallow constructor exceptions and return null if construction throws.
 */
package com.sydenor.dsp.module.motor.certificates.filter;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.CertificateException;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to apply multiple filters.
 */
public class CertFilterChain extends CertFilter {
  private final Log log = LogFactory.getLog();
  private List filters = new ArrayList();
  /**
   * Wraps a single filter; an exception thrown while building the chain yields null instead of
   * being propagated.
   */
  public static CertFilterChain chainOf(final CertFilter filter) {
	  CertFilterChain chain = null;
	  try {
		  chain = new CertFilterChain();
		  chain.addFilter(filter);
	  } catch (Exception e) {
		  // Nothing.
	  }
	  return chain;
  }
  public static CertFilterChain newChain() {
	  CertFilterChain chain = null;
	  try {
		  chain = new CertFilterChain();
	  } catch (Exception e) {
		  // Nothing.
	  }
	  return chain;
  }
  /**
   * Delegates to the no-argument constructor first so that the list exists before the filter is
   * added.
   */
  public CertFilterChain(final CertFilter certFilter) throws Exception {
	  this();
	  this.addFilter(certFilter);
  }
    public CertFilterChain() throws Exception {
        super(null);
    }
  /**
   * Add a new filter.
   * @param filter
   */
  public void addFilter ( final CertFilter filter ) {
      filters.add(filter);
  }
  /**
   * Get certificates from this filter.
   * @param certs
   * @return
   * @throws CertificateException
   */
  @Override
  public X509Certificate[] filter(final X509Certificate[] certs)
          throws CertificateException {
      // An empty chain returns certs unchanged. If any filter throws CertificateException, the
      // remaining filters are skipped and the exception reaches the caller.
      Iterator iterator = filters.iterator();
      X509Certificate[] result = certs;
      while ( iterator.hasNext() ) {
          CertFilter filter = (CertFilter) iterator.next();
          log.debug("Filtro a aplicar: " + filter.getClass().getName());
          result = filter.filter(result);
      }
      return result;
  }
  @Override
  public String toString() {
	  StringBuffer sb = new StringBuffer();
	  Iterator iterator = filters.iterator();
	  sb.append("Listado de filtros: ");
	  while ( iterator.hasNext() ) {
		  sb.append("[" + iterator.next().toString() + "]");
	  }
	  return sb.toString();
  }
  public List getFilters() {
	  return this.filters;
  }
}
